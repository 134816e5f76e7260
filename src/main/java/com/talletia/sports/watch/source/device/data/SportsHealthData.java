/*
 * Builds a health-data sync request for the watch and sends it as a long-package command under
 * function id "04". The constructor fills four fields, 5 bytes in all, and hands them in order to
 * LongPackageCommandRule, so sendCommand can be called right after construction.
 */
package com.talletia.sports.watch.source.device.data;

import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.longConmand.LongPackageCommandRule;

import java.util.ArrayList;
import java.util.List;

public class SportsHealthData {
    public static final String FUNCTION_SYNC_HEALTH_DATA = "04";
    public static final String TYPE_SOCCER = "08";
    public static final String TYPE_GPS_PATH = "07";
    public static final String TYPE_SPEED = "09";

    private ByteData mSyncOperate = new ByteData(1);
    private ByteData mDataType = new ByteData(1);
    private ByteData mIsToday = new ByteData(1);
    private ByteData mSyncOffset = new ByteData(2).setData(0);

    LongPackageCommandRule mLongPackageCommandRule;

    public SportsHealthData(String type, boolean isTodayData, boolean endSync) {
        // The operate byte is inverted: endSync true sends 0 and false sends 1. The sync offset is
        // always 0, and type is a string such as TYPE_SPEED.
        mSyncOperate.setData(endSync ? 0 : 1);
        mDataType.setData(type);
        mIsToday.setData(isTodayData ? 1 : 0);
        mLongPackageCommandRule = new LongPackageCommandRule();
        mLongPackageCommandRule.setFunctionId(FUNCTION_SYNC_HEALTH_DATA);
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
