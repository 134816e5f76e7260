/*
 * Builds a single message under command 0x05 and key 0x02 whose last byte is the call status given
 * to setStatus. createCommand reads mStatus on each call, so the value in force at that moment is
 * sent.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

/**
 * 该类为 来电接听/拒绝通知 数据发送类
 */
public class CallingStatus extends BaseCommandData {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status { }

    /**
     * Values meant for setStatus, alongside STATUS_HANG_UP.
     */
    public static final int STATUS_ANSWER = 0x01;

    public static final int STATUS_HANG_UP = 0x02;

    private ByteData mCmd = new ByteData(1).setData("05");

    private ByteData mKey = new ByteData(1).setData("02");

    private ByteData mStatus = new ByteData(1);

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder()
                .add(mCmd).add(mKey).add(mStatus).build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        // Arrays.asList returns a fixed-size list holding the one command.
        return Arrays.asList(createCommand());
    }

    public void setStatus(@Status int type) {
        mStatus.setData(type);
    }
}
