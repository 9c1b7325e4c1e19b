/*
 * Builds random alphanumeric strings from a shared SecureRandom.
 */
package cn.evtelix.support;

import java.security.SecureRandom;

public class StrUtils {
    /**
     * 62 symbols, so nextInt(CHARS.length()) picks each position uniformly.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Letters and digits, length characters long.
     */
    public static String getRandomString(int length) {
        // A length of 0 gives ""; a negative length throws when the builder is created.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
