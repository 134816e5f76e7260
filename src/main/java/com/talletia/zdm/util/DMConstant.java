/*
 * Key names and status codes for the firmware-update flow. Most stored-value keys come from
 * accessor methods that append DeviceInfoUtil.getDeviceId() to a fixed prefix, so each watch gets
 * its own entries. The three public KEY_ fields are used as they are, without a suffix. Each
 * accessor asks for the device id again on every call, so the key returned depends on the device
 * connected at that moment.
 */
package com.talletia.zdm.util;

/**
 * Constant value for DM flow
 *
*/
public class DMConstant {

    /**
     * Prefix only; callers must go through FOTA_STATUS_KEY() to get the per-device key.
     */
    private final static String FOTA_STATUS_KEY = "FOTA_STATUS_KEY";

    // 1 : The status is ready for download firmware.
    // 2: The status is start download firmware .
    // 3: The status is  ready for firmware install.
    // 4: The status is  start install firmware.
    // 5: The status is  firmware install complete.
    public static final int FOTA_STATUS_VALUE_IDLE = 0;
    /**
     * Status codes run from 0 (idle) through 5 (install complete), with 6 marking a failed update
     * package.
     */
    public static final int FOTA_STATUS_VALUE_WAIT_DOWNLOAD = 1;
    public static final int FOTA_STATUS_VALUE_START_DOWNLOAD = 2;
    public static final int FOTA_STATUS_VALUE_WAIT_INSTALL = 3;
    public static final int FOTA_STATUS_VALUE_START_INSTALL = 4;
    public static final int FOTA_STATUS_VALUE_INSTALL_COMPLETE = 5;
    public static final int FOTA_STATUS_VALUE_UPDATE_PACKAGE_FAIL = 6;

    /**
     * These keys carry no device suffix and are not final, so they are shared across devices.
     */
    public static String KEY_PRE_UPDATING_DEVICE_ID = "KEY_PRE_UPDATING_DEVICE_ID";
    public static String KEY_INSTALL_FAILED_TIMES = "KEY_INSTALL_FAILED_TIMES";
    public static String KEY_LAST_INSTALL_IS_FULL_PKG = "KEY_LAST_INSTALL_IS_FULL_PKG";

    public static String FOTA_STATUS_KEY() {
        // Example: if getDeviceId returns "AB12" the key is "FOTA_STATUS_KEYAB12"; a null id would
        // be concatenated as the text "null".
        return FOTA_STATUS_KEY + DeviceInfoUtil.getDeviceId();
    }

    private final static String PRE_DEVICE_VERSION_KEY = "PRE_DEVICE_VERSION_KEY";
    public static String PRE_DEVICE_VERSION_KEY() {
        return PRE_DEVICE_VERSION_KEY + DeviceInfoUtil.getDeviceId();
    }

    private final static String KEY_DOWNLOAD_SIZE = "KEY_DOWNLOAD_SIZE";
    public static String KEY_DOWNLOAD_SIZE() {
        return KEY_DOWNLOAD_SIZE + DeviceInfoUtil.getDeviceId();
    }

    private final static String KEY_TOTAL_SIZE = "KEY_TOTAL_SIZE";
    public static String KEY_TOTAL_SIZE() {
        return KEY_TOTAL_SIZE + DeviceInfoUtil.getDeviceId();
    }

    private final static String KEY_RELEASENOTES = "KEY_RELEASENOTES";
    public static String KEY_RELEASENOTES() {
        return KEY_RELEASENOTES + DeviceInfoUtil.getDeviceId();
    }

    private final static String KEY_TARGET_VERSION = "KEY_TARGET_VERSION";
    public static String KEY_TARGET_VERSION() {
        return KEY_TARGET_VERSION + DeviceInfoUtil.getDeviceId();
    }
}
