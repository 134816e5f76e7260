package com.talletia.sports.ble;

/** Util under the name the reply-data classes use for hex conversion. */
public class HexUtils extends Util {

    public static byte[] toBytes(String hex) {
        return getHexBytes(hex);
    }
}
