/*
 * Holds the query keys for read requests sent with command byte 0x02 and builds a request from any
 * one of them. createGetCmdByKey is static and keeps no state: it puts the shared command byte
 * ahead of the given key, so a request is just those two fields. The keys are public one-byte
 * constants in three ranges: 0x01 to 0x11, 0xA0 to 0xA5, and 0xF0 and 0xF3.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

public class AllGetCommand {
    /**
     * Private, so callers choose only the key; the command byte is the same for every request.
     */
    private static final ByteData CMD = new ByteData(1).setData(0x02);
    /**
     * 获取硬件版本型号
     */
    public static final ByteData KEY_GET_DEVICE_INFO = new ByteData(1).setData(0x01);

    /**
     * 获取功能集
     */
    public static final ByteData KEY_GET_FUNCTION_SET = new ByteData(1).setData(0x02);

    /**
     * 获取扩展功能集
     */
    public static final ByteData KEY_GET_EXTENDED_FUNCTION_SET = new ByteData(1).setData(0x07);

    /**
     * 获取蓝牙地址
     */
    public static final ByteData KEY_GET_BT_ADDRESS = new ByteData(1).setData(0x04);

    /**
     * 获取电量
     */
    public static final ByteData KEY_GET_BATTERY_LEVEL = new ByteData(1).setData(0x05);

    /**
     * 获取版本信息
     */
    public static final ByteData KEY_GET_VERSION = new ByteData(1).setData(0x11);


    /**
     * 获取时间
     */
    public static final ByteData KEY_GET_TIME = new ByteData(1).setData(0x03);

    /**
     * 获取运动健康数据
     */
    public static final ByteData KEY_GET_SPORT_HEALTHY_DATA = new ByteData(1).setData(0xA0);

    /**
     * 获取GPS信息
     */
    public static final ByteData KEY_GET_GPS_INFO = new ByteData(1).setData(0xA3);

    /**
     * 获取GPS状态
     */
    public static final ByteData KEY_GET_GPS_STATUS = new ByteData(1).setData(0xA5);

    /**
     * 获取手表BLE协商的MTU
     */
    public static final ByteData KEY_GET_BT_MTU = new ByteData(1).setData(0xF0);

    /**
     * 获取sn号
     */
    public static final ByteData KEY_GET_DEVICE_SN = new ByteData(1).setData(0x06);

    /**
     * 长包用户数据
     */
    public static final ByteData KEY_GET_LONG_PACKET_USER_DATA = new ByteData(1).setData(0xF3);

    /**
     * 获取设备型号
     */
    public static final ByteData KEY_GET_DEVICE_MODEL = new ByteData(1).setData(0xA1);

    /**
     * Accepts any ByteData, not only the constants above, and adds it exactly as given after CMD.
     */
    public static byte[] createGetCmdByKey(ByteData key) {
        return new ByteDataList.Builder()
                .add(CMD)
                .add(key)
                .build().getArray();
    }
}
