package com.talletia.zdm.engine.util;

public class ByteConverter {

    /**
     * Upper-case hex, two digits a byte: {0x0a, 0xff} gives "0AFF".
     */
    public static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }
}
