package com.valtarex.lib.util;

import java.util.Base64;

public class StringUtilities
{
    /**
     * @return the bytes in Base64, on one line
     */
    public static String encodeAsBase64(byte[] bytes)
    {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
