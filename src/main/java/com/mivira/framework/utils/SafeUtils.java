/*
 * Most helpers are thin aliases. hash, sign and encrypt(String) all reduce to md5Hex, and encode,
 * encodeString and base64EncodeString all reduce to encodeBytes. The rest make random text, unique
 * tokens and timestamps.
 */
package com.mivira.framework.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing, encoding and encryption for the cloud and device protocols. hash, md5Hex, sign and
 * encrypt(String) give the lower-case hex MD5; encode/decode are Base64 (no line wrap) of UTF-8
 * text; encrypt/decrypt with a key are AES/CBC/PKCS5Padding with a zero IV of 16 '0' chars.
 */
public class SafeUtils {

    /**
     * The 62 letters and digits randomString picks from, each with equal chance.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * A single generator shared by every randomString call.
     */
    private static final SecureRandom random = new SecureRandom();

    public static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, and %02x pads it to two digits, so
                // byte 0x0A gives "0a" and the 16-byte digest always gives 32 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms, so this case is
            // rethrown unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String text) {
        // The text is hashed as its UTF-8 bytes, and a null text throws NullPointerException.
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String sign(String text) {
        return hash(text);
    }

    /**
     * The password is sent as its MD5 hex, with "encryption" = 1 beside it.
     */
    public static String encrypt(String password) {
        return hash(password);
    }

    public static String encode(String text) {
        return encodeBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeString(String text) {
        return encode(text);
    }

    public static String base64EncodeString(String text) {
        return encode(text);
    }

    public static String encodeBytes(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decode(String text) {
        // Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * Decodes params made by encode.
     */
    public static String decrypt(String text) {
        return decode(text);
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        return aes(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        return aes(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes or init throws InvalidKeyException. Because the IV is
        // fixed, the same key and plaintext always give the same ciphertext.
        cipher.init(mode, new SecretKeySpec(key, "AES"),
                new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
        // PKCS5 padding fills up to the 16-byte block, so 20 bytes of data encrypt to 32.
        // Decrypting with the wrong key usually fails with BadPaddingException.
        return cipher.doFinal(data);
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // A length of 0 gives an empty string, and a negative length makes the StringBuilder
            // constructor throw.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String uniqueToken() {
        // A random 36-character UUID followed by the digits of nanoTime. nanoTime has an arbitrary
        // origin, so the suffix adds uniqueness but carries no usable time.
        return UUID.randomUUID().toString() + System.nanoTime();
    }

    /**
     * Milliseconds since the epoch, as text.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Seconds since the epoch.
     */
    public static int currentTimestamp() {
        // The int holds seconds only up to Integer.MAX_VALUE (2147483647); past that the cast
        // wraps to a negative number.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static int currentValue() {
        return currentTimestamp();
    }

    public static String safeString(String text) {
        return text == null ? "" : text;
    }
}
