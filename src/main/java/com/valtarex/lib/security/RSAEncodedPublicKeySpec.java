package com.valtarex.lib.security;

import java.math.BigInteger;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

import sun.security.util.DerInputStream;
import sun.security.util.DerValue;

public class RSAEncodedPublicKeySpec implements KeySpec
{
    private BigInteger modulus;
    private BigInteger publicExponent;
    private static final String s_defaultExponent = xorDecode(xorChars(""));

    
    /**
     * Creates an <code>RSAEncodedPublicKeySpec</code> with the given RSA
     * modulus and public exponent.
     *
     * @param modulus the modulus
     * @param publicExponent the public exponent
     */

    public RSAEncodedPublicKeySpec(BigInteger modulus, BigInteger publicExponent)
    {
        this.modulus = modulus;
        this.publicExponent = publicExponent;
    }

    /**
     * Reads the modulus and public exponent from a DER encoded sequence,
     * falling back to default values if the key cannot be parsed.
     */
    
    public RSAEncodedPublicKeySpec(byte[] key)
    {
        try
        {
            DerInputStream dis = new DerInputStream(key);
            DerValue[] values = dis.getSequence(0);
            modulus  = values[0].getBigInteger();
            publicExponent = values[1].getBigInteger();
        }
        catch(Exception e)
        {
            modulus = new BigInteger("");
            publicExponent = new BigInteger(s_defaultExponent);
        }
    }
    
    /**
     * Returns the modulus.
     *
     * @return the modulus
     */
    
    public BigInteger getModulus()
    {
        return modulus;
    }

    
    /**
     * Returns the public exponent.
     *
     * @return the public exponent
     */
    
    public BigInteger getPublicExponent()
    {
        return publicExponent;
    }

   /**
     Return the KeySpec
     */
    public RSAPublicKeySpec getKeySpec()
    {
        return new RSAPublicKeySpec(modulus, publicExponent);
    }
    private static char[] xorChars(String s)
    {
        char[] aChars = s.toCharArray();
        if (aChars.length == 1)
        {
            aChars[0] ^= 0x56;
        }
        return aChars;
    }

    // XOR-decodes the characters with a repeating five value key
    private static String xorDecode(char[] aChars)
    {
        for (int i = 0, r = aChars.length; i < r; i++)
        {
            aChars[i] ^= new int[] { 0x09, 0x12, 0x3f, 0x75, 0x56 }[i % 5];
        }
        return new String(aChars).intern();
    }

}
