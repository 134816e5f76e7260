package com.talletia.zdm.engine.util;

/**
 * Base64 for the credentials and nonces; decoding skips line breaks and other non-alphabet
 * characters. A null argument gives null.
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return data == null ? null : java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return data == null ? null : java.util.Base64.getMimeDecoder().decode(data);
    }

    public static byte[] decode(String data) {
        return data == null ? null : decode(data.getBytes());
    }
}
