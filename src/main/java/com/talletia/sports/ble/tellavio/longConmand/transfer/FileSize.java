/*
 * Builds the single BLE message that reports a file's total size and the current offset, under
 * command byte 0xD1 with key 0x07. The constructor fills both fields once, and createCommand adds
 * command, key, total size and offset in that order.
 */
package com.talletia.sports.ble.tellavio.longConmand.transfer;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.util.Collections;
import java.util.List;

public class FileSize extends BaseCommandData {

    private static final ByteData CMD = new ByteData(1).setData(0xD1);
    private static final ByteData KEY = new ByteData(1).setData(0x07);

    /**
     * Holds the total size given to the constructor and, like nowOffset, is declared with width 4.
     */
    private ByteData totalFileSize = new ByteData(4);
    private ByteData nowOffset = new ByteData(4);

    public FileSize(int fileSize, int offset) {
        this.totalFileSize.setData(fileSize);
        this.nowOffset.setData(offset);
    }

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder()
                .add(CMD)
                .add(KEY)
                .add(totalFileSize)
                .add(nowOffset)
                .build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        return Collections.singletonList(createCommand());
    }
}
