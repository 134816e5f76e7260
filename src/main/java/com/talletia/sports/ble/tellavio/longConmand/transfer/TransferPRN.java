/*
 * Builds a fixed message under command 0xD1 and key 0x05 whose value byte is always 0x0A. There is
 * no constructor argument or setter, so every instance produces the same bytes.
 */
package com.talletia.sports.ble.tellavio.longConmand.transfer;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.util.Collections;
import java.util.List;

public class TransferPRN extends BaseCommandData {
    private static final ByteData CMD = new ByteData(1).setData(0xD1);
    private static final ByteData KEY = new ByteData(1).setData(0x05);

    /**
     * The only payload, hardcoded here; changing it changes every message this class sends.
     */
    private ByteData prnValue = new ByteData(1).setData(0x0A);

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder()
                .add(CMD)
                .add(KEY)
                .add(prnValue)
                .build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        return Collections.singletonList(createCommand());
    }
}
