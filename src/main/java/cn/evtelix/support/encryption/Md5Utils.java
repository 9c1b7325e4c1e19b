/*
 * Hashes text to an MD5 hex string.
 */
package cn.evtelix.support.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * Lower-case hex of the UTF-8 text's MD5; null when the text is null.
     */
    public static String encodeByMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            // The 16-byte digest becomes 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte unsigned, so -1 prints as "ff" instead of a
                // sign-extended value, and %02x keeps the leading zero, so 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
