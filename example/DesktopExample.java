package example;

import com.valtarex.lib.win32.Win32Library;

/** Another program asking Win32Library (here answered by the stand-in in stubs/win32) about the desktop. */
public class DesktopExample
{
    public static void main(String[] args) throws Exception
    {
        Win32Library desktop = new Win32Library();
        System.out.println("work area: " + desktop.getDesktopWorkArea());
        System.out.println("default browser: " + desktop.getDefaultBrowser());
    }
}
