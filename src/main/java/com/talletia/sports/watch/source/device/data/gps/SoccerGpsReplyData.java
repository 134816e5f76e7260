/*
 * Parses a soccer GPS sync reply and reduces its points to two averaged positions instead of
 * keeping a list. Points with state 1 feed mStartGps and points with any other state feed mEndGps,
 * each through SoccerGps.avgGps. mGpsListSize counts the points read so isGpsCountRight can
 * compare it with the declared count. The header is read field by field, each ByteData.setData
 * returning the offset past what it read, and getDateTime builds a timestamp from the date fields.
 */
package com.talletia.sports.watch.source.device.data.gps;

import android.util.Log;

import com.talletia.sports.ble.Util;
import com.talletia.sports.ble.tellavio.data.ByteData;

import java.time.DateTimeException;
import java.time.LocalDateTime;

import javax.annotation.Nullable;

public class SoccerGpsReplyData {
    private static final String TAG_DEBUG = "SoccerGpsReplyData";
    public ByteData mSyncOperate = new ByteData(1);
    public ByteData mDataType = new ByteData(1);
    public ByteData mIsToday = new ByteData(1);

    public ByteData mDataStartOffset = new ByteData(2);
    public ByteData mItemCount = new ByteData(2);
    public ByteData mHeadSize = new ByteData(2);
    public ByteData mDataSize = new ByteData(4);

    public ByteData mHaveNextData = new ByteData(1);
    public ByteData mYear = new ByteData(2);
    public ByteData mMonth = new ByteData(1);
    public ByteData mDay = new ByteData(1);
    public ByteData mHour = new ByteData(1);
    public ByteData mMinute = new ByteData(1);
    public ByteData mSecond = new ByteData(1);
    public ByteData mGpsCount = new ByteData(2);

    public SoccerGps mStartGps;
    public SoccerGps mEndGps;
    public int mGpsListSize = 0;

    public SoccerGpsReplyData() {

    }

    /**
     * Layout: a 14-byte header and one skipped byte, 7 bytes of date, a 2-byte count, then 17
     * bytes per point (1-byte state, 8-byte longitude, 8-byte latitude); three points end at byte
     * 75.
     */
    public SoccerGpsReplyData(String data) {
        byte[] gpsData = Util.getHexBytes(data);

        int pointIndex = 0;
        pointIndex = mSyncOperate.setData(gpsData, pointIndex);
        pointIndex = mDataType.setData(gpsData, pointIndex);
        pointIndex = mIsToday.setData(gpsData, pointIndex);
        pointIndex = mDataStartOffset.setData(gpsData, pointIndex);
        pointIndex = mItemCount.setData(gpsData, pointIndex);
        pointIndex = mHeadSize.setData(gpsData, pointIndex);
        pointIndex = mDataSize.setData(gpsData, pointIndex);
        // one byte after the header is skipped before the date fields
        pointIndex = mHaveNextData.setData(gpsData, pointIndex) + 1;
        // If nothing follows the header and skipped byte, no date or count is read and both
        // averaged points stay null.
        if (pointIndex < gpsData.length) {
            pointIndex = mYear.setData(gpsData, pointIndex);
            pointIndex = mMonth.setData(gpsData, pointIndex);
            pointIndex = mDay.setData(gpsData, pointIndex);
            pointIndex = mHour.setData(gpsData, pointIndex);
            pointIndex = mMinute.setData(gpsData, pointIndex);
            pointIndex = mSecond.setData(gpsData, pointIndex);
            pointIndex = mGpsCount.setData(gpsData, pointIndex);
            int itemCount = mGpsCount.getInt();
            ByteData stateByte = new ByteData(1);
            ByteData longitudeByte = new ByteData(8);
            ByteData latitudeByte = new ByteData(8);
            mEndGps = null;
            mStartGps = null;
            double endLongitude = 0;
            double endLatitude = 0;
            // Running out of bytes breaks instead of returning, unlike the other reply parsers, so
            // the summary logs after the loop still run.
            for (int i = 0; i < itemCount; i++) {
                if (pointIndex >= gpsData.length) {
                    break;
                }
                try {
                    pointIndex = stateByte.setData(gpsData, pointIndex);
                    pointIndex = longitudeByte.setData(gpsData, pointIndex);
                    pointIndex = latitudeByte.setData(gpsData, pointIndex);
                    mGpsListSize++;
                    // The start point averages only state-1 points among the first two items:
                    // states 1,1,1 use items 0 and 1, while states 2,1,1 start from item 1 and
                    // ignore item 2 because i is already 2.
                    if (stateByte.getInt() == 1) {
                        Log.d(TAG_DEBUG, "state = 1 gps  longitude: " + longitudeByte.getDouble() + " latitude: " + latitudeByte.getDouble());
                        if (mStartGps == null) {
                            mStartGps = new SoccerGps(stateByte.getInt(), longitudeByte.getDouble(), latitudeByte.getDouble());
                        } else {
                            if (i < 2) {
                                mStartGps.avgGps(longitudeByte.getDouble(), latitudeByte.getDouble());
                            }
                        }
                    } else {
                        // Every non-1 state is averaged into the end point, however many there
                        // are; endLongitude and endLatitude only feed the log line.
                        endLongitude = longitudeByte.getDouble();
                        endLatitude = latitudeByte.getDouble();
                        Log.d(TAG_DEBUG, "state = 2 gps  longitude: " + endLongitude + " latitude: " + endLatitude);

                        if (mEndGps == null) {
                            mEndGps = new SoccerGps(stateByte.getInt(), longitudeByte.getDouble(), latitudeByte.getDouble());
                        } else {
                            mEndGps.avgGps(longitudeByte.getDouble(), latitudeByte.getDouble());
                        }
                    }
                } catch (Exception e) {
                    // Any read error zeroes the counter, so isGpsCountRight fails for a cut-short
                    // reply, while positions averaged before the error stay set.
                    mGpsListSize = 0;
                    Log.e(TAG_DEBUG, "parse gps error : ", e);
                    break;
                }
            }

            if (mStartGps != null) {
                Log.d(TAG_DEBUG, "mStartGps longitude: " + mStartGps.mLongitude + " latitude: " + mStartGps.mLatitude);
            }
            if (mEndGps != null) {
                Log.d(TAG_DEBUG, "mEndGps longitude: " + mEndGps.mLongitude + " latitude: " + mEndGps.mLatitude);
            }
        } else {
            Log.d(TAG_DEBUG, "no gps data");
        }
    }

    public boolean isGpsCountRight() {
        return mGpsCount.getInt() == mGpsListSize;
    }

    public boolean isSyncEnd() {
        return mSyncOperate.getInt() == 1;
    }

    public boolean noGpsData() {
        return mGpsCount.getInt() == 0;
    }

    /**
     * Returns null, after logging, when a date part is out of range for LocalDateTime.of, such as
     * month 13 or hour 24.
     */
    @Nullable
    public LocalDateTime getDateTime() {
        try {
            return LocalDateTime.of(mYear.getInt(), mMonth.getInt(), mDay.getInt(), mHour.getInt(), mMinute.getInt(), mSecond.getInt());
        } catch (DateTimeException e) {
            Log.e(TAG_DEBUG, "getDateTime Error : ", e);
        }
        return null;
    }
}
