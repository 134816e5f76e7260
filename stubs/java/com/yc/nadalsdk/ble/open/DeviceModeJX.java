package com.yc.nadalsdk.ble.open;

/**
 * Stand-in for the second watch family's SDK (not to be had): called members only. The functions
 * the connected watch of that family reports; the watch WatchDevice stands in for has them all.
 */
public final class DeviceModeJX {
    private DeviceModeJX() {
    }

    /** Whether the watch has this function of its third function set (16: frequent contacts). */
    public static boolean isHasFunction_3(int function) {
        return true;
    }
}
