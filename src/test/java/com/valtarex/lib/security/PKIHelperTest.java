/*
 * Exercises PKIHelper and RSAEncodedPublicKeySpec against one RSA key pair generated once for the
 * class. The tests cover the key-pair recycling, PEM output of a private key, reading a
 * certificate extension, and parsing a DER public key. The tests parse and build DER with the
 * JDK's internal sun.security.util classes. The extension test needs the JDK's keytool program to
 * create a real certificate.
 */
package com.valtarex.lib.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sun.security.util.DerInputStream;
import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

public class PKIHelperTest
{
    private static KeyPair keyPair;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void generateKeyPair() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 1024 bits keeps key generation quick; the tests check encodings, not strength.
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
    }

    /**
     * The timeout makes the test fail rather than hang if no pair is ever handed out.
     */
    @Test(timeout = 10000)
    public void aRecycledKeyPairIsHandedOutAgain()
    {
        PKIHelper.recycleKeyPair(keyPair);
        // assertSame requires the very recycled object back, not an equal or newly generated pair.
        assertSame(keyPair, PKIHelper.getKeyPair());
    }

    @Test
    public void createRSAPrivateKeyPEMEncodesThePkcs1Key() throws Exception
    {
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        String pem = PKIHelper.createRSAPrivateKeyPEM(privateKey);
        // Checks the Base64 body is wrapped at no more than 64 characters per line.
        for (String line : pem.split("\n"))
        {
            assertTrue(line, line.length() <= 64);
        }

        // Decoding the whole text after removing newlines only works if the PEM holds Base64
        // alone, with no BEGIN or END lines.
        byte[] der = Base64.getDecoder().decode(pem.replace("\n", ""));
        DerValue[] fields = new DerInputStream(der).getSequence(0);
        // A PKCS#1 RSAPrivateKey sequence has nine integers: version, modulus, public exponent,
        // private exponent, both primes, both prime exponents and the coefficient. Version 0 marks
        // a two-prime key, so index 1 is the modulus and index 3 the private exponent.
        assertEquals(9, fields.length);
        assertEquals(BigInteger.ZERO, fields[0].getBigInteger());
        assertEquals(privateKey.getModulus(), fields[1].getBigInteger());
        assertEquals(privateKey.getPrivateExponent(), fields[3].getBigInteger());
    }

    @Test
    public void getCertificateExtensionValueReadsTheExtension() throws Exception
    {
        File store = new File(folder.getRoot(), "test.p12");
        Process keytool = new ProcessBuilder(
            System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
            "-keysize", "1024", "-alias", "test", "-dname", "CN=Test", "-ext", "1.2.3.4=04:03:61:62:63",
            "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "changeit")
            .inheritIO().start();
        // Exit code 0 confirms keytool created the keystore before it is read.
        assertEquals(0, keytool.waitFor());

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store))
        {
            keyStore.load(in, "changeit".toCharArray());
        }
        X509Certificate cert = (X509Certificate) keyStore.getCertificate("test");

        // Expects exactly the bytes handed to keytool for the extension, while an OID the
        // certificate lacks yields null.
        assertArrayEquals(new byte[] { 4, 3, 'a', 'b', 'c' },
                PKIHelper.getCertificateExtensionValue(cert, "1.2.3.4"));
        assertNull(PKIHelper.getCertificateExtensionValue(cert, "1.2.3.5"));
    }

    @Test
    public void rsaEncodedPublicKeySpecReadsModulusAndExponent() throws Exception
    {
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        // Builds the two-integer DER sequence of modulus and public exponent by hand, so the spec
        // is fed known input.
        DerOutputStream fields = new DerOutputStream();
        fields.putInteger(publicKey.getModulus());
        fields.putInteger(publicKey.getPublicExponent());
        DerOutputStream sequence = new DerOutputStream();
        sequence.write(DerValue.tag_Sequence, fields);

        RSAPublicKeySpec spec = new RSAEncodedPublicKeySpec(sequence.toByteArray()).getKeySpec();
        assertEquals(publicKey.getModulus(), spec.getModulus());
        assertEquals(publicKey.getPublicExponent(), spec.getPublicExponent());
    }
}
