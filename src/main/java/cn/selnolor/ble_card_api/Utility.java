/*
 * Converts between byte arrays and hexadecimal text in three ways: compact uppercase hex, hex
 * parsing that accepts either case, and a spaced, length-prefixed form for logs. Both printers
 * index one shared digit table by each byte's high and low nibble, so their output is always
 * uppercase.
 */
package cn.selnolor.ble_card_api;

/**
 * 描述：字节与十六进制字符串的转换工具
 */
public class Utility {

    /**
     * Index i holds the digit for value i, so a nibble from 0 to 15 picks its character directly.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节数组转十六进制字符串
     *
     * @param bytes 字节数组
     * @return 大写、无分隔符，例如 {0x0A, -1} 得到 "0AFF"；null 或空数组得到 ""
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask clears the sign bits that the shift copies in: -1 shifted gives -1, and
            // masked it gives 15, so 'F'.
            sb.append(HEX[(b >> 4) & 0x0F]);
            sb.append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 十六进制字符串转字节数组，大小写均可，例如 "0aFf" 得到 {0x0A, -1}
     *
     * @param hex 十六进制字符串，两位一个字节
     * @return 字节数组；null 或 "" 得到空数组
     * @throws IllegalArgumentException 长度为奇数或含有非十六进制字符时
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() == 0) {
            return new byte[0];
        }
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("hex string of odd length: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit yields -1 for a character that is not a base-16 digit, and the next
            // check turns that into the exception.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex string: " + hex);
            }
            // For "B0" high is 11 and low is 0, giving 176, which the cast stores as -80.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * 字节数组转成便于日志阅读的字符串，每个字节两位十六进制、空格分隔，并带长度，
     * 例如 {0x00, 0x09, -80} 得到 "[3] 00 09 B0"
     *
     * @param bytes 字节数组
     * @return 日志字符串；null 得到 "null"
     */
    public static String byteToString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3 + 6);
        sb.append('[').append(bytes.length).append(']');
        for (byte b : bytes) {
            sb.append(' ');
            sb.append(HEX[(b >> 4) & 0x0F]);
            sb.append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
