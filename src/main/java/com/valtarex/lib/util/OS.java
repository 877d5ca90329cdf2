package com.valtarex.lib.util;

// utility class to identify the operating system
public class OS {

    public final static String WINDOWS;

    public final static String LINUX;

    public final static String SOLARIS;

    public final static String MACINTOSH;

    public final static String UNKNOWN;

    protected static String m_szOsName = null;

    private static String m_szOsDisplayName = null;

    private final static String[] encodedStrings = { 
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars(""))
    };

    static {
        WINDOWS = decode(toXorChars(""));
        UNKNOWN = decode(toXorChars(""));
        MACINTOSH = decode(toXorChars(""));
        LINUX = decode(toXorChars(""));
        SOLARIS = decode(toXorChars(""));
    }

    /**
     * Returns the operating system id
     *
     * @return
     *    an Object representing the operating system
     */
    public static Object getOsId() {
        if (m_szOsName == null) {
            String szPlatform =
                System.getProperty(encodedStrings[10]).toLowerCase();
            if (szPlatform.indexOf(encodedStrings[0]) != -1) {
                m_szOsName = encodedStrings[2];
            } else if (szPlatform.indexOf(encodedStrings[9]) != -1) {
                m_szOsName = encodedStrings[7];
            } else if (szPlatform.indexOf(encodedStrings[4]) != -1) {
                m_szOsName = encodedStrings[1];
            } else if (szPlatform.indexOf(encodedStrings[5]) != -1) {
                m_szOsName = encodedStrings[8];
            } else if (szPlatform.indexOf(encodedStrings[3]) != -1) {
                m_szOsName = encodedStrings[6];
            }
        }
        return m_szOsName;
    }

    // determines the OS name from a system property
    public static Object getOsName() {
        if (m_szOsDisplayName == null) {
            String szOsName = System.getProperty(encodedStrings[15]);
            if (szOsName.equalsIgnoreCase(encodedStrings[16])) {
                m_szOsDisplayName = encodedStrings[12];
            } else if (szOsName.equalsIgnoreCase(encodedStrings[14])) {
                m_szOsDisplayName = encodedStrings[13];
            } else if (szOsName.equalsIgnoreCase(encodedStrings[18])) {
                m_szOsDisplayName = encodedStrings[17];
            }
        }
        return m_szOsDisplayName;
    }

    /**
     * Identify if platform is windows
     *
     * @return true if platform is Windows false otherwise.
     */
    public static boolean isWindows() {
        try {
            return getOsId().equals(encodedStrings[11]);
        } catch (NullPointerException nullPtrEx) {
            return false;
        }
    }

    /**
     * Identify if platform is Solaris
     *
     * @return true if platform is Solaris false otherwise.
     */
    public static boolean isSolaris() {
        try {
            return getOsId().equals(encodedStrings[21]);
        } catch (NullPointerException nullPtrEx) {
            return false;
        }
    }

    /**
     * Identify if platform is Linux
     *
     * @return true if platform is linux false otherwise.
     */
    public static boolean isLinux() {
        try {
            return getOsId().equals(encodedStrings[19]);
        } catch (NullPointerException nullPtrEx) {
            return false;
        }
    }

    /**
     * Identify if platform is MacIntosh
     *
     * @return true if platform is MacIntosh false otherwise.
     */
    public static boolean isMacIntosh() {
        try {
            return getOsId().equals(encodedStrings[20]);
        } catch (NullPointerException nullPtrEx) {
            return false;
        }
    }

    /**
     * First step of de-obfuscating Strings
     * 
     * @param text
     * @return
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        // single-character strings get an extra mask
        int nBytes = chars.length;
        if (nBytes == 1)
              chars[0] = (char)(chars[0] ^ 0x37);
        return chars;
    }

    /**
     * Function to de-obfuscate Strings
     * 
     * @param chars
     * @return
     */
    private static String decode(char[] chars) {
        int cnt, posn;
        for (posn = 0, cnt = chars.length; posn < cnt; posn++) {
            // use different mask based on character position
            int mask = 0x37;
            switch (posn % 5) {
                case 0:
                    mask = 0x0c;
                    break;
                case 1:
                    mask = 0x4f;
                    break;
                case 2:
                    mask = 0x41;
                    break;
                case 3: 
                    mask = 0x5f;
                    break;
            }
            chars[posn] = (char)(chars[posn] ^ mask);
        }
        // must return interned String
        return (new String(chars)).intern();
    }
}
