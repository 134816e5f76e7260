/*
 * Builds the transfer check message: command 0xD1 and key 0x04, then an offset and a check code,
 * both set once in the constructor. createCommand adds them in that order, and getAllToBleCommand
 * returns that one array.
 */
package com.talletia.sports.ble.tellavio.longConmand.transfer;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.util.Collections;
import java.util.List;

/**
 * 该类为 发送文件传输校验信息 数据发送类
 */
class TransferOffset extends BaseCommandData {
    private static final ByteData CMD = new ByteData(1).setData(0xD1);
    private static final ByteData KEY = new ByteData(1).setData(0x04);

    /**
     * Declared with width 4, like checkCode below.
     */
    private ByteData offset = new ByteData(4);
    private ByteData checkCode = new ByteData(4);

    public TransferOffset(int offset, int checkCode) {
        this.offset.setData(offset);
        this.checkCode.setData(checkCode);
    }

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder()
                .add(CMD)
                .add(KEY)
                .add(offset)
                .add(checkCode)
                .build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        return Collections.singletonList(createCommand());
    }
}
