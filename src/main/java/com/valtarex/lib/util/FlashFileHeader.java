/*
 * Reads a flash file header from a stream and keeps the fields it finds, all inside the
 * constructor. It first fills a 1024-byte buffer and takes text fields and two big-endian integers
 * from fixed offsets. It then loads the secured data block those integers point to and walks its
 * type/length records to find the OEM and family codes. Last, it matches the header's signature
 * byte against two groups of names to set the file type. Any malformed input ends in
 * StreamCorruptedException, and the getters only return what the constructor stored.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An instance is fully populated or never created, because every check runs in the constructor and
 * any failure throws before it returns.
 */
public class FlashFileHeader
{
    // Header positions
    private final int versionOffset       = 120;
    private final int versionLength       = 32;
    private final int dateOffset          = 6;
    private final int dateLength          = 10;
    private final int timeOffset          = 16;
    private final int timeLength          = 10;
    private final int signatureOffset     = 56;
    private final int signatureLength     = 1;
    /**
     * The data offset and data size fields are each four bytes, decoded big-endian by readInt;
     * they sit right after the 32-byte version field at 120..151.
     */
    private final int dataOffsetField     = 152;
    private final int dataOffsetFieldLength = 4;
    private final int dataSizeField       = 156;
    private final int dataSizeFieldLength = 4;
    /**
     * Upper bound on the length readBytes will copy; every length used here is well below it.
     */
    private final int maxBlockLength      = 160;
    private final int countryOffset       = 59;
    private final int countryLength       = 2;
    private final int languageOffset      = 61;
    private final int languageLength      = 3;

    private final int oemCodeLength       = 1;
    private final int familyCodeLength    = 2;
    private final int typeFieldLength     = 3;
    private final int reservedFieldLength = 4;
    private final int reservedOffset      = 0;
    /**
     * Signature names checked in the constructor: the first three select file type 2, the last
     * three type 1.
     */
    private final String nameText         = "";
    private final String titleText        = "";
    private final String vendorText       = "";
    private final String modelText        = "";
    private final String buildText        = "";
    private final String noteText         = "";
    private final int typeValueOne        = 1;
    private final int typeValueTwo        = 2;
    private final static String defaultNames[] = new String[] {decodeChars(toCharArray(""))};

    // Other Variables
    private String version;
    private String country;
    private String language;
    private Date createDateTime;
    private int productFamilyCode = -1;
    private int productOEMCode = -1;
    private int productCode = -1;
    /**
     * Built once at class load by decodeChars; code refers to entries by fixed index as log tags,
     * log text, charset names and the date pattern, so the order of entries must not change.
     */
    private static String messages[] = 
    {
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")), 
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    	decodeChars(toCharArray("")),
    };
    /**
     * Stays 0 until the signature check at the end of the constructor sets it to 1 or 2.
     */
    private int flashFileType;
    private int dataOffset;
    private int dataSize;
    /**
     * Holds the header bytes first, then is replaced by the secured data block once that is
     * loaded.
     */
    private byte[] buffer;
    private boolean digitalSignatureOK = false;
    private String digitalSignatureMsg = "";
    private static final String fallbackNames[] = {decodeChars(toCharArray(""))};

    /**
     * Steps must run in this order: header fields come from the first buffer, the secured block is
     * found using its offset and size, records are walked in that block, and the signature is read
     * last from the saved header buffer.
     */
    public FlashFileHeader(InputStream in) throws IOException
    {
        boolean flag = ThreadContinuous.flag;
        Trace.logInfo(messages[12], messages[10]);

        // Read in the file into a buffer...
        int availableLength = in.available();
        Trace.logInfo(messages[13], messages[14] + availableLength);
        // Reads at most 1024 bytes, and fewer if the stream ends; bytes past the end stay zero,
        // and bytesReadIntoBuffer records the real count so the secured block can be located
        // against it.
        buffer = new byte[1024];
        int bytesReadIntoBuffer = in.readNBytes(buffer, 0, buffer.length);

        // Extract flash file info
        version = decodeTrimmedString(readBytes(versionOffset, versionLength, buffer));
        Trace.logInfo(messages[37], messages[7] + version);
        country = decodeTrimmedString(readBytes(countryOffset, countryLength, buffer));
        Trace.logInfo(messages[34], messages[47] + country);
        language = decodeTrimmedString(readBytes(languageOffset, languageLength, buffer));
        Trace.logInfo(messages[11], messages[9] + language);
        
        // readString stops at the first zero byte, so padding is left out before the two parts are
        // trimmed and joined with one space.
        String date = readString(buffer, dateOffset, dateLength);
        String time = readString(buffer, timeOffset, timeLength);
        String dateTime = date.trim() + " " + time.trim();
        
        SimpleDateFormat formatter = new SimpleDateFormat(messages[39]);
        // The ParsePosition form of parse returns null instead of throwing when the text does not
        // match, so createDateTime can be null.
        createDateTime = formatter.parse(dateTime, new ParsePosition(0));
        Trace.logInfo(messages[20], messages[19]);
        
        // Example: bytes 00 00 03 E8 at offset 152 give a data offset of 1000.
        dataOffset = readInt(readBytes(dataOffsetField, dataOffsetFieldLength, buffer));
        Trace.logInfo(messages[42], messages[45] + dataOffset);
        
        dataSize = readInt(readBytes(dataSizeField, dataSizeFieldLength, buffer));
        Trace.logInfo(messages[46], messages[38] + dataSize);
        
        // readInt yields a negative value when the top bit is set, e.g. 80 00 00 00, so such
        // headers are rejected here.
        if ((dataOffset < 0) || (dataSize < 0))
        {
            throw new StreamCorruptedException();
        }
        byte[] secureBuffer = new byte[dataSize];  
        try
        {
            // Read in the secured data, first the part of it that the header buffer holds...
            int bytesRead = Math.max(0, Math.min(bytesReadIntoBuffer - dataOffset, dataSize));
            // Example: 1024 bytes read, offset 1000, size 100 gives min(24, 100) = 24 bytes copied
            // from the buffer; an offset of 2000 gives max(0, -976) = 0.
            if (bytesRead > 0)
            {
                System.arraycopy(buffer, dataOffset, secureBuffer, 0, bytesRead);
            }
            // Skips only the gap beyond what was already read; for offset 2000 this skips 976
            // bytes, for offset 1000 it skips nothing.
            in.skipNBytes(Math.max(0, dataOffset - bytesReadIntoBuffer));
            // readNBytes returns fewer bytes at end of stream, so a short block is caught by the
            // check below.
            bytesRead += in.readNBytes(secureBuffer, bytesRead, dataSize - bytesRead);
            Trace.logInfo(messages[26], messages[36] + bytesRead);
            if (bytesRead < dataSize)
            {
                throw new StreamCorruptedException();
            }
        }
        catch (Exception e)
        {
            // Logs and rethrows the same exception, so callers still see the original IOException.
            Trace.logInfo(messages[40], messages[28]);
            throw e;
        }
        // From here buffer holds only the secured block, and the header buffer is kept locally for
        // the signature read.
        dataOffset = 0;
        byte[] headerBuffer = buffer;
        buffer = secureBuffer;

        // Walk the type/length records of the secured data
        int offset = 0;
        // Needs more than four bytes left at offset, enough for a type and length word.
        while ((offset + 4) < dataSize)
        {
            Trace.logInfo(messages[15], messages[24] + offset);
            // Type is a big-endian 16-bit value; e.g. bytes 00 01 give type 1.
            int type = ((secureBuffer[offset] & 0xff) << 8) + (secureBuffer[ offset + 1 ] & 0xff);
            Trace.logInfo(messages[5], messages[22] + type);
            // Types 1 and 2 always carry a 2-byte value, so their length word is not read.
            int len = 2;
            if ((type != 1) && (type != 2))
            {
                len = ((secureBuffer[offset + 2] & 0xff) << 8) + (secureBuffer[offset + 3] & 0xff);
            }
            Trace.logInfo(messages[4], messages[33] + len);

            // The 2-byte value of types 1 and 2 sits at offset+4 and offset+5, which must lie
            // inside the block.
            if (((type == 1) || (type == 2)) && ((offset + 5) >= dataSize))
            {
                throw new StreamCorruptedException();
            }

            if (type == 1)
            {
                productOEMCode = ((secureBuffer[ offset + 4 ] & 0xff) << 8) + (secureBuffer[ offset + 5 ] & 0xff);
                Trace.logInfo(messages[23], messages[21] + productOEMCode);

                if (flag)
                {
                    Trace.counter += 1;
                }
            }

            if (type == 2)
            {
                productFamilyCode = ((secureBuffer[ offset + 4 ] & 0xff) << 8) + (secureBuffer[ offset + 5 ] & 0xff);
                Trace.logInfo(messages[16], messages[31] + productFamilyCode);
                Trace.logInfo(messages[44], messages[30]);
            }
            // Skips the four-byte type/length word plus the value; e.g. a type 1 record at offset
            // 0 moves to 6, and a type 3 record with length 5 moves to 9.
            offset += len + 4;
            Trace.logInfo(messages[43], messages[32] + offset + messages[41] + offset);
            if (flag)
            {
                break;
            }
        }

        // Both a type 1 and a type 2 record must have been found; -1 means that record was never
        // seen.
        if ((productOEMCode == -1) || (productFamilyCode == -1))
        {
            Trace.logInfo(messages[6], messages[8] + productOEMCode + messages[18] + productFamilyCode);
            throw new StreamCorruptedException();
        }
        // Read from the saved header, since buffer now points at the secured data.
        String signature = decodeTrimmedString(readBytes(signatureOffset, signatureLength, headerBuffer));
        System.out.println(messages[25] + signature);

        // The first group of type names gives type 2, the second type 1; anything else is rejected
        if( signature.equalsIgnoreCase( nameText ) || signature.equalsIgnoreCase( titleText ) || signature.equalsIgnoreCase( vendorText ))
        {
            flashFileType = 2;
        }
        if (flashFileType != 2 || flag)
        {
            if (signature.equalsIgnoreCase(modelText) || signature.equalsIgnoreCase(buildText) || signature.equalsIgnoreCase(noteText))
            {
                flashFileType = 1;
            }
            if (flashFileType != 1 || flag)
            {
                Trace.logInfo(messages[35], messages[29]);
                throw new StreamCorruptedException();
            }
        }
        
        // Reached only when the signature matched one of the two name groups.
        Trace.logInfo(messages[17], messages[27] + flashFileType);
    }

    public String getVersion() throws IOException
    {
        return version;
    }

    public String getCountry() throws IOException
    {
        return country;
    }

    public String getLanguage() throws IOException
    {
        return language;
    }

    public Date getCreateDateTime() throws IOException
    {
        return createDateTime;
    }

    public int getProductFamilyCode() throws IOException
    {
        return productFamilyCode;
    }

    public int getProductOEMCode() throws IOException
    {
        return productOEMCode;
    }

    public int getFlashFileType() throws IOException
    {
        return flashFileType;
    }

    public boolean isDigitalSignatureOK() throws IOException
    {
        return digitalSignatureOK;
    }

    public String getDigitalSignatureMsg() throws IOException
    {
        return digitalSignatureMsg;
    }

    /**
     * Scans up to maxLength bytes for a zero terminator and decodes only the bytes before it,
     * using the charset named in messages[0].
     */
    private String readString(byte[] buffer, int offset, int maxLength) throws IOException
    {
        boolean flag = ThreadContinuous.flag;
        int i = 0;   
                  
        while ((i < maxLength) && (buffer[offset + i] != 0))
        {
            i++;       
            if (flag)
            {
                break;
            }
        }
        Trace.logInfo(messages[1], messages[2] + new String(buffer, offset, i));
        return new String(buffer, offset, i, messages[0]);
    }

    /**
     * Returns a copy of length bytes starting at offset; System.arraycopy throws
     * IndexOutOfBoundsException if that range runs past the buffer.
     */
    private byte[] readBytes(int offset, int length, byte[] buffer) throws IOException
    {
        Trace.logInfo(messages[50], messages[51] + length + messages[49] + offset);
        if (length > maxBlockLength)
        {
            Trace.logInfo(messages[48], messages[52]);
            throw new StreamCorruptedException();
        }
        byte[] data = new byte[length];
        System.arraycopy(buffer, offset, data, 0, length);
        return data;
    }

    /**
     * Decodes with the charset named in messages[3]; trim removes leading and trailing spaces and
     * control characters from fixed-width fields.
     */
    private String decodeTrimmedString(byte[] bytes) throws IOException
    {
        return new String(bytes, messages[3]).trim();
    }

    /**
     * Big-endian: bytes 00 00 01 2C give 256 + 44 = 300; each byte is masked with 0xff so it is
     * not sign-extended.
     */
    private int readInt(byte[] b) throws IOException
    {
        return (((b[0] & 0xff) << 24) + ((b[1] & 0xff) << 16) + ((b[2] & 0xff) << 8) + (b[3] & 0xff));
    }
    
    /**
     * Only a one-character string is changed, by XOR with 40; any other length comes back as plain
     * chars.
     */
    private static char[] toCharArray(String string)
	{
		final char[] chars = string.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 40;
		}
		return chars;
	}

	/**
	 * XORs each character with one of five keys chosen by its position modulo 5, changing the
	 * array in place, and interns the result so equal strings share one instance.
	 */
	private static String decodeChars(char[] chars)
	{
        for (int i = 0, len = chars.length; i < len; i++)
        {
        	switch (i % 5) {
        	case 0: chars[i] ^= 57; break;
        	case 1: chars[i] ^= 118; break;
        	case 2: chars[i] ^= 99; break;
        	case 3: chars[i] ^= 55; break;
        	default : chars[i] ^= 40; break;
        	}
        }
		return new String(chars, 0, chars.length).intern();
	}
}
