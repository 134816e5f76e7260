/*
 * Builds a two-field message with command 0x06 and key 0x07 and no payload; getAllToBleCommand
 * returns it as one array.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.util.Collections;
import java.util.List;

/**
 * 该类为 app控制手表状态切换 数据发送类
 */
public class AppControlDevice extends BaseCommandData {
    private static final String TAG = "AppControlDevice";

    /**
     * Set from hex-style strings "06" and "07", unlike the integer values used in other command
     * classes; both fields are declared one byte wide.
     */
    private final ByteData mCmd = new ByteData(1).setData("06");
    private ByteData mKey = new ByteData(1).setData("07");

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder().add(mCmd).add(mKey).build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        return Collections.singletonList(createCommand());
    }
}
