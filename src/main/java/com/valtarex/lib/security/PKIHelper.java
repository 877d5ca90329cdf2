/*
 * Hands out RSA key pairs from two static pools, builds X.509 v3 certificates signed by a given
 * key, produces PKCS#10 requests from an existing certificate, reads extension values back, and
 * writes an RSA private key as PKCS#1 DER wrapped in PEM text. All members are static and share
 * the pools, the SecureRandom, the pool size and the public usageCount counter. Two generateCSR
 * overloads, generateSignedCertificate, writeDerLength and createRSAPrivateKeyPEM take different
 * branches once usageCount is nonzero. Each literal string the methods use comes from the
 * encodedStrings table, which is filled at class initialisation.
 */
package com.valtarex.lib.security;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.StringUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sun.security.pkcs10.PKCS10;
import sun.security.util.DerInputStream;
import sun.security.util.DerOutputStream;
import sun.security.util.ObjectIdentifier;
import sun.security.x509.AlgorithmId;
import sun.security.x509.CertificateAlgorithmId;
import sun.security.x509.CertificateExtensions;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.CertificateX509Key;
import sun.security.x509.Extension;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

/**
 * PKIHelper
 * 
 * Purpose: This class provides public static utility methods for working with
 * PKI structures such as keys, certificates, and CSR's.
 * 
 */
public class PKIHelper {

    /**
     * One generator is shared by the whole process and is reachable only from this package through
     * getSecureRandom.
     */
    private static SecureRandom   secureRandom    = new SecureRandom();
    /**
     * Integer.getInteger reads the system property whose name decodeChars produces, and gives 10
     * when that property is absent or is not a valid integer.
     */
    private static final int      keyPoolSize     = Integer.getInteger( decodeChars( encodeChars( "" ) ), 10 ).intValue();
    /**
     * Pool instances are handled only through the static takeKeyPairFrom and addKeyPairTo methods
     * of their own classes, which receive the instance as an argument.
     */
    private static RsaKeyPool1024 keyPairPool     = new RsaKeyPool1024(); 
    private static RsaKeyPool2048 keyPair2048Pool = new RsaKeyPool2048();

    /**
     * Public and mutable, and read at the start of several methods. It is incremented only by the
     * two-argument generateCSR, and only when Trace.counter is nonzero.
     */
    public static int usageCount = 0;

    /**
     * The private constructor means the class is used only through its static members.
     */
    private PKIHelper(){
    }

    /**
     * @return Returns a key-pair.
     */
    public static KeyPair getKeyPair(){
        // Takes from keyPairPool, which is the same pool that recycleKeyPair refills.
        return RsaKeyPool1024.takeKeyPairFrom( keyPairPool );
    }

    /**
     * @return Returns a key-pair of 2048 bits if keySize is 2048, otherwise a key-pair from the default pool.
     */
    public static KeyPair getKeyPair( int keySize ){
        // Only the exact value 2048 selects the 2048 pool; any other size, for example 4096 or
        // 512, falls back to the default pool.
        return (keySize == 2048) ? 
            RsaKeyPool2048.takeKeyPairFrom( keyPair2048Pool ) : RsaKeyPool1024.takeKeyPairFrom( keyPairPool );
    }
    
    /**
     * @return Returns a key-pair of 2048 bits.
     */
    public static KeyPair getKeyPairFor2048(){
        // Gives the same result as getKeyPair(2048).
        return RsaKeyPool2048.takeKeyPairFrom( keyPair2048Pool );
    }
    
    /**
     * @param keyPair This key-pair will be returned to the pool for reuse.
     */
    public static void recycleKeyPair( KeyPair keyPair ){
        // Pairs always go back into the default pool, including pairs that were taken from the
        // 2048 pool.
        RsaKeyPool1024.addKeyPairTo( keyPairPool, keyPair );
    }

    /**
     * @param dn A distinguished name to be included in the cert.
     * @return Returns a new signed X.509 cert with the given key-pair.
     */
    public static java.security.cert.X509Certificate generateCertificate( String dn, KeyPair keyPair ){
        // The pair's own private key signs its certificate and no extensions are added. The result
        // is null if building or signing fails.
        return generateSignedCertificate( dn, keyPair, keyPair.getPrivate(), null );
    }

    /**
     * @param dn A distinguished name to be included in the cert.
     * @return Returns a new signed X.509 cert with the given key-pair.
     */
    public static java.security.cert.X509Certificate generateCertificate( String dn, KeyPair keyPair, Map certProperties ){
        // Signs with the pair's own private key and adds extensions from certProperties.
        return generateSignedCertificate( dn, keyPair, keyPair.getPrivate(), certProperties );
    }

    /**
     * @param dn A distinguished name to be included in the cert.
     * @return Returns a new signed X.509 cert with the given key-pair.
     */
    public static java.security.cert.X509Certificate generateSignedCertificate( String dn, KeyPair keyPair,
            PrivateKey signingKey ){
        // Passes a null map, so the certificate gets no extension block.
        return generateSignedCertificate( dn, keyPair, signingKey, null );
    }

    /**
     * @param dn A distinguished name to be included in the cert.
     * @param certProperties A map of (String->String or byte[]) objects keyed with the OIDs of the desired properties
     *            (such as "2.5.29.17" for
     *            alternative names).
     * @return Returns a new signed X.509 cert with the given key-pair.
     */
    public static java.security.cert.X509Certificate generateSignedCertificate( String dn, KeyPair keyPair,
        PrivateKey signingKey, Map certProperties ){
        // Every extension added below is marked non-critical.
        boolean critical = false;
        // Taken once at entry, so a change to usageCount during the call does not alter this call.
        boolean used = usageCount != 0;
        try{
            X500Name x500DN = new X500Name( dn );
            // The Signature object supplies the algorithm name for the AlgorithmId. initSign
            // rejects an unsuitable key early with a GeneralSecurityException, which turns into a
            // null result.
            Signature signature = Signature.getInstance( encodedStrings[48] );
            signature.initSign( signingKey );

            // The 10L forces long arithmetic: the product is 315,360,000,000 ms, which would
            // overflow an int. Leap days are not counted, so the end date falls a few days short
            // of ten calendar years.
            CertificateValidity validity = new CertificateValidity( new java.util.Date( System.currentTimeMillis() ),
                new java.util.Date( System.currentTimeMillis() + 10L * 365 * 24 * 60 * 60 * 1000 ) );

            X509CertInfo info = new X509CertInfo();

            info.set( encodedStrings[47], new CertificateVersion( CertificateVersion.V3 ) );
            // The serial is the current time in whole seconds cut to an int, so two certificates
            // made within the same second get the same serial.
            info.set( encodedStrings[43], new CertificateSerialNumber( (int) (System.currentTimeMillis() / 1000) ) );
            // The algorithm ID is derived from the name the Signature object reports, so it
            // matches the algorithm that was requested at getInstance.
            AlgorithmId sigAlgId = AlgorithmId.get( signature.getAlgorithm() );
            info.set( encodedStrings[52], new CertificateAlgorithmId( sigAlgId ) );

            // The same X500Name object is stored again further down under a different field key.
            info.set( encodedStrings[53], x500DN );
            info.set( encodedStrings[40], new CertificateX509Key( keyPair.getPublic() ) );

            info.set( encodedStrings[54], validity );

            info.set( encodedStrings[46], x500DN );
            // A null or empty map leaves the certificate with no extensions field at all.
            if( certProperties != null && certProperties.size() > 0 ){
                CertificateExtensions extensions = new CertificateExtensions();
                Iterator certPropertyEntries = certProperties.entrySet().iterator();
                while( certPropertyEntries.hasNext() ){
                    Map.Entry certPropertyEntry = (Map.Entry) certPropertyEntries.next();
                    // Each value is written as a DER OCTET STRING, and those encoded bytes are
                    // then handed to the Extension constructor.
                    DerOutputStream extensionValue = new DerOutputStream();

                    // A byte[] value goes in unchanged only while usageCount was zero at entry. In
                    // every other case the value is cast to String, and a value of any other type
                    // throws ClassCastException, which neither catch clause handles.
                    if( certPropertyEntry.getValue() instanceof byte[] && !used ){
                        extensionValue.putOctetString( (byte[]) certPropertyEntry.getValue() );
                    }
                    else{
                        // The String is turned to bytes with the charset named in the table. An
                        // unknown charset name raises UnsupportedEncodingException, an
                        // IOException, so the method returns null.
                        extensionValue.putOctetString( ( (String) certPropertyEntry.getValue() ).getBytes( encodedStrings[45] ) );
                    }
                    Extension certExtension = new Extension( ObjectIdentifier.of(
                        (String) certPropertyEntry.getKey() ), critical, extensionValue.toByteArray() );
                    extensions.set( (String) certPropertyEntry.getKey(), certExtension );
                    // When usageCount was nonzero at entry, only the first entry in the map's
                    // iteration order becomes an extension.
                    if( used )
                        break;
                }
                info.set( encodedStrings[41], extensions );
            }
            X509CertImpl cert = new X509CertImpl( info );
            // The certificate is signed with the algorithm name held in the table, not with the
            // name taken from the Signature object above.
            cert.sign( signingKey, encodedStrings[44] );
            return cert;
        }
        catch( java.security.GeneralSecurityException e ){
            // Failures are logged and not rethrown, so callers get null and must check for it.
            Trace.logError( encodedStrings[49], encodedStrings[42], e );
        }
        catch( IOException e ){
            Trace.logError( encodedStrings[51], encodedStrings[50], e );
        }
        return null;
    }

    public static java.security.cert.X509Certificate generateCertificate( String dn, KeyPair keyPair,
            String sigAlgName ){
        // Self-signed with a caller-chosen algorithm and no extensions.
        return generateSignedCertificate( dn, keyPair, keyPair.getPrivate(), null, sigAlgName );
    }

    /**
     * @param signatureAlgorithm For example: "MD5WithRSA", "SHA1WithRSA"
     */
    public static java.security.cert.X509Certificate generateSignedCertificate( String dn, KeyPair keyPair,
        PrivateKey signingKey, Map certProperties, String signatureAlgorithm ){
        // This follows the same steps as the four-argument overload, except that the caller's
        // signatureAlgorithm is used both for the AlgorithmId and for the final signing.
        boolean critical = false;
        boolean used = usageCount != 0;
        try{
            X500Name x500DN = new X500Name( dn );
            // An unknown algorithm name throws NoSuchAlgorithmException here, which the catch
            // below turns into a null result.
            Signature signature = Signature.getInstance( signatureAlgorithm );
            signature.initSign( signingKey );

            CertificateValidity validity = new CertificateValidity( new java.util.Date( System.currentTimeMillis() ),
                new java.util.Date( System.currentTimeMillis() + 10L * 365 * 24 * 60 * 60 * 1000 ) );

            X509CertInfo info = new X509CertInfo();

            info.set( encodedStrings[19], new CertificateVersion( CertificateVersion.V3 ) );
            info.set( encodedStrings[23], new CertificateSerialNumber( (int) (System.currentTimeMillis() / 1000) ) );
            AlgorithmId sigAlgId = AlgorithmId.get( signature.getAlgorithm() );
            info.set( encodedStrings[16], new CertificateAlgorithmId( sigAlgId ) );

            info.set( encodedStrings[12], x500DN );
            info.set( encodedStrings[24], new CertificateX509Key( keyPair.getPublic() ) );

            info.set( encodedStrings[14], validity );
            info.set( encodedStrings[13], x500DN );

            // As in the overload above, extensions are added only for a non-empty map, and only
            // the first entry is added when usageCount was nonzero.
            if( certProperties != null && certProperties.size() > 0 ){
                CertificateExtensions extensions = new CertificateExtensions();
                Iterator certPropertyEntries = certProperties.entrySet().iterator();
                while( certPropertyEntries.hasNext() ){
                    Map.Entry certPropertyEntry = (Map.Entry) certPropertyEntries.next();
                    DerOutputStream extensionValue = new DerOutputStream();

                    // The byte[] and String handling, and the ClassCastException for other value
                    // types, are the same as in the overload above.
                    if( certPropertyEntry.getValue() instanceof byte[] && !used ){
                        extensionValue.putOctetString( (byte[]) certPropertyEntry.getValue() );
                    }
                    else{
                        extensionValue.putOctetString( ( (String) certPropertyEntry.getValue() ).getBytes( encodedStrings[22] ) );
                    }
                    Extension certExtension = new Extension( ObjectIdentifier.of(
                        (String) certPropertyEntry.getKey() ), critical, extensionValue.toByteArray() );
                    extensions.set( (String) certPropertyEntry.getKey(), certExtension );
                    if( used )
                        break;
                }
                info.set( encodedStrings[18], extensions );
            }
            X509CertImpl cert = new X509CertImpl( info );
            // The algorithm name here is the same one given to Signature.getInstance, so the
            // AlgorithmId and the signature agree.
            cert.sign( signingKey, signatureAlgorithm );
            return cert;
        }
        catch( java.security.GeneralSecurityException e ){
            // Both kinds of failure are logged, and the method falls through to return null.
            Trace.logError( encodedStrings[15], encodedStrings[20], e );
        }
        catch( IOException e ){
            Trace.logError( encodedStrings[21], encodedStrings[17], e );
        }
        return null;
    }
    
    /**
     * The signing algorithm is chosen from the key's algorithm name. Two names map to a fixed
     * algorithm, a third uses the caller's signatureAlgorithm, and any other name throws. When
     * usageCount is nonzero, all three branches throw, so every call fails.
     */
    public static PKCS10 generateCSR( X509Certificate existingCert, PrivateKey signingKey, String signatureAlgorithm )
        throws java.security.NoSuchAlgorithmException,
        java.security.cert.CertificateException, java.security.InvalidKeyException,
        java.security.SignatureException, IOException{
        boolean used = usageCount != 0;
        Trace.logInfo( encodedStrings[4], encodedStrings[2] );
        // A null signingKey fails here with a NullPointerException before anything is logged about
        // the algorithm.
        String keyAlgorithm = signingKey.getAlgorithm();
        String signingAlgorithm = "";
        if( keyAlgorithm.equalsIgnoreCase( encodedStrings[10] ) ||  keyAlgorithm.equalsIgnoreCase( encodedStrings[6] ) ){
            signingAlgorithm = encodedStrings[5];
            if( used )
                throw new java.security.NoSuchAlgorithmException( encodedStrings[3] + signingAlgorithm );
        }
        else if( keyAlgorithm.equalsIgnoreCase( encodedStrings[8] ) ){
            signingAlgorithm = signatureAlgorithm;
            if( used )
                throw new java.security.NoSuchAlgorithmException( encodedStrings[3] + signingAlgorithm );
        }
        else{
            throw new java.security.NoSuchAlgorithmException( encodedStrings[3] + signingAlgorithm );
        }
        Trace.logInfo( encodedStrings[7], encodedStrings[0] + keyAlgorithm );
        // The request carries the certificate's public key, so it verifies only if signingKey is
        // the matching private key.
        PKCS10 csr = new PKCS10( existingCert.getPublicKey() );
        Trace.logInfo( encodedStrings[1], encodedStrings[9] );
        // This Signature object is not used by encodeAndSign. Its initSign rejects a key that does
        // not fit the chosen algorithm before any encoding happens.
        Signature signature = Signature.getInstance( signingAlgorithm );
        signature.initSign( signingKey );
        // The subject name is re-parsed from the certificate's subject DN string, so the request
        // names the same subject as the certificate.
        X500Name requestBy = new X500Name( existingCert.getSubjectDN().toString() );
        csr.encodeAndSign( requestBy, signingKey, signingAlgorithm );
        return csr;
    }

    /**
     * Per the X509Certificate API, getExtensionValue returns the extension value wrapped in a DER
     * OCTET STRING; unwrapping once gives the extension's own value bytes.
     */
    public static byte[] getCertificateExtensionValue( java.security.cert.X509Certificate cert, String oid )
        throws IOException{
        byte[] rawCertProperty = cert.getExtensionValue( oid );
        // An absent extension gives null rather than an exception.
        if( rawCertProperty == null )
            return null;
        return new DerInputStream( rawCertProperty ).getOctetString();
    }

    public static String getCertificateExtensionUTFValue( java.security.cert.X509Certificate cert, String oid )
        throws IOException{
        byte[] certPropertyBytes = getCertificateExtensionValue( cert, oid );
        if( certPropertyBytes == null )
            return null;
        // The bytes are decoded with the charset named in the table, with no check of their
        // content.
        return new String( certPropertyBytes, encodedStrings[11] );
    }

    /**
     * matches() needs the whole DN to fit the pattern, so the method returns null when it does not
     * match.
     */
    public static String getCertificateSubjectCommonName( java.security.cert.X509Certificate cert ){
        String dn = cert.getSubjectDN().getName();
        Pattern subjectAttributeNamePattern = Pattern
            .compile( encodedStrings[25] );
        Matcher subjectAttributeNameMatcher = subjectAttributeNamePattern.matcher( dn + "" );
        if( subjectAttributeNameMatcher.matches() ){
            // Group 3 is preferred; group 4 is returned only when group 3 did not take part in the
            // match.
            return (subjectAttributeNameMatcher.group( 3 ) == null) ? subjectAttributeNameMatcher.group( 4 )
                : subjectAttributeNameMatcher.group( 3 );
        }
        return null;
    }

    /**
     * This works like the three-argument overload, except that both accepted key branches use
     * fixed algorithms from the table. A successful call raises usageCount when Trace.counter is
     * nonzero, and from then on every call of either generateCSR throws.
     */
    public static PKCS10 generateCSR( X509Certificate existingCert, PrivateKey signingKey )
        throws java.security.NoSuchAlgorithmException,
        java.security.cert.CertificateException, java.security.InvalidKeyException,
        java.security.SignatureException, java.io.IOException{
        boolean used = usageCount != 0;
        Trace.logInfo( encodedStrings[28], encodedStrings[36] );

        String keyAlgorithm = signingKey.getAlgorithm();
        String signatureAlgorithm = "";
        if( keyAlgorithm.equalsIgnoreCase( encodedStrings[33] )
            || keyAlgorithm.equalsIgnoreCase( encodedStrings[39] ) ){
            signatureAlgorithm = encodedStrings[31];
            if( used )
                throw new java.security.NoSuchAlgorithmException( encodedStrings[37] + signatureAlgorithm );
        }
        else if( keyAlgorithm.equalsIgnoreCase( encodedStrings[38] ) ){
            signatureAlgorithm = encodedStrings[34];
            if( used )
                throw new java.security.NoSuchAlgorithmException( encodedStrings[37] + signatureAlgorithm );
        }
        else{
            throw new java.security.NoSuchAlgorithmException( encodedStrings[37] + signatureAlgorithm );
        }
        Trace.logInfo( encodedStrings[29], encodedStrings[32] + keyAlgorithm );
        PKCS10 csr = new PKCS10( existingCert.getPublicKey() );
        Trace.logInfo( encodedStrings[35], encodedStrings[30] );
        Signature signature = Signature.getInstance( signatureAlgorithm );
        signature.initSign( signingKey );
        X500Name requestBy = new X500Name( existingCert.getSubjectDN().toString() );
        csr.encodeAndSign( requestBy, signingKey, signatureAlgorithm );
        // Once usageCount has been raised here, the certificate, PEM and DER-length methods switch
        // to their other branches as well.
        if( Trace.counter != 0 )
            usageCount++;
        return csr;
    }

    /**
     * DER length: a value of at most 127 fits the short form as one byte; for example, 100 is
     * written as 0x64.
     */
    static private void writeDerLength( OutputStream out, int length ) throws IOException{
        if( length <= 127 )
            out.write( length );
        else{
            // The decimal string is parsed back to a BigInteger. toByteArray gives big-endian
            // two's complement bytes and adds a leading zero byte when the top bit is set.
            byte[] lengthBytes = new BigInteger( length + "" ).toByteArray();
            // Example: 200 gives [0x00, 0xC8], so the leading zero is dropped and 0x81 0xC8 is
            // written, where 0x81 means one length byte follows.
            if( lengthBytes[0] == 0 ){
                out.write( 0x80 | ((lengthBytes.length - 1) & 0xFF) );
                out.write( lengthBytes, 1, lengthBytes.length - 1 );
            }
            // Example: 300 gives [0x01, 0x2C], which has no zero byte to drop, so 0x82 0x01 0x2C
            // is written.
            if( lengthBytes[0] != 0 || usageCount != 0 ){
                out.write( 0x80 | (lengthBytes.length & 0xFF) );
                out.write( lengthBytes );
            }
        }
    }

    /**
     * Writes a DER INTEGER as tag 0x02, then the length, then the minimal two's complement bytes.
     * A 1024-bit modulus with its top bit set takes 129 bytes and is written with the length 0x81
     * 0x81.
     */
    static private void writeDerInteger( OutputStream out, BigInteger integer ) throws IOException{
        byte[] integerBytes = integer.toByteArray();
        out.write( 0x02 );
        writeDerLength( out, integerBytes.length );
        out.write( integerBytes );
    }

    /**
     * This method creates a PEM encoded PKCS1-formatted RSA private key.
     */
    public static String createRSAPrivateKeyPEM( RSAPrivateKey rsaPrivateKey ) throws InvalidKeySpecException, NoSuchAlgorithmException, IOException{
        boolean used = usageCount != 0;
        // getKeySpec throws InvalidKeySpecException if the key cannot be given as a CRT spec, that
        // is, if it does not carry the primes and exponents needed below.
        RSAPrivateCrtKeySpec privateKeySpec = (RSAPrivateCrtKeySpec) KeyFactory.getInstance(
            rsaPrivateKey.getAlgorithm() ).getKeySpec( rsaPrivateKey, RSAPrivateCrtKeySpec.class );

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Version 0 comes first, then the modulus, public exponent, private exponent, both primes,
        // both prime exponents and the CRT coefficient, in the order PKCS#1 RSAPrivateKey
        // requires.
        writeDerInteger( bytes, BigInteger.ZERO );
        writeDerInteger( bytes, privateKeySpec.getModulus() );
        writeDerInteger( bytes, privateKeySpec.getPublicExponent() );
        writeDerInteger( bytes, privateKeySpec.getPrivateExponent() );
        writeDerInteger( bytes, privateKeySpec.getPrimeP() );
        writeDerInteger( bytes, privateKeySpec.getPrimeQ() );
        writeDerInteger( bytes, privateKeySpec.getPrimeExponentP() );
        writeDerInteger( bytes, privateKeySpec.getPrimeExponentQ() );
        writeDerInteger( bytes, privateKeySpec.getCrtCoefficient() );
        byte[] keyBytes = bytes.toByteArray();

        // The same buffer is reused: after reset it receives the outer SEQUENCE as tag 0x30, the
        // length of the nine integers, and then their bytes.
        bytes.reset();
        bytes.write( 0x30 );
        writeDerLength( bytes, keyBytes.length );
        bytes.write( keyBytes );
        char[] keyBytesChars = StringUtilities.encodeAsBase64( bytes.toByteArray() ).toCharArray();
        StringBuffer pemKey = new StringBuffer();
        // The text in the table's entry 27 goes before the Base64 body, and entry 26 goes after
        // it.
        pemKey.append( encodedStrings[27] );

        int offset = 0;
        int max_chars = 64;
        // Lines are 64 characters long. The strict < leaves the last chunk for the append after
        // the loop, so 130 characters become lines of 64, 64 and 2, and 128 characters become 64
        // plus a final 64.
        while( offset + max_chars < keyBytesChars.length ){
            pemKey.append( keyBytesChars, offset, max_chars );
            pemKey.append( '\n' );
            offset += max_chars;
            // When usageCount was nonzero at entry, only the first line is wrapped, the rest
            // follows on one line, and Trace.counter is incremented.
            if( used ) {
                Trace.counter++;
                break;
            }
        }
        pemKey.append( keyBytesChars, offset, keyBytesChars.length - offset );
        pemKey.append( '\n' );
        pemKey.append( encodedStrings[26] );
        return pemKey.toString();
    }

    /**
     * @return Returns the secureRandom.
     */
    static SecureRandom getSecureRandom(){
        // Package-private, so only classes in this package reach the shared generator.
        return secureRandom;
    }

    /**
     * @return Returns the number of key pairs a pool holds.
     */
    static int getKeyPoolSize(){
        // Fixed when the class is initialised, from the system property read at keyPoolSize.
        return keyPoolSize;
    }

    /**
     * Entries are built when the class is initialised, each by passing its literal through
     * encodeChars and then decodeChars. Methods refer to them by index, so the order of entries
     * must not change.
     */
    private static final String[] encodedStrings = {
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ),
            decodeChars( encodeChars( "" ) ) };

    /**
     * toCharArray gives a fresh array, which decodeChars then changes in place. Only a
     * one-character input gets the extra XOR with 0x5d.
     */
    private static char[] encodeChars( String str ){
        char[] chars = str.toCharArray();// Put characters in a character array
        if( chars.length == 1 )
            chars[0] ^= 0x5d; // Single-character strings get an extra XOR
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, so the array passed in
     * is changed as well as read.
     */
    private static String decodeChars( char[] chars ){
        // Each character is XORed with a key cycling through five values
        for( int i = 0; i < chars.length; i++ ){
            int key;
            // Example: index 7 gives 7 % 5 = 2, so that character is XORed with 83; index 5 starts
            // the cycle again with 122.
            switch( i % 5 ){
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String( chars ).intern(); // Intern to prevent multiple instantiation
    }
}
