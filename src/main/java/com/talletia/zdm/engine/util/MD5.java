/*
 * Holds one shared SHA1PRNG generator and one shared MD5 digest, both set up once at class load,
 * and offers nonce creation and hashing over them.
 */
package com.talletia.zdm.engine.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class MD5 {

    private static SecureRandom random;

    private static MessageDigest md;

    static {
        try {
            randomGeneratorInit();
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected MD5() {
    }

    public static byte[] getNextNonce() {
        byte[] nonce = new byte[16];

        random.nextBytes(nonce);
        for (int i = 0; i < nonce.length; i++) {
            // A byte outside 32 to 128 becomes (value mod 64) + 32, so every result lies in 32 to
            // 128; for example, 200 becomes 8 + 32 = 40.
            if ((nonce[i]&0xFF) < 32 || (nonce[i]&0xFF) > 128) {
                nonce[i] = (byte) ((nonce[i] & 0xFF) % 64 + 32);
            }
        }

        return nonce;
    }

    public static byte[] digest(byte[] expression) {
        // Locking the shared digest keeps each call's reset and digest from interleaving with
        // another thread's.
        synchronized (md) {
            md.reset();
            return md.digest(expression);
        }
    }

    private static void randomGeneratorInit() throws NoSuchAlgorithmException {
        random = SecureRandom.getInstance("SHA1PRNG");
    }
}
