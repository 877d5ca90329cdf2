/*
 * Compares two Java properties files key by key and prints a report to standard output.
 * performCompare prints the settings, loads each file into a Properties object, and stops after
 * checkBothLoaded if either load failed. Otherwise it walks the left keys and then the right keys,
 * handing each pair of values to compareEntry, which counts the entry and may print it if it is
 * missing or different. The four boolean flags only choose what gets printed, while every
 * difference is counted. main maps the argument count onto a constructor, and all message text
 * comes from the encodedStrings table built when the class loads.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class is used to compare 2 property files. It reports any keys
 * that are missing in one or the other, and reports keys where the
 * corresponding values are different.
 * 
 */
public class PropertiesCompare
{
    private String leftPath;
    private String rightPath;
    /**
     * When true, report lines include the values, and when false, only the key is printed.
     */
    private boolean printValues = true;
    /**
     * These three flags gate printing only; compareEntry increments differenceCount whether or not
     * the matching flag is set.
     */
    private boolean reportMissingInRight = true;
    private boolean reportMissingInLeft = true;
    private boolean reportDifferences = true;
    /**
     * Nothing resets this count, so calling performCompare twice on one object adds the second
     * run's differences to the first.
     */
    private int differenceCount = 0;

    /**
     * Each entry is decode applied to toXorChars of a literal, and the rest of the class refers to
     * entries only by index, so reordering them changes which text appears where.
     */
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

    /**
     * Uses entries 30 and 31 as the left and right paths, with every flag true.
     */
    public PropertiesCompare ( )
    {
        this (  encodedStrings[30],
                encodedStrings[31],
                true, true, true, true
             );
    }

    /**
     * Only stores the arguments; no file is touched until performCompare runs.
     */
    public PropertiesCompare ( String        lpath,
                               String        rpath,
                               boolean       setPrintValues,
                               boolean       setReportMissingInRight,
                               boolean       setReportMissingInLeft,
                               boolean       setReportDifferences )
    {
        leftPath                = lpath;
        rightPath               = rpath;
        printValues             = setPrintValues;
        reportMissingInRight    = setReportMissingInRight;
        reportMissingInLeft     = setReportMissingInLeft;
        reportDifferences       = setReportDifferences;
    }

    public void performCompare ( )
    {
        Properties          leftProps = null;
        Properties          rightProps = null;
        File                propFile;
        FileInputStream     is;

        // Settings are printed first so they appear even when a file fails to load.
        printSettings ();

        try {
            propFile = new File ( leftPath );
            is = new FileInputStream ( propFile );
            // The inner finally closes the stream even if load throws, and the outer catch then
            // handles both open and load failures alike.
            try {
                leftProps = new Properties ( );
                leftProps.load ( is );
            } finally {
                is.close ( );
            }
        } catch ( Exception ex ) {
            Trace.logError (encodedStrings[24], encodedStrings[28] + leftPath );
            // A partly loaded Properties is discarded; null is what tells checkBothLoaded that
            // this side failed.
            leftProps = null;
        }
        try {
            propFile = new File ( rightPath );
            is = new FileInputStream ( propFile );
            try {
                rightProps = new Properties ( );
                rightProps.load ( is );
            } finally {
                is.close ( );
            }
        } catch ( Exception ex ) {
            Trace.logError (
                encodedStrings[25], encodedStrings[27] + rightPath );
            rightProps = null;
        }
        // Both passes need both objects, so if either is null nothing is compared and no summary
        // line is printed.
        if ( ! checkBothLoaded ( leftProps, rightProps )) return;
        // The left pass covers every left key, including those also on the right, and the right
        // pass only keys absent on the left, so each key reaches compareEntry once. Example: left
        // {a=1, b=2}, right {b=3, c=4} gives a missing on the right, b different, c missing on the
        // left, for a count of 3.
        compareLeftKeys ( leftProps, rightProps );
        compareRightKeys ( leftProps, rightProps );
        // With zero differences, entry 29 is printed instead of the count.
        if (differenceCount > 0)
        {
            System.out.println (encodedStrings[26] + differenceCount );
        }
        else
        {
            System.out.println (encodedStrings[29]);
        }
    }
    
    private void printSettings ( )
    {
        System.out.println (encodedStrings[11]);
        System.out.println (encodedStrings[8]);
        System.out.println (encodedStrings[12] + leftPath );
        System.out.println (encodedStrings[13] + rightPath );
        System.out.println (encodedStrings[7] + String.valueOf ( printValues));
        System.out.println (
            encodedStrings[5] + String.valueOf ( reportMissingInRight ) );
        System.out.println (
            encodedStrings[6] + String.valueOf ( reportMissingInLeft ) );
        System.out.println (
            encodedStrings[9] + String.valueOf ( reportDifferences) );
        System.out.println (encodedStrings[10]);
    }

    private boolean checkBothLoaded ( Properties leftProps, 
                                      Properties rightProps )
    {
        // The blank line separates the settings block from the load results.
        System.out.println (" ");
        if ( leftProps != null )
        {
            int leftNumKeys = leftProps.size();
            System.out.println (encodedStrings[1] + leftNumKeys);
        }
        if ( rightProps != null )
        {
            int rightNumKeys = rightProps.size();
            System.out.println (encodedStrings[0] + rightNumKeys);
        }
        if ( leftProps != null && rightProps == null )
            System.out.println (encodedStrings[2]);
        if ( leftProps == null && rightProps != null )
            System.out.println (encodedStrings[4]);
        if ( leftProps == null && rightProps == null )
            System.out.println (encodedStrings[3]);
        // The messages above cover each failure combination; false is returned if either side is
        // missing.
        if ( leftProps == null || rightProps == null ) return false;
        return true;
    }

    private void compareLeftKeys ( Properties  leftProps, 
                                   Properties  rightProps )
    {
        Enumeration<Object> leftKeys = leftProps.keys ( );
        while ( leftKeys.hasMoreElements ( ))
        {
            // The casts assume every key and value is a String.
            String key = (String)leftKeys.nextElement ( );
            String lval = (String)leftProps.get ( key );
            // A null value ends the whole left pass, not just this key.
            if ( lval == null ) {
                System.out.println ( key + encodedStrings[32]);
                return;
            }
            String rval = (String)rightProps.get ( key );
            compareEntry ( key, lval, rval );
        }
    }

    private void compareRightKeys ( Properties  leftProps, 
                                    Properties  rightProps )
    {
        Enumeration<Object>     rightKeys = rightProps.keys ( );
        while ( rightKeys.hasMoreElements ( )) {
            String key = (String)rightKeys.nextElement ( );
            String rval = (String)rightProps.get ( key );
            // As in the left pass, a null value ends the whole right pass.
            if ( rval == null ) {
                System.out.println ( key + encodedStrings[33]);
                return;
            }
            String lval = (String)leftProps.get ( key );
            if ( lval != null ) continue;       // already compared it
            // Reached only when the key is absent on the left, so compareEntry always sees a null
            // lval here and reports the key as missing on the left.
            compareEntry ( key, lval, rval );
        }
    }

    private void compareEntry ( String key, String lval, String rval )
    {
        // Newlines are replaced before the equality test, so the comparison at the end is made on
        // the replaced text, and each side uses its own replacement entry.
        if ( lval != null ) lval = lval.replaceAll ( "\n", encodedStrings[18] );
        if ( rval != null ) rval = rval.replaceAll ( "\n", encodedStrings[22] );
        // The checks run in a fixed order: missing on the left, then missing on the right, then
        // unequal. Each path increments differenceCount exactly once and returns, so one key is
        // never counted twice.
        if ( lval == null )
        {
            ++differenceCount;
            if ( reportMissingInLeft )
            {
                if ( printValues )
                {
                    System.out.println (
                        encodedStrings[20] + key + "=" + rval );
                }
                else
                {
                    System.out.println (encodedStrings[19] + key );
                }
            }
            return;
        }
        if ( rval == null )
        {
            ++differenceCount;
            if ( reportMissingInRight )
            {
                if ( printValues ) System.out.println (
                    encodedStrings[14] + key + "=" + lval );
                else System.out.println (encodedStrings[16] + key );
            }
            return;
        }
        // Both values are non-null here, and the comparison is exact and case-sensitive.
        if ( ! lval.equals ( rval ) ) 
        {
            ++differenceCount;
            if ( reportDifferences )
            {
                if ( printValues ) 
                {
                    System.out.println (encodedStrings[17] + key );
                    System.out.println (encodedStrings[15] + lval + "" );
                    System.out.println (encodedStrings[21] + rval + "" );
                }
                else
                {
                    System.out.println (encodedStrings[23] + key );
                }
            }
        }
    }

    /**
     ** Command-line entry point; accepts 0, 2, 3 or 6 arguments.
     ** @param args
     */
    public static void main ( String[] args )
    {
        PropertiesCompare       pc = null;

        // Six arguments set every flag, three set only printValues, two take just the paths with
        // all flags true.
        if ( args != null && args.length == 6 )
        {
            pc = new PropertiesCompare ( 
                args[ 0 ],
                args[ 1 ],
                Boolean.valueOf ( args[ 2 ] ).booleanValue ( ),
                Boolean.valueOf ( args[ 3 ]).booleanValue ( ),
                Boolean.valueOf ( args[ 4 ]).booleanValue ( ),
                Boolean.valueOf ( args[ 5 ]).booleanValue ( )
            );
        } else
        if ( args != null && args.length == 3 )
        {
            pc = new PropertiesCompare ( 
                args[ 0 ],
                args[ 1 ],
                Boolean.valueOf ( args[ 2 ] ).booleanValue ( ),
                true,
                true,
                true
            );
        }
        else
        if ( args != null && args.length == 2 )
        {
            pc = new PropertiesCompare ( 
                args[ 0 ],
                args[ 1 ],
                true,
                true,
                true,
                true
            );
        }
        else
        if ( args != null && args.length > 0 )
        {
            return;
        }
        else
        {
            // A null or empty argument array falls through to the default constructor.
            pc = new PropertiesCompare ( );
        }
        pc.performCompare ( );
    }
    
    /**
     * First step of de-obfuscating Strings
     * 
     * @param text
     * @return
     */
    private static char[] toXorChars(String text) {
        // Only a one-character input is masked here, with 0x16; longer inputs pass through
        // unchanged, and decode masks every character afterwards.
        char[] chars = text.toCharArray();
        // single-character strings get an extra mask
        int nBytes = chars.length;
        if (nBytes == 1)
              chars[0] = (char)(chars[0] ^ 0x16);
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
        // Each character is XORed in place with a mask chosen by posn % 5: 0 gives 0x77, 1 gives
        // 0x54, 2 gives 0x77, 3 gives 0x74, and 4 keeps the default 0x16. For example, posn 7
        // gives 7 % 5 = 2, so the mask is 0x77.
        for (posn = 0, cnt = chars.length; posn < cnt; posn++) {
            // use different mask based on character position
            int mask = 0x16;
            switch (posn % 5) {
                case 0:
                    mask = 0x77;
                    break;
                case 1:
                    mask = 0x54;
                    break;
                case 2:
                    mask = 0x77;
                    break;
                case 3:
                    mask = 0x74;
                    break;
            }
            chars[posn] = (char)(chars[posn] ^ mask);
        }
        // must return interned String
        return (new String(chars)).intern();
    }

}
