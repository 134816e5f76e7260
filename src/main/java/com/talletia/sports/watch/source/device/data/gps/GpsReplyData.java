/*
 * Parses one package of a GPS-path sync reply into header fields and a list of GPS points, and
 * helps join the packages of a multi-package transfer. The string constructor reads each ByteData
 * field in wire order, each setData returning the offset past the field it read. The empty
 * constructor gives an accumulator that collects points from later packages through addGps or
 * addAllGps. isFirstPkg, isLastPkg and noGpsPkg tell where a package sits among the total.
 */
package com.talletia.sports.watch.source.device.data.gps;

import android.util.Log;

import com.talletia.sports.ble.Util;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.operator.data.GPS;

import java.util.ArrayList;
import java.util.List;

public class GpsReplyData {
    private static final String TAG = "GpsReplyData";
    public ByteData mSyncOperate = new ByteData(1);
    public ByteData mDataType = new ByteData(1);
    public ByteData mIsToday = new ByteData(1);

    public ByteData mDataStartOffset = new ByteData(2);
    public ByteData mItemCount = new ByteData(2);
    public ByteData mHeadSize = new ByteData(2);
    public ByteData mDataSize = new ByteData(4);

    public ByteData mHaveNextData = new ByteData(1);
    public ByteData mTotalPkg = new ByteData(2);
    public ByteData mPkgIndex = new ByteData(2);
    private ByteData mVersion = new ByteData(1);
    public ByteData mYear = new ByteData(2);
    public ByteData mMonth = new ByteData(1);
    public ByteData mDay = new ByteData(1);
    public ByteData mHour = new ByteData(1);
    public ByteData mMinute = new ByteData(1);
    public ByteData mSecond = new ByteData(1);
    public ByteData mGpsCount = new ByteData(2);

    public List<GPS> mGpsList = new ArrayList<>();

    public GpsReplyData() {

    }

    /**
     * Layout: a 14-byte header, 2-byte package total and 2-byte package index, 1-byte version, 7
     * bytes of date, a 2-byte point count, then 18 bytes per point (2-byte index, 8-byte
     * longitude, 8-byte latitude); two points end at byte 64.
     */
    public GpsReplyData(String data) {
        mGpsList.clear();
        int offset = 0;
        byte[] gpsData = Util.getHexBytes(data);

        offset = mSyncOperate.setData(gpsData, offset);
        offset = mDataType.setData(gpsData, offset);
        offset = mIsToday.setData(gpsData, offset);
        offset = mDataStartOffset.setData(gpsData, offset);
        offset = mItemCount.setData(gpsData, offset);
        offset = mHeadSize.setData(gpsData, offset);
        offset = mDataSize.setData(gpsData, offset);
        offset = mHaveNextData.setData(gpsData, offset);
        // When nothing follows the 14 header bytes, only the header was sent and no later field is
        // read from this reply.
        if (offset < gpsData.length) {
            offset = mTotalPkg.setData(gpsData, offset);
            offset = mPkgIndex.setData(gpsData, offset);
            offset = mVersion.setData(gpsData, offset);
            offset = mYear.setData(gpsData, offset);
            offset = mMonth.setData(gpsData, offset);
            offset = mDay.setData(gpsData, offset);
            offset = mHour.setData(gpsData, offset);
            offset = mMinute.setData(gpsData, offset);
            offset = mSecond.setData(gpsData, offset);
            offset = mGpsCount.setData(gpsData, offset);
            int itemCount = mGpsCount.getInt();
            ByteData index = new ByteData(2);
            ByteData longitudeData = new ByteData(8);
            ByteData latitudeData = new ByteData(8);
            // Stops at the end of the bytes or on any exception while reading a point, keeping
            // points already added, so isGpsCountRight returns false for a package that was cut
            // short.
            for (int i = 0; i < itemCount; i++) {
                if (offset >= gpsData.length) {
                    return;
                }
                try {
                    offset = index.setData(gpsData, offset);
                    offset = longitudeData.setData(gpsData, offset);
                    offset = latitudeData.setData(gpsData, offset);
                    mGpsList.add(new GPS(index.getInt(), longitudeData.getDouble(), latitudeData.getDouble()));
                    Logs.d(TAG, "longitude " + longitudeData.getDouble() + " latitude " + latitudeData.getDouble());
                } catch (Exception e) {
                    Log.e(TAG, "parse gps error : ", e);
                    return;
                }
            }
        } else {
            Log.d(TAG, "no gps data");
        }
    }

    public void addGps(GPS gps) {
        mGpsList.add(gps);
    }

    public boolean isGpsCountRight() {
        return mGpsCount.getInt() == mGpsList.size();
    }

    /**
     * Package indexes start at 1, so a package whose index equals the total is the last one; with
     * a total of 3, index 1 is first and index 3 is last.
     */
    public boolean isFirstPkg() {
        return mPkgIndex.getInt() == 1;
    }

    public void addAllGps(GpsReplyData gpsReplyData) {
        mGpsList.addAll(gpsReplyData.mGpsList);
    }

    public boolean noGpsPkg() {
        return mTotalPkg.getInt() == 0;
    }

    public boolean isSyncEnd() {
        return mSyncOperate.getInt() == 1;
    }

    public boolean isLastPkg() {
        return mTotalPkg.getInt() == mPkgIndex.getInt();
    }
}
