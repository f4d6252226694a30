package bmtserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns back the phone number that the app's change-phone screen sends encrypted: 3DES
 * (DESede/ECB/PKCS5Padding) with a 24-byte key made of the key text's UTF-8 bytes, padded with
 * zero bytes or cut to 24, the cipher text in hex. The key text is the seed's settings.smsKey.
 */
class PhoneCipher {

    static String decrypt(String hex, String keyText) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(keyText));
        return new String(cipher.doFinal(fromHex(hex)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key(String keyText) {
        byte[] key = Arrays.copyOf(keyText.getBytes(StandardCharsets.UTF_8), 24);
        return new SecretKeySpec(key, "DESede");
    }

    static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]+")) {
            throw new IllegalArgumentException("not hex");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
