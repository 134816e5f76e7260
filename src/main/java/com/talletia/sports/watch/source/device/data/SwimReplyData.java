/*
 * Decodes a swim-session reply. After the shared header it reads the session start time and
 * summary values into ByteFields, then a block of per-segment items counted by byte size into a
 * list. isCountRight compares the header's item count with the items actually decoded, and
 * isNoData reports a header item count of zero. SwimmingContentDb.parse later copies these fields
 * into a storable form.
 */
package com.talletia.sports.watch.source.device.data;

import com.talletia.sports.utils.Logs;

import com.talletia.sports.ble.tellavio.data.ByteField;

import java.util.ArrayList;
import java.util.List;

public class SwimReplyData extends BaseReplyData {
    private static final String TAG = "SwimReplyData";

    public ByteField mVersion = new ByteField(1);

    public ByteField mType = new ByteField(1);

    public ByteField mCalories = new ByteField(2);

    public ByteField mDistance = new ByteField(2);

    public ByteField mConfirmDistance = new ByteField(2);

    public ByteField mTrips = new ByteField(2);

    public ByteField mDuration = new ByteField(2);

    public ByteField mAvgSwolf = new ByteField(2);

    public ByteField mTotalStrokes = new ByteField(2);

    public ByteField mPosture = new ByteField(1);

    public ByteField mPoolDistance = new ByteField(2);

    public ByteField mAvgArmPull = new ByteField(2);

    public ByteField mMaxArmPull = new ByteField(2);

    public ByteField mSwimDataSize = new ByteField(4);

    /**
     * Cleared at the start of each parse, so it holds only the items of the latest reply.
     */
    public List<ItemData> mSwimList = new ArrayList<>();

    public SwimReplyData() {
    }

    public static class ItemData {
        public int mSwolf;
        public int mPosture;
        public int mStrokesNum;
        public int mDuration;
        public int mDistance;

        public ItemData(int swolf, int posture, int strokesNum,
                        int duration, int distance) {
            mSwolf = swolf;
            mPosture = posture;
            mStrokesNum = strokesNum;
            mDuration = duration;
            mDistance = distance;
        }

    }

    @Override
    public boolean isCountRight() {
        // False when the reply was cut short, for example a header count of 10 with only 8
        // complete items decoded.
        return mItemCount.getValue() == mSwimList.size();
    }

    @Override
    public boolean isNoData() {
        return mItemCount.getValue() == 0;
    }

    @Override
    protected int parseReplyBytesData(byte[] bytes) {
        // Clearing first keeps items from an earlier reply out of this one when the object is
        // reused.
        mSwimList.clear();
        int index = super.parseReplyBytesData(bytes);
        // A reply that holds only the 14-byte header returns here, and the date and summary fields
        // keep their earlier values.
        if (index >= bytes.length) {
            Logs.w(TAG, "no swim data");
            return index;
        }
        index = mYear.readFrom(bytes, index);
        index = mMonth.readFrom(bytes, index);
        index = mDay.readFrom(bytes, index);
        index = mHour.readFrom(bytes, index);
        index = mMinute.readFrom(bytes, index);
        index = mSecond.readFrom(bytes, index);
        index = mVersion.readFrom(bytes, index);
        index = mType.readFrom(bytes, index);
        index = mCalories.readFrom(bytes, index);
        index = mDistance.readFrom(bytes, index);
        index = mConfirmDistance.readFrom(bytes, index);
        index = mTrips.readFrom(bytes, index);
        index = mDuration.readFrom(bytes, index);
        index = mAvgSwolf.readFrom(bytes, index);
        index = mTotalStrokes.readFrom(bytes, index);
        index = mPosture.readFrom(bytes, index);
        index = mPoolDistance.readFrom(bytes, index);
        index = mAvgArmPull.readFrom(bytes, index);
        index = mMaxArmPull.readFrom(bytes, index);
        index = mSwimDataSize.readFrom(bytes, index);
        // each swim item takes 8 bytes
        int swimCount = mSwimDataSize.getValue() / 8;
        // Scratch fields reused for every item; their widths 1+1+2+2+2 add up to one 8-byte item.
        ByteField itemSwolf = new ByteField(1);
        ByteField itemPosture = new ByteField(1);
        ByteField itemStrokesNum = new ByteField(2);
        ByteField itemDuration = new ByteField(2);
        ByteField itemDistance = new ByteField(2);
        try {
            for (int i = 0; i < swimCount; i++) {
                // Stops early if the bytes end before the computed count. The catch below logs any
                // exception thrown while reading, and items added before it stay in the list.
                if (index >= bytes.length) {
                    break;
                }
                index = itemSwolf.readFrom(bytes, index);
                index = itemPosture.readFrom(bytes, index);
                index = itemStrokesNum.readFrom(bytes, index);
                index = itemDuration.readFrom(bytes, index);
                index = itemDistance.readFrom(bytes, index);
                mSwimList.add(new ItemData(itemSwolf.getValue(), itemPosture.getValue(),
                        itemStrokesNum.getValue(), itemDuration.getValue(), itemDistance.getValue()));
            }
        } catch (Exception e){
            Logs.e(TAG, "parse swim error : " + e);
        }
        // Returns the position after the last byte read.
        return index;
    }

}
