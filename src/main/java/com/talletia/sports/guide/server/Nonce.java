/*
 * Builds random strings of the requested length, drawing each character uniformly from the 62
 * ASCII letters and digits with one shared SecureRandom; for example, a length of 16 gives 16 such
 * characters.
 */
package com.talletia.sports.guide.server;

import java.security.SecureRandom;

/**
 * Random strings sent with signed account requests.
 */
public class Nonce {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String createNoncestr(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
