/*
 * Reads a flash file as text and takes header fields from one line: the second line after the
 * first line that starts with a marker prefix. The constructor first sets every field to a
 * default, then scans. parseLine extracts a fixed-position version and two NUL-terminated strings,
 * and the two readStringUntilNul calls share parsePosition, so the second read starts where the
 * first stopped. Read errors are logged through Trace rather than thrown.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * Parses the header of an RPC1K flash file.
 */

public class RPC1kHeader {
    /**
     * Must stay above RPC1K_FAMILY_CODE, whose initializer calls decodeXor during class loading.
     */
    private static final char[] keys = { 59, 99, 34, 87, 73 };

    public final static String RPC1K_FAMILY_CODE = decodeXor(toCharArray(""));

    private String version;

    private String country;

    private String language;

    private Date createDateTime;

    private int productFamilyCode;

    private int productOEMCode;

    private int flashFileType;

    /**
     * Index just past the NUL run last consumed by readStringUntilNul; parseLine uses it as the
     * start of the signature text.
     */
    private int parsePosition;

    private String productName;

    private String signatureText;

    /**
     * True only when the parsed signature text equals the expected value; stays false if no header
     * line is found.
     */
    private boolean signatureOK;

    private String signatureMsg;

    public RPC1kHeader(InputStream flashFileStream) {

        this.version = strings[8];
        this.country = strings[9];
        this.language = strings[10];
        this.createDateTime = new Date();
        // parseInt runs before the try block, so a non-numeric value throws NumberFormatException
        // straight to the caller.
        this.productFamilyCode = Integer.parseInt(strings[4]);
        this.productOEMCode = 0;
        this.flashFileType = 3;
        this.parsePosition = 0;
        this.productName = "";
        this.signatureText = "";
        this.signatureOK = false;
        this.signatureMsg = "";

        boolean platformPacketDetected = false;
        boolean videoPacketDetected = false;
        BufferedReader br = null;
        // source logged if closing the reader fails; depends on how reading ended
        String closeErrorSource = strings[3];

        try {

            // InputStreamReader uses the platform default charset; closing br in the finally block
            // also closes the caller's stream.
            br = new BufferedReader(new InputStreamReader(flashFileStream));
            String line;

            while ((line = br.readLine()) != null) {
                if (platformPacketDetected) {
                    // only the first line after the detection events is parsed
                    parseLine(line);
                    break;
                }
                if (videoPacketDetected) {
                    // needs 2 detection events to call parseline
                    platformPacketDetected = true;
                }
                if (line.startsWith(strings[2])) {
                    videoPacketDetected = true;
                }
            }
            closeErrorSource = strings[0];
        } catch (FileNotFoundException e1) {
            // FileNotFoundException has to be caught before its superclass IOException; each
            // branch records its own source for a later close failure.
            Trace.logError(strings[6], e1
                    .getMessage());
            closeErrorSource = strings[7];
        } catch (IOException e1) {
            Trace.logError(strings[1], e1
                    .getMessage());
            closeErrorSource = strings[5];
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e1) {
                    Trace.logError(closeErrorSource, e1
                            .getMessage());
                }
            }
        }
    }

    /**
     * signatureMsg is set only on failure, so a passing check leaves it at its initial value.
     */
    private void parseLine(String line) {
        // Characters 21 through 27; null when the line is shorter than 28 characters.
        this.version = substringOrNull(line, 21, 28);
        this.productName = readStringUntilNul(line, 41);
        // Must come after the product-name read, which sets parsePosition.
        this.signatureText = readStringUntilNul(line, this.parsePosition);
        // Calling equals on the expected constant makes a null signature text yield false rather
        // than an exception.
        this.signatureOK = strings[14].equals(this.signatureText);
        if (this.signatureOK == false)
            this.signatureMsg = strings[15];
    }

    /**
     * Returns null instead of throwing when the source is null, the range is empty or reversed, or
     * the end lies past the string's length.
     */
    private String substringOrNull(String strSource, int iStart, int iEnd) {
        if (strSource == null || iEnd <= iStart || strSource.length() < iEnd) {
            return null;
        }
        return strSource.substring(iStart, iEnd);
    }

    /**
     * Scans up to the first non-NUL character after a run of NULs, returns the text before that
     * run and leaves parsePosition just past it. Example: from 41 over "ABC", two NULs, then "D",
     * iSearchLen is 5 and iNulCount 2, so substring(41, 44) gives "ABC" and parsePosition becomes
     * 46. With no NUL, the rest of the line is returned; if iStart is at or past the end, the
     * result is null and parsePosition equals iStart.
     */
    private String readStringUntilNul(String strSource, int iStart) {
        int iNulCount = 0;
        boolean bNulFound = false;
        String strReturn = "";
        int index = iStart;
        int iSearchLen = 0;

        try {
            while (index < strSource.length()) {
                // The cast keeps only the low 8 bits, so any character whose low byte is zero
                // counts as NUL.
                if ((byte) strSource.charAt(index) == 0) {
                    bNulFound = true;
                    iNulCount++;
                } else if (bNulFound) {
                    // stop at the first character after the NUL run
                    break;
                }
                iSearchLen++;
                index++;
            }
            strReturn = substringOrNull(strSource, iStart, iStart + iSearchLen
                    - iNulCount);
            this.parsePosition = iStart + iSearchLen;
        } catch (Exception ex) {
            // On an unexpected exception the method logs, returns the string it was initialised
            // with and leaves parsePosition unchanged.
            Trace.logError(strings[13],
                    strings[11]);
            Trace.logError(strings[12],
                    ex.getMessage());
        }

        return strReturn;
    }

    /**
     * @return Returns the version.
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * @return Returns the country.
     */
    public String getCountry() {
        return this.country;
    }

    /**
     * @return Returns the language.
     */
    public String getLanguage() {
        return this.language;
    }

    /**
     * @return Returns the createDateTime.
     */
    public Date getCreateDateTime() {
        return this.createDateTime;
    }

    /**
     * @return the ProductFamilyCode.
     */
    public int getProductFamilyCode() {
        return this.productFamilyCode;
    }

    /**
     * @return the ProductOEMCode.
     */
    public int getProductOEMCode() {
        return this.productOEMCode;
    }

    /**
     * @return the FlashFileType.
     */
    public int getFlashFileType() {
        return this.flashFileType;
    }

    /**
     * @return the signature check passed status of the file.
     */
    public boolean isSignatureOK() {
        return this.signatureOK;
    }

    /**
     * @return the signature check message.
     */
    public String getSignatureMsg() {
        return this.signatureMsg;
    }

    private static char[] toCharArray(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length == 1) {
            // A single-character input is XORed once more before decodeXor applies the key.
            charArray[0] ^= 5256 / 72; // 73
            return charArray;
        }

        return charArray;
    }

    /**
     * Works in place with keys[i % 5] and interns the result, so equal decoded strings share one
     * instance.
     */
    private static String decodeXor(char[] string) {
        // XOR each character with the rotating key
        for (int i = 0; i < string.length; i++) {
            string[i] ^= keys[i % keys.length];
        }
        return new String(string).intern();
    }

    private final static String strings[] = {
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")) };
}
