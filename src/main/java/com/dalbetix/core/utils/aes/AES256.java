/*
 * Encrypts strings to AES-CBC ciphertext and decrypts them back, both directions sharing a fixed
 * IV of sixteen '0' characters and a key made from a string's UTF-8 bytes. encrypt zero-pads the
 * UTF-8 plaintext to a multiple of 16 before the cipher pads it, and decrypt reverses this by
 * dropping trailing zero bytes.
 */
package com.dalbetix.core.utils.aes;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256 {

    public static final String zeroIv;

    /**
     * 初始向量, 由16个字符'0'组成.
     * AES的IV长度必须是16bytes.
     */
    static {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append('0');
        }
        zeroIv = sb.toString();
    }

    /**
     * AES解密, CBC模式, PKCS7填充
     *
     * @param content    密文
     * @param privateKey AES密钥
     * @return 去掉尾部0字节后的明文
     */
    public static String decrypt(byte[] content, String privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // The key length is the UTF-8 byte count of privateKey, so cipher.init fails unless that
        // count is a valid AES key size, such as 32 bytes.
        SecretKeySpec key = new SecretKeySpec(privateKey.getBytes("UTF-8"), "AES"); //设置密钥
        IvParameterSpec iv = new IvParameterSpec(zeroIv.getBytes("UTF-8")); //使用CBC模式，需要一个向量iv

        cipher.init(Cipher.DECRYPT_MODE, key, iv);

        byte[] result = cipher.doFinal(content);
        //去掉加密时补在尾部的0字节
        int realLen = result.length;
        // Walks back from the end, lowering realLen over each 0 byte; for the bytes 'a','b',0,0
        // realLen ends at 2.
        for (int i = result.length - 1; i >= 0; i--) {
            if (result[i] != 0) {
                break;
            } else {
                realLen = i;
            }
        }

        byte[] realResult = new byte[realLen];
        System.arraycopy(result, 0, realResult, 0, realLen);
        return new String(realResult, StandardCharsets.UTF_8);
    }

    /**
     * AES加密, CBC模式, PKCS7填充
     *
     * @param content    明文
     * @param privateKey AES密钥
     * @return 密文字节
     */
    public static byte[] encrypt(String content, String privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        byte[] orgBytes = content.getBytes("UTF-8");
        // Always 1 to 16 bytes: a 5-byte input gets 11 zeros, and a 16-byte input gets a full
        // extra block of 16.
        int paddingSize = 16 - orgBytes.length % 16;
        byte[] plain = new byte[orgBytes.length + paddingSize];
        //明文尾部先用0字节补齐到16字节的整数倍
        for (int i = 0; i < plain.length; i++) {
            if (i < orgBytes.length) {
                plain[i] = orgBytes[i];
            } else {
                plain[i] = 0;
            }
        }
        SecretKeySpec key = new SecretKeySpec(privateKey.getBytes("UTF-8"), "AES"); //设置密钥
        IvParameterSpec iv = new IvParameterSpec(zeroIv.getBytes("UTF-8")); //使用CBC模式，需要一个向量iv

        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return cipher.doFinal(plain);
    }

}
