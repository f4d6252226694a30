/*
 * Hashes the UTF-8 bytes of a string with MD5 and hex-encodes the 16-byte digest into 32
 * characters.
 */
package com.norbero.bmt.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text (UTF-8) as 32 lower-case hex characters; passwords are sent this way.
 */
public class Md5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encrypt(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The high nibble is taken first. The shift sign-extends negative bytes, so the
                // 0x0f mask keeps the index in 0 to 15; byte 0xA5 gives 'a', then '5'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on Java platforms; this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
