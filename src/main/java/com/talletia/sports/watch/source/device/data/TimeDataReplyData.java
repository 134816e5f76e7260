/*
 * Decodes a time-series sport reply. After the shared header it reads the start time, a version
 * byte and its own item count, then that many samples of heart rate, pace, speed and swolf into a
 * list. isCountRight and isNoData use this body count, not the header's item count.
 */
package com.talletia.sports.watch.source.device.data;

import com.talletia.sports.utils.Logs;

import com.talletia.sports.ble.tellavio.data.ByteField;

import java.util.ArrayList;
import java.util.List;

public class TimeDataReplyData extends BaseReplyData {

    private static final String TAG = "TimeDataReplyData";

    private ByteField mVersion = new ByteField(1);

    /**
     * Read from the body and used as the loop bound, unlike SwimReplyData, which sizes its loop
     * from a byte length.
     */
    public ByteField mDataItemCount = new ByteField(2);

    public List<ItemData> mTimeDataList = new ArrayList<>();

    public TimeDataReplyData() {
    }

    public static class ItemData {
        private int mHeartRate;
        private int mPace;
        private int mSpeed;
        private int mSwolf;

        public ItemData(int heartRate, int pace, int speed, int swolf) {
            super();
            this.mHeartRate = heartRate;
            this.mPace = pace;
            this.mSpeed = speed;
            this.mSwolf = swolf;
        }

        public int getHeartRate() {
            return mHeartRate;
        }

        public int getPace() {
            return mPace;
        }

        public int getSpeed() {
            return mSpeed;
        }

        public int getSwolf() {
            return mSwolf;
        }
    }

    @Override
    public boolean isCountRight() {
        return mDataItemCount.getValue() == mTimeDataList.size();
    }

    @Override
    public boolean isNoData() {
        return mDataItemCount.getValue() == 0;
    }

    @Override
    protected int parseReplyBytesData(byte[] bytes) {
        // Cleared first so a reused object holds only this reply's samples.
        mTimeDataList.clear();
        int index = super.parseReplyBytesData(bytes);
        // A reply that is only the header returns here, and the date, version and count fields
        // keep their earlier values.
        if (index >= bytes.length) {
            Logs.w(TAG, "no TimeData data");
            return index;
        }
        index = mYear.readFrom(bytes, index);
        index = mMonth.readFrom(bytes, index);
        index = mDay.readFrom(bytes, index);
        index = mHour.readFrom(bytes, index);
        index = mMinute.readFrom(bytes, index);
        index = mSecond.readFrom(bytes, index);
        index = mVersion.readFrom(bytes, index);
        index = mDataItemCount.readFrom(bytes, index);
        // Per-sample widths of 1+2+2+2 make each sample 7 bytes, so 3 samples span 21 bytes after
        // the count.
        ByteField heartRateField = new ByteField(1);
        ByteField paceField = new ByteField(2);
        ByteField speedField = new ByteField(2);
        ByteField swolfField = new ByteField(2);
        int count = mDataItemCount.getValue();
        try {
            for (int i = 0; i < count; i++) {
                // A short buffer ends the loop early and leaves isCountRight false. For example, a
                // count of 5 with 14 bytes left gives 2 samples.
                if (index >= bytes.length) {
                    break;
                }
                index = heartRateField.readFrom(bytes, index);
                index = paceField.readFrom(bytes, index);
                index = speedField.readFrom(bytes, index);
                index = swolfField.readFrom(bytes, index);
                mTimeDataList.add(new ItemData(heartRateField.getValue(), paceField.getValue(),
                        speedField.getValue(), swolfField.getValue()));
            }
        }catch (Exception e){
            // Anything thrown while reading is logged, and the samples decoded up to that point
            // are kept.
            Logs.e(TAG, "parse speed error : " + e);
        }
        return index;
    }
}
