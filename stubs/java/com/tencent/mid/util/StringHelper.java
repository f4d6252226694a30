/*
 * Stand-in for the push SDK's StringHelper (no registry serves it): the one member the app calls.
 */
package com.tencent.mid.util;

public class StringHelper {

    /** "0A1b" -> {0x0A, 0x1B}; null for null or empty text. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }
        hex = hex.toUpperCase();
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
