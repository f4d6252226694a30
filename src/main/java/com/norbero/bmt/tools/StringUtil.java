package com.norbero.bmt.tools;

/**
 * Text checks and the masking of personal data (phones, names, meter numbers, addresses).
 */
public class StringUtil {

    private static final char MASK = '*';

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * False for null; otherwise whether the value's text is not blank (a String, a Character that
     * is not a blank or control character, a device by its address).
     */
    public static boolean isNotNull(Object obj) {
        return obj != null && !isNull(obj.toString());
    }

    /**
     * Keeps the first head and the last tail characters and masks each one between, e.g.
     * ciphertext("13812345678", 3, 4) gives "138****5678". Lenient: null gives "", and text too
     * short to mask anything comes back unchanged.
     */
    public static String ciphertext(String str, int head, int tail) {
        if (str == null) {
            return "";
        }
        if (head + tail >= str.length()) {
            return str;
        }
        return mask(str, head, tail);
    }

    /**
     * The same masking as ciphertext, but strict, for callers that fall back to the plain value:
     * throws for null text, a negative count or counts longer than the text. For example
     * ciphertext1("张三丰", 0, 1) gives "**丰" and ciphertext1("123456789", 3, 3) gives
     * "123***789".
     */
    public static String ciphertext1(String str, int head, int tail) {
        if (str == null) {
            throw new IllegalArgumentException("nothing to mask");
        }
        if (head < 0 || tail < 0 || head + tail > str.length()) {
            throw new IllegalArgumentException("cannot keep " + head + "+" + tail + " of " + str.length() + " characters");
        }
        return mask(str, head, tail);
    }

    private static String mask(String str, int head, int tail) {
        StringBuilder sb = new StringBuilder(str.length());
        sb.append(str, 0, head);
        for (int i = head; i < str.length() - tail; i++) {
            sb.append(MASK);
        }
        sb.append(str, str.length() - tail, str.length());
        return sb.toString();
    }
}
