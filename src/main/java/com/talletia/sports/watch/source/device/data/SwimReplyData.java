package com.talletia.sports.watch.source.device.data;

import com.talletia.sports.utils.Logs;

import com.talletia.sports.ble.tellavio.data.ByteData;

import java.util.ArrayList;
import java.util.List;

/**
 * Swim reply: a header, a 7-byte date, 27 bytes of summary, then 8-byte items. Items start at 14 +
 * 7 + 27 = 48.
 */
public class SwimReplyData extends BaseReplyData {
    private static final String TAG = "SwimReplyData";

    public ByteData mVersion = new ByteData(1);

    public ByteData mType = new ByteData(1);

    public ByteData mCalories = new ByteData(2);

    public ByteData mDistance = new ByteData(2);

    public ByteData mConfirmDistance = new ByteData(2);

    public ByteData mTrips = new ByteData(2);

    public ByteData mDuration = new ByteData(2);

    public ByteData mAvgSwolf = new ByteData(2);

    public ByteData mTotalStrokes = new ByteData(2);

    public ByteData mPosture = new ByteData(1);

    public ByteData mPoolDistance = new ByteData(2);

    public ByteData mAvgArmPull = new ByteData(2);

    public ByteData mMaxArmPull = new ByteData(2);

    public ByteData mSwimDataSize = new ByteData(4);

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
        // Compares the header item count with the items actually parsed, so a reply cut short is
        // reported as wrong.
        return mItemCount.getInt() == mSwimList.size();
    }

    @Override
    public boolean isNoData() {
        return mItemCount.getInt() == 0;
    }

    @Override
    protected int parseReplyBytesData(byte[] bytes) {
        // Cleared first so that reparsing the same object does not keep old items.
        mSwimList.clear();
        int index = super.parseReplyBytesData(bytes);
        // A header-only reply has no date or body to read, and the date fields keep their previous
        // values.
        if (index >= bytes.length) {
            Logs.w(TAG, "no swim data");
            return index;
        }
        index = mYear.setData(bytes, index);
        index = mMonth.setData(bytes, index);
        index = mDay.setData(bytes, index);
        index = mHour.setData(bytes, index);
        index = mMinute.setData(bytes, index);
        index = mSecond.setData(bytes, index);
        index = mVersion.setData(bytes, index);
        index = mType.setData(bytes, index);
        index = mCalories.setData(bytes, index);
        index = mDistance.setData(bytes, index);
        index = mConfirmDistance.setData(bytes, index);
        index = mTrips.setData(bytes, index);
        index = mDuration.setData(bytes, index);
        index = mAvgSwolf.setData(bytes, index);
        index = mTotalStrokes.setData(bytes, index);
        index = mPosture.setData(bytes, index);
        index = mPoolDistance.setData(bytes, index);
        index = mAvgArmPull.setData(bytes, index);
        index = mMaxArmPull.setData(bytes, index);
        index = mSwimDataSize.setData(bytes, index);
        // each swim item takes 8 bytes
        int swimCount = mSwimDataSize.getInt() / 8;
        // The fields are reused for each item; values are copied into ItemData before the next
        // read.
        ByteData itemSwolf = new ByteData(1);
        ByteData itemPosture = new ByteData(1);
        ByteData itemStrokesNum = new ByteData(2);
        ByteData itemDuration = new ByteData(2);
        ByteData itemDistance = new ByteData(2);
        try {
            for (int i = 0; i < swimCount; i++) {
                // Stops when the bytes run out before the count derived from mSwimDataSize is
                // reached.
                if (index >= bytes.length) {
                    break;
                }
                index = itemSwolf.setData(bytes, index);
                index = itemPosture.setData(bytes, index);
                index = itemStrokesNum.setData(bytes, index);
                index = itemDuration.setData(bytes, index);
                index = itemDistance.setData(bytes, index);
                mSwimList.add(new ItemData(itemSwolf.getInt(), itemPosture.getInt(),
                        itemStrokesNum.getInt(), itemDuration.getInt(), itemDistance.getInt()));
            }
        } catch (Exception e){
            Logs.e(TAG, "parse swim error : " + e);
        }
        return index;
    }

}
