package com.talletia.sports.ble;

/**
 * Integer packing for watch commands, in the watch's byte order (little-endian).
 */
public class ByteUtil {

    public static byte[] int2Bytes(int value) {
        return Util.intToMinByteArray(value);
    }
}
