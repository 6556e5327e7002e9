/*
 * Wraps Bouncy Castle for ECDH on the secp256r1 curve: generating key pairs, deriving a shared
 * secret, and converting keys to and from raw bytes. Private keys travel as the unsigned scalar
 * and public keys as the uncompressed point, and the decode methods rebuild keys from those forms.
 */
package com.mivira.framework.utils;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.KeyAgreement;

import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

public class ECDHUtils {

    static {
        // Removes any provider already registered as BC and registers a new BouncyCastleProvider,
        // so every BC lookup below gets the newly added instance once the class is loaded.
        if (Security.getProvider("BC") != null) {
            Security.removeProvider("BC");
        }
        Security.addProvider(new BouncyCastleProvider());
    }

    public static byte[] computeSharedSecret(PrivateKey key1, PublicKey key2) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException {
        KeyAgreement ka = KeyAgreement.getInstance("ECDH", "BC");
        ka.init(key1);
        // Single phase, since two-party ECDH needs only the peer's public key; swapping roles
        // between the two parties yields the same secret bytes.
        ka.doPhase(key2, true);
        return ka.generateSecret();
    }

    public static KeyPair generateKeyPair() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, NoSuchProviderException {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("ECDH", "BC");
        ECGenParameterSpec parameterSpec = new ECGenParameterSpec("secp256r1");
        gen.initialize(parameterSpec);
        return gen.generateKeyPair();

    }

    public static byte[] getPrivateKeyBytes(BCECPrivateKey privateKey) {
        BigInteger prKey = privateKey.getD();
        // Minimal big-endian form with no sign byte, so a scalar whose top byte is zero gives
        // fewer than 32 bytes; decodePrivateKey reads any length back.
        return BigIntegers.asUnsignedByteArray(prKey);
    }

    public static byte[] getPublicKeyBytes(BCECPublicKey publicKey) {
        ECPoint ecPoint = publicKey.getQ();
        // Uncompressed encoding: a 0x04 prefix then 32-byte X and Y, 65 bytes in all.
        return ecPoint.getEncoded(false);
    }

    public static BCECPrivateKey decodePrivateKey(byte[] bytes) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        BigInteger s = BigIntegers.fromUnsignedByteArray(bytes);
        KeyFactory factory = KeyFactory.getInstance("ECDH", "BC");
        ECNamedCurveParameterSpec parameterSpec = ECNamedCurveTable.getParameterSpec("secp256r1");
        ECPrivateKeySpec pubKeySpec = new ECPrivateKeySpec(s, parameterSpec);
        return (BCECPrivateKey) factory.generatePrivate(pubKeySpec);
    }

    public static BCECPublicKey decodePublicKey(byte[] bytes) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        KeyFactory factory = KeyFactory.getInstance("ECDH", "BC");
        ECParameterSpec parameterSpec = ECNamedCurveTable.getParameterSpec("secp256r1");
        // Throws if the bytes are not a valid point encoding for this curve; compressed encodings
        // are accepted too.
        ECPoint q = parameterSpec.getCurve().decodePoint(bytes);
        ECPublicKeySpec pubKeySpec = new ECPublicKeySpec(q, parameterSpec);
        return (BCECPublicKey) factory.generatePublic(pubKeySpec);
    }

}
