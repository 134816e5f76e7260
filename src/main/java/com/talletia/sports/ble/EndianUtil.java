package com.talletia.sports.ble;

import java.nio.ByteOrder;

/**
 * Byte order of this machine.
 */
public class EndianUtil {

    public static boolean isLE() {
        return ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
    }
}
