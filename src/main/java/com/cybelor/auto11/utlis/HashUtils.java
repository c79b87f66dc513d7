/*
 * Computes the MD5 digest of a byte array and renders it as lowercase hexadecimal. The 16-byte
 * digest becomes a 32-character string, two characters per byte.
 */
package com.cybelor.auto11.utlis;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要计算
 */
public class HashUtils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * MD5摘要，返回32位小写十六进制字符串（微信支付签名再转大写）
     */
    public static String hash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            // Two hex characters per digest byte: 16 bytes give 32 characters.
            char[] chars = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Bytes are signed, so the high nibble is taken by shifting and then masking. For
                // byte 0xAB (-85), the shift of the sign-extended int leaves 0x0FFFFFFA, and the
                // mask gives 0xA, written as 'a'. The low nibble 0xB is written as 'b'.
                chars[i * 2] = HEX_DIGITS[(digest[i] >>> 4) & 0x0f];
                chars[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
