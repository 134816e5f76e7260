/*
 * Builds and sends the request that asks the watch to sync either the soccer record or the GPS
 * path, wrapped as a long-package command with function id "04". The constructor packs four
 * fields, 5 bytes in all, in order, so sendCommand can be called right after construction.
 */
package com.talletia.sports.watch.source.device.data.gps;

import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.longConmand.LongPackageCommandRule;

import java.util.ArrayList;
import java.util.List;

public class GpsSyncCmdData {
    public static final String SYNC_HEALTH_DATA = "04";
    public static final String TYPE_SOCCER = "08";
    public static final String TYPE_GPS_PATH = "07";

    private ByteData mSyncOperate = new ByteData(1);
    private ByteData mDataType = new ByteData(1);
    private ByteData mIsToday = new ByteData(1);
    private ByteData mSyncOffset = new ByteData(2).setData(0);

    LongPackageCommandRule mLongPackageCommandRule;

    public GpsSyncCmdData(boolean isTodayData, boolean isSoccer, boolean endSync) {
        // endSync true sends an operate byte of 0 and false sends 1; isSoccer picks type "08" over
        // "07", and the 2-byte sync offset is always 0.
        mSyncOperate.setData(endSync ? 0 : 1);
        mDataType.setData(isSoccer ? TYPE_SOCCER : TYPE_GPS_PATH);
        mIsToday.setData(isTodayData ? 1 : 0);
        mLongPackageCommandRule = new LongPackageCommandRule();
        mLongPackageCommandRule.setFunctionId(SYNC_HEALTH_DATA);
        mLongPackageCommandRule.setValueData(getCmdDataList());
    }

    private List<ByteData> getCmdDataList() {
        List<ByteData> list = new ArrayList<>();
        list.add(mSyncOperate);
        list.add(mDataType);
        list.add(mIsToday);
        list.add(mSyncOffset);
        return list;
    }

    public void sendCommand() {
        mLongPackageCommandRule.sendLongPackageCommand(null);
    }
}
