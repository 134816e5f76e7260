/*
 * Builds the opening message of a file transfer: command 0xD1 and key 0x01, then file type, a
 * 4-byte size, a compression flag and a 12-byte name field. All values are fixed in the
 * constructor, and createCommand emits them in that order as the single entry of
 * getAllToBleCommand.
 */
package com.talletia.sports.ble.tellavio.longConmand.transfer;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;
import com.talletia.sports.utils.Logs;

import java.util.Collections;
import java.util.List;

import kotlin.text.Charsets;

/**
 * 该类为 发送文件通用信息 数据发送类
 */
class TransferFileStepOne extends BaseCommandData {
    private static final String TAG = "TransferFileStepOne";
    private static final ByteData CMD = new ByteData(1).setData(0xD1);
    private static final ByteData KEY = new ByteData(1).setData(0x01);

    private ByteData type = new ByteData(1);
    private ByteData size = new ByteData(4);
    private ByteData zipFlag = new ByteData(1);
    /**
     * Declared 12 wide whatever the name's length.
     */
    private ByteData fileName = new ByteData(12);

    public TransferFileStepOne(int type, int size, int zipFlag, String fileName) {
        this.type.setData(type);
        this.size.setData(size);
        this.zipFlag.setData(zipFlag);
        // Length is checked in UTF-8 bytes, not characters: a name of four characters that each
        // encode to three bytes already fills all 12.
        final byte[] utf8String = fileName.getBytes(Charsets.UTF_8);
        // An over-long name is only logged; construction continues and the same bytes are still
        // passed to setData.
        if (utf8String.length > 12) {
            Logs.e(TAG, "file name too long fileName = " + fileName);
        }
        this.fileName.setData(utf8String);
    }

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder()
                .add(CMD)
                .add(KEY)
                .add(type)
                .add(size)
                .add(zipFlag)
                .add(fileName)
                .build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        return Collections.singletonList(createCommand());
    }
}
