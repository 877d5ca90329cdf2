package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import javax.swing.JDialog;

/**
 * Class to fix various jdk issues...
 *
 */
public class Patch 
{
    /**
     * Packs the dialog while it is temporarily resizable, then restores
     * its original resizable state.
     * 
     * @param dlg
     */
    public void fixNonResizableDlg(JDialog dlg)
    {
        try
        {
            boolean bResizable = dlg.isResizable( );
            dlg.setResizable( true );
            dlg.pack( );
            dlg.setResizable( bResizable );
        }
        catch (Exception ex)
        {
            Trace.logInfo( encodedStrings[1], encodedStrings[0] );
        }
    }

    private final static String[] encodedStrings = {
        decode(toXorChars("")),
        decode(toXorChars(""))
    };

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
              chars[0] = (char)(chars[0] ^ 0x07);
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
            int mask = 0x07;
            switch (posn % 5) {
                case 0:
                    mask = 0x29;
                    break;
                case 1:
                    mask = 0x4d;
                    break;
                case 2:
                    mask = 0x50;
                    break;
                case 3:
                    mask = 0x0c;
                    break;
            }
            chars[posn] = (char)(chars[posn] ^ mask);
        }
        // must return interned String
        return (new String(chars)).intern();
    }
}
