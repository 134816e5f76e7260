/*
 * Parses a speed sync reply from the watch into header fields and a list of Speed values, then
 * offers checks on the result. parseReplyData converts the reply string with Util.getHexBytes and
 * fills each ByteData field in wire order. Each setData call returns the offset just past the
 * field it read, which feeds the next call. The checks and getDateTime read whatever fields the
 * last parse left behind, so parseReplyData must be called first.
 */
package com.talletia.sports.watch.source.device.data;

import android.util.Log;

import com.talletia.sports.ble.Util;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.watch.source.data.Speed;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class SpeedReplyData {
    private static final String TAG = "SpeedReplyData";
    public ByteData mSyncOperate = new ByteData(1);
    public ByteData mDataType = new ByteData(1);
    public ByteData mIsToday = new ByteData(1);

    public ByteData mDataStartOffset = new ByteData(2);
    public ByteData mItemCount = new ByteData(2);
    public ByteData mHeadSize = new ByteData(2);
    public ByteData mDataSize = new ByteData(4);

    public ByteData mHaveNextData = new ByteData(1);
    private ByteData mVersion = new ByteData(1);
    public ByteData mYear = new ByteData(2);
    public ByteData mMonth = new ByteData(1);
    public ByteData mDay = new ByteData(1);
    public ByteData mHour = new ByteData(1);
    public ByteData mMinute = new ByteData(1);
    public ByteData mSecond = new ByteData(1);
    public ByteData mSpeedCount = new ByteData(2);

    public List<Speed> mSpeedList = new ArrayList<>();

    /**
     * Layout: a 14-byte header, then 8 bytes of version and date, a 2-byte item count, and 5 bytes
     * per item; with a count of 3 the items occupy bytes 24 to 38. The list is cleared first so
     * one object can be reused for the next reply.
     */
    public void parseReplyData(String data) {
        mSpeedList.clear();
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
        // A reply that ends right after the 14-byte header carries no body, so the version, date
        // and count fields are not touched by this parse.
        if (offset < gpsData.length) {
            offset = mVersion.setData(gpsData, offset);
            offset = mYear.setData(gpsData, offset);
            offset = mMonth.setData(gpsData, offset);
            offset = mDay.setData(gpsData, offset);
            offset = mHour.setData(gpsData, offset);
            offset = mMinute.setData(gpsData, offset);
            offset = mSecond.setData(gpsData, offset);
            offset = mSpeedCount.setData(gpsData, offset);
            int itemCount = mSpeedCount.getInt();
            ByteData idData = new ByteData(1);
            ByteData speedData = new ByteData(4);
            // Parsing stops early, keeping items already added, when the bytes run out before the
            // declared count or when reading an item throws; isCountRight then returns false. The
            // one-byte id is read only to advance the offset.
            for (int i = 0; i < itemCount; i++) {
                if (offset >= gpsData.length) {
                    return;
                }
                try {
                    offset = idData.setData(gpsData, offset);
                    offset = speedData.setData(gpsData, offset);
                    mSpeedList.add(new Speed(speedData.getInt()));
                } catch (Exception e) {
                    Log.e(TAG, "parse speed error : ", e);
                    return;
                }
            }
        } else {
            Log.d(TAG, "no gps data");
        }
    }

    public boolean isCountRight() {
        return mSpeedCount.getInt() == mSpeedList.size();
    }

    public boolean isNoData() {
        return mSpeedCount.getInt() == 0;
    }

    public boolean isSyncEndOperate() {
        return mSyncOperate.getInt() == 1;
    }

    /**
     * LocalDateTime.of throws DateTimeException for out-of-range parts such as month 13 or day 0;
     * that is logged and null is returned, so callers must check for null.
     */
    public LocalDateTime getDateTime() {
        try {
            return LocalDateTime.of(mYear.getInt(), mMonth.getInt(), mDay.getInt(), mHour.getInt(), mMinute.getInt(), mSecond.getInt());
        } catch (DateTimeException e) {
            Log.e(TAG, "getDateTime Error : ", e);
        }
        return null;
    }
}
