/*
 * Builds a watch-face operation message under command 0x03 and key 0xE4: an operation byte and a
 * 4-wide face id, both set in the constructor. createCommand adds them in that order and
 * getAllToBleCommand returns the one array. The STATUS constants and REPLY_HEADER are public
 * values that this class only declares and never reads.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.util.Collections;
import java.util.List;

/**
 * 该类为 表盘操作（添加/删除/停止） 数据发送类
 */
public class DialPlateOperation extends BaseCommandData {

    /**
     * Hex text of CMD 0x03 followed by KEY 0xE4.
     */
    public static final String REPLY_HEADER = "03E4";
    public static final int OPERATION_TYPE_ADD = 0x01;
    public static final int OPERATION_TYPE_DELETE = 0x02;
    public static final int OPERATION_TYPE_STOP = 0x03;

    public static final int STATUS_FAIL = 0;

    public static final int STATUS_SUCCESS = 1;

    public static final int STATUS_NOT_FOUND = 2;

    /**
     * Lies outside the 0 to 2 range of the other status values.
     */
    public static final int STATUS_NONE = -1;

    private static final ByteData CMD = new ByteData(1).setData(0x03);

    private static final ByteData KEY = new ByteData(1).setData(0xE4);

    private ByteData operation = new ByteData(1);

    private ByteData dialPlateId = new ByteData(4);

    public DialPlateOperation(int operation, int dialPlateId) {
        this.operation.setData(operation);
        this.dialPlateId.setData(dialPlateId);
    }

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder()
                .add(CMD)
                .add(KEY)
                .add(operation)
                .add(dialPlateId)
                .build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        return Collections.singletonList(createCommand());
    }
}
