/*
 * Wraps one chunk of file content as a BLE message under command 0xD1 and key 0x02, with a
 * one-byte error code ahead of the chunk. getAllToBleCommand returns exactly one array, so each
 * instance carries exactly one chunk.
 */
package com.talletia.sports.ble.tellavio.longConmand.transfer;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.util.Collections;
import java.util.List;

/**
 * 该类为 发送文件内容 数据发送类
 */
class TransferContent extends BaseCommandData {
    private static final ByteData CMD = new ByteData(1).setData(0xD1);
    private static final ByteData KEY = new ByteData(1).setData(0x02);

    private ByteData errorCode = new ByteData(1);
    private ByteData buffer;

    public TransferContent(int errorCode, byte[] buffer) {
        this.errorCode.setData(errorCode);
        // Sizes the field from the array itself, so the message length follows the chunk; a null
        // buffer throws NullPointerException at buffer.length.
        this.buffer = new ByteData(buffer.length).setData(buffer);
    }

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder()
                .add(CMD)
                .add(KEY)
                .add(errorCode)
                .add(buffer)
                .build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        return Collections.singletonList(createCommand());
    }
}
