package com.norbero.bmt.tools;

/**
 * The rules of a new password: letters and digits only, both present, 6 to 16 characters
 * (toast_passwd_ok).
 */
public class PwdCheckUtil {

    public static final int MIN_LEN = 6;
    public static final int MAX_LEN = 16;

    /**
     * True when the text holds only ASCII letters and digits and at least one of each.
     */
    public static boolean isLetterDigit(String str) {
        if (str == null) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else {
                return false;
            }
        }
        return letter && digit;
    }

    /**
     * True when the length is between 6 and 16.
     */
    public static boolean pwdLen(String str) {
        return str != null && str.length() >= MIN_LEN && str.length() <= MAX_LEN;
    }
}
