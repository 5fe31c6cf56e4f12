package com.ralnenor;

public class ByteUtils {
    public static int toUnsigned(byte b) {
        return b & 0xff;
    }

    /**
     * Upper-case hex of an int without leading zeros, e.g. 0x9F02 gives "9F02".
     */
    public static String toHex(int value) {
        return Integer.toHexString(value).toUpperCase();
    }

    /**
     * Upper-case hex, two digits per byte; "" for null.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /**
     * Two hex digits per byte, either case; a trailing odd digit is dropped.
     */
    public static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
