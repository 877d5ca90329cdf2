/*
 * Checks Win32Library's answers against what the running platform reports: the default screen's
 * bounds, the user's home directory and the BROWSER variable. One test loads a second copy of the
 * class in a separate class loader to see how requests fail when the native library isn't loaded
 * there.
 */
package com.valtarex.lib.win32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Paths;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import org.junit.Test;

public class Win32LibraryTest
{
    /**
     * Passed as the folder id for the user's documents folder.
     */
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
        // The trailing slash requires a path strictly below the home directory, not the home
        // itself.
        assertTrue(library.getSpecialFolderPath(CSIDL_PERSONAL).startsWith(System.getProperty("user.home") + "/"));
    }

    @Test
    public void specialFolderPathFailsAsARequestWhenTheLibraryDidNotLoad() throws Exception
    {
        // a second copy of the class can't load the library this class loader holds already
        assertTrue(Win32Library.isWin32LibLoaded());
        URL classes = Win32Library.class.getProtectionDomain().getCodeSource().getLocation();
        // With the platform loader as parent, loading can't delegate to the application loader, so
        // a separate copy of Win32Library with its own static state is defined.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader()))
        {
            Class<?> copy = loader.loadClass(Win32Library.class.getName());
            assertFalse((Boolean) copy.getMethod("isWin32LibLoaded").invoke(null));
            try
            {
                // Reflection is needed because the copy's type differs from the Win32Library this
                // test compiled against.
                copy.getMethod("getSpecialFolderPath", int.class).invoke(copy.getConstructor().newInstance(), CSIDL_PERSONAL);
                throw new AssertionError("no failure");
            }
            catch (InvocationTargetException e)
            {
                // The exception class also comes from the new loader, so only names can match, not
                // Class objects.
                assertEquals(ExceptionRequestFailed.class.getName(), e.getCause().getClass().getName());
            }
        }
    }

    @Test
    public void defaultBrowserIsTheProgramBrowserNames() throws Exception
    {
        // toRealPath resolves symbolic links, so the library must report the resolved path; it
        // throws if BROWSER names no existing file.
        assertEquals(Paths.get(System.getenv("BROWSER")).toRealPath().toString(), library.getDefaultBrowser());
    }
}
