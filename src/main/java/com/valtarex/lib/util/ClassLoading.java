package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

public class ClassLoading
{
    /**
     * Loads a class with the default class loader, falling back to the
     * current thread's context class loader.
     */
    public static Class forName(String i_className) throws ClassNotFoundException
    {
        Class cls = null;
        try
        {
            cls = Class.forName(i_className);
        }
        catch(Exception ex)
        {
            Trace.logInfo(strings[2], strings[1] + i_className +
                    strings[3]);
        }

        if (cls == null)
        {
            try
            {
                //Try loading the class using the thread's context ClassLoader
                cls = Class.forName(i_className, true, Thread.currentThread()
                        .getContextClassLoader());
            }
            catch(Exception ex)
            {
                Trace.logInfo(strings[4], strings[0] + i_className);
                throw new ClassNotFoundException(i_className);
            }
        }

        return cls;
    }

    private static final String[] strings =
    {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars(""))
    };

    private static char[] xorChars(String s)
    {
        char[] aChars = s.toCharArray();
        if (aChars.length == 1)
        {
            aChars[0] ^= 0x30;
        }
        return aChars;
    }

    // XOR-decodes the characters with a repeating five value key
    private static String xorDecode(char[] aChars)
    {
        for (int i = 0, r = aChars.length; i < r; i++)
        {
            aChars[i] ^= new int[] { 0x65, 0x4a, 0x5d, 0x60, 0x30 }[i % 5];
        }
        return new String(aChars).intern();
    }

}
