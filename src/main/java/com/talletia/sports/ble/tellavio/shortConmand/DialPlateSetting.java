/*
 * Builds one message under command 0x03 and key 0xE6 that selects a watch face by the 4-wide id
 * given to the constructor. getAllToBleCommand wraps the single array from createCommand.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.util.Collections;
import java.util.List;

/**
 * 该类为 表盘设置 数据发送类
 */
public class DialPlateSetting extends BaseCommandData {

    /**
     * Hex text of CMD 0x03 and KEY 0xE6 followed by a zero byte, declared here but not read by
     * this class.
     */
    public static final String DIAL_SET_SUCCESS = "03E600";

    private static final ByteData CMD = new ByteData(1).setData(0x03);

    private static final ByteData KEY = new ByteData(1).setData(0xE6);

    private ByteData dialPlateId = new ByteData(4);

    public DialPlateSetting(int dialPlateId) {
        this.dialPlateId.setData(dialPlateId);
    }

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder()
                .add(CMD)
                .add(KEY)
                .add(dialPlateId)
                .build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        return Collections.singletonList(createCommand());
    }
}
