/*
 * Converts between byte arrays and uppercase hex text. commandToBytes strips whitespace before
 * parsing, and convertKey hex-encodes a string's bytes in the platform default charset.
 */
package com.zj.transmission;

/**
 * 十六进制字符串与字节数组的转换
 */
public class HexUtils {

    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * 字节数组转为大写十六进制字符串，例如 {0x90, 0x00} 得到 "9000"
     */
    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed, so the shift sign-extends: (byte)0x90 >> 4 is -7, and masking with
            // 0x0f leaves 9.
            chars[i * 2] = HEX_CHARS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_CHARS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /**
     * 十六进制字符串转为字节数组（大小写均可）；长度为奇数或含非十六进制字符时返回 null
     */
    public static byte[] hexToBytes(String hex) {
        // A null string throws a NullPointerException; an empty string gives an empty array.
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            // For "9f", high is 9 and low is 15, giving 0x9F, stored as the byte -97.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * 指令字符串转为字节数组，指令中可带空格
     */
    public static byte[] commandToBytes(String command) {
        // \s removes spaces, tabs and line breaks; an odd count of remaining digits still returns
        // null.
        return hexToBytes(command.replaceAll("\\s", ""));
    }

    /**
     * 设备名中的密钥字符串按字符编码转为十六进制，例如 "12345678" 得到 "3132333435363738"（16 位，8 字节 DES 密钥）
     */
    public static String convertKey(String key) {
        return bytesToHex(key.getBytes());
    }
}
