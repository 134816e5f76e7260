/*
 * Converts an int into a four-byte array, most significant byte first, using shifts and casts.
 */
package com.talletia.zdm.util;

public class ByteUtil {

    /**
     * Big-endian: 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] intToByteArray(int value) {
        return new byte[] {
            (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value
        };
    }
}
