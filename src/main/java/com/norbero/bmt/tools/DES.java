/*
 * Triple-DES helper using the DESede algorithm in ECB mode with PKCS5 padding. Keys and ciphertext
 * travel as lowercase hex strings. initSecretKey makes a random 168-bit key and returns its 24
 * encoded bytes as 48 hex characters, which is the format the public encrypt and decrypt methods
 * expect. Encryption runs text to charset bytes, hex key to DESedeKeySpec key, Cipher, then hex.
 * Decryption runs the same steps in reverse. Every overload funnels into the Key-taking encrypt or
 * decrypt, which builds a fresh Cipher on each call, so no state is shared between calls.
 */
package com.norbero.bmt.tools;

import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DES {

    /**
     * ECB with PKCS5 padding gives the same ciphertext each time for the same key and plaintext,
     * and output is always a multiple of 8 bytes.
     */
    private final static String DEFAULT_CIPHER_ALGORITHM = "DESede/ECB/PKCS5Padding";// 默认的加密算法
    private static final String DEFAULT_CHARSET = "UTF-8";//编码
    private static final String KEY_ALGORITHM = "DESede";//加密类型

    public DES() {

    }

    /**
     * 生成168位的密钥
     *
     * @return 密钥
     */
    public static String initSecretKey() throws Exception {
        // 返回生成指定算法密钥生成器的 KeyGenerator 对象
        KeyGenerator kg = KeyGenerator.getInstance(KEY_ALGORITHM);
        // 初始化此密钥生成器，使其具有确定的密钥大小
        kg.init(168);
        // 生成一个密钥
        SecretKey secretKey = kg.generateKey();
        // 获取二进制密钥编码形式
        return toHex(secretKey.getEncoded());
    }

    /**
     * 转换密钥
     *
     * @param key 二进制密钥
     * @return Key 密钥
     */
    private static Key toKey(byte[] key) throws Exception {
        // 实例化DES密钥
        DESedeKeySpec dks = new DESedeKeySpec(key);
        // 实例化密钥工厂
        SecretKeyFactory keyFactory = SecretKeyFactory
                .getInstance(KEY_ALGORITHM);
        // 生成密钥
        return keyFactory.generateSecret(dks);
    }


    /**
     * Encrypts with an already-built Key using the default transformation.
     */
    private static byte[] encrypt(byte[] data, Key key)
            throws Exception {
        return encrypt(data, key, DEFAULT_CIPHER_ALGORITHM);
    }

    /**
     * @param data
     * @param key
     * @return 加密
     */
    public static String encrypt(String data, String key)
            throws Exception {
        // The hex key must decode to at least 24 bytes, or DESedeKeySpec throws
        // InvalidKeyException. Any decoded bytes beyond the first 24 are ignored by that spec.
        byte[] datas = data.getBytes(DEFAULT_CHARSET);
        byte[] bytes = toBytes(key);
        byte[] bt = encrypt(datas, bytes, DEFAULT_CIPHER_ALGORITHM);
        return toHex(bt);
    }

    /**
     * @param data
     * @param key
     * @return 加密
     */
    public static String encrypt(String data, String key, String charset)
            throws Exception {
        // The charset applies only to turning the plaintext into bytes. The key and the output
        // stay hex.
        byte[] datas = data.getBytes(charset);
        byte[] bytes = toBytes(key);
        byte[] bt = encrypt(datas, bytes, DEFAULT_CIPHER_ALGORITHM);
        return toHex(bt);
    }

    /**
     * @param data
     * @param key
     * @return 加密
     */
    private static byte[] encrypt(byte[] data, byte[] key, String cipherAlgorithm)
            throws BadPaddingException, Exception {
        // 还原密钥
        Key k = toKey(key);
        // The byte key is rebuilt into a Key object before the Cipher-level call.
        return encrypt(data, k, cipherAlgorithm);
    }


    private static byte[] encrypt(byte[] data, Key key, String cipherAlgorithm)
            throws Exception {
        // 实例化
        Cipher cipher = Cipher.getInstance(cipherAlgorithm);
        // 使用密钥初始化，设置为加密模式
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // doFinal pads and encrypts the whole input in one step.
        return cipher.doFinal(data);
    }


    /**
     * 解密
     *
     * @param data
     * @param key
     * @return 解密
     */
    public static String decrypt(String data, String key)
            throws BadPaddingException, Exception {
        // Plaintext bytes are read back as UTF-8, matching the two-argument encrypt.
        return decrypt(data, key, DEFAULT_CHARSET);
    }


    public static String decrypt(String data, String key, String charSet)
            throws BadPaddingException, Exception {
        // Both the key and the ciphertext are hex. A wrong key or damaged ciphertext usually
        // surfaces as BadPaddingException from doFinal.
        byte[] bytes = toBytes(key);
        byte[] datas = toBytes(data);
        byte[] bt = decrypt(datas, bytes, DEFAULT_CIPHER_ALGORITHM);
        // charSet must match the one used at encryption, or the text decodes incorrectly.
        return new String(bt, charSet);
    }

    /**
     * @param data
     * @param key
     * @return 解密
     */
    private static byte[] decrypt(byte[] data, byte[] key, String cipherAlgorithm)
            throws BadPaddingException, Exception {
        // 还原密钥
        Key k = toKey(key);
        // Same key rebuilding as the encrypt path.
        return decrypt(data, k, cipherAlgorithm);
    }


    private static byte[] decrypt(byte[] data, Key key, String cipherAlgorithm)
            throws BadPaddingException, Exception {
        // 实例化
        Cipher cipher = Cipher.getInstance(cipherAlgorithm);
        // 使用密钥初始化，设置为解密模式
        cipher.init(Cipher.DECRYPT_MODE, key);
        // 执行操作
        return cipher.doFinal(data);
    }

    /**
     * 16进制字符串转换成byte[]
     *
     * @param hexStr
     * @return
     */
    private static byte[] toBytes(String hexStr) {
        // The input must have even length. With an odd length, the last substring call reads past
        // the end and throws. Each pair is parsed as base-16, so "ff" becomes byte -1.
        byte[] bytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length(); ) {
            int m = Integer.parseInt(hexStr.substring(i, i + 2), 16);
            bytes[i / 2] = (byte) (m & 0xff);
            i += 2;
        }
        return bytes;
    }

    /**
     * 把byte转换成16进制字符串
     *
     * @param byt
     * @return
     */
    private static String toHex(byte byt) {
        // The byte is sign-extended to an int. Shifting left 24 and then unsigned right 24 keeps
        // only the low 8 bits, so -1 becomes 255 ("ff") and 10 becomes "0a" after padding.
        Integer neg = byt << 24 >>> 24;
        String hex = "";
        if (neg < 16)
            hex = "0" + Integer.toString(neg, 16);
        else
            hex = Integer.toString(neg, 16);
        return hex;
    }

    /**
     * 把byte转换成16进制字符串
     *
     * @param bytes
     * @return
     */
    private static String toHex(byte[] bytes) {
        // byte转16进制
        return toHex(bytes, bytes.length);
    }

    /**
     * 把byte转换成16进制字符串
     *
     * @param bytes
     * @return
     */
    private static String toHex(byte[] bytes, int length) {
        // byte转16进制
        if (bytes == null)
            return "";

        // Two lowercase hex characters are appended per byte, so 24 key bytes give 48 characters
        // and 16 cipher bytes give 32.
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < length; i++) {
            sb.append(toHex(bytes[i]));
        }
        return sb.toString();
    }


}
