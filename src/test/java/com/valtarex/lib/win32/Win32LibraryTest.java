package com.valtarex.lib.win32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.nio.file.Paths;

import org.junit.Test;

public class Win32LibraryTest
{
    private static final int CSIDL_PERSONAL = 0x0005;

    private final Win32Library library = new Win32Library();

    @Test
    public void desktopWorkAreaIsTheDefaultScreen() throws Exception
    {
        assertTrue(Win32Library.isWin32LibLoaded());
        assertEquals(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().getBounds(), library.getDesktopWorkArea());
    }

    @Test
    public void documentsLieUnderTheUsersHome() throws Exception
    {
        assertTrue(library.getSpecialFolderPath(CSIDL_PERSONAL).startsWith(System.getProperty("user.home") + "/"));
    }

    @Test
    public void defaultBrowserIsTheProgramBrowserNames() throws Exception
    {
        assertEquals(Paths.get(System.getenv("BROWSER")).toRealPath().toString(), library.getDefaultBrowser());
    }
}
