/*
 * Holds the summary and per-segment detail of one swim session, decoded from a device reply and
 * stored as JSON under short keys. parse copies each ByteField of a SwimReplyData into a plain
 * int, turns the reply's date parts into epoch seconds, and appends one detail item per reply
 * item. getMainPosture maps the stored posture code to a string resource id for display.
 */
package com.talletia.sports.watch.source.db.entity.sports;

import com.google.gson.annotations.SerializedName;

import com.talletia.sports.R;
import com.talletia.sports.watch.source.device.data.SwimReplyData;

import com.talletia.sports.utils.DateUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class SwimmingContentDb {
    @SerializedName("date")
    public long mDateSecond;

    @SerializedName("type")
    public int mType;

    @SerializedName("dateOffset")
    public int mDataStartOffset;

    @SerializedName("calories")
    public int mCalories;

    @SerializedName("distance")
    public int mDistance;

    @SerializedName("confirmDis")
    public int mConfirmDistance;

    @SerializedName("trips")
    public int mTrips;

    @SerializedName("duration")
    public int mDuration;

    @SerializedName("avgSwolf")
    public int mAvgSwolf;

    @SerializedName("posture")
    public int mPosture;

    @SerializedName("poolDis")
    public int mPoolDistance;

    @SerializedName("totalStrokes")
    public int mTotalStrokes;

    @SerializedName("avgArmPull")
    public int mAvgArmPull;

    @SerializedName("maxArmPull")
    public int mMaxArmPull;

    /**
     * Starts empty and parse only appends to it, so parsing two replies into the same object
     * concatenates their details.
     */
    @SerializedName("detail")
    public List<ItemData> mSwimmingList = new ArrayList<>();
    public static class ItemData {
        @SerializedName("swolf")
        public int mSwolf;
        @SerializedName("posture")
        public int mPosture;
        @SerializedName("strokesNum")
        public int mStrokesNum;
        @SerializedName("duration")
        public int mDuration;
        @SerializedName("distance")
        public int mDistance;

        /**
         * Copies the five values of a decoded reply item one to one.
         */
        public ItemData(SwimReplyData.ItemData replyItem) {
            mSwolf = replyItem.mSwolf;
            mPosture = replyItem.mPosture;
            mStrokesNum = replyItem.mStrokesNum;
            mDuration = replyItem.mDuration;
            mDistance = replyItem.mDistance;
        }
    }

    public void parse(SwimReplyData replyData) {
        // LocalDateTime.of throws DateTimeException for out-of-range parts such as month 13 or day
        // 0. Unlike BaseReplyData.getDateTime, nothing here catches it, so the exception reaches
        // the caller.
        LocalDateTime dateTime = LocalDateTime.of(replyData.mYear.getValue(),
                replyData.mMonth.getValue(), replyData.mDay.getValue(),
                replyData.mHour.getValue(), replyData.mMinute.getValue(),
                replyData.mSecond.getValue());
        mDateSecond = DateUtils.toEpochSecond(dateTime);
        mDataStartOffset = replyData.mDataStartOffset.getValue();
        mType = replyData.mType.getValue();
        mCalories = replyData.mCalories.getValue();
        mDistance = replyData.mDistance.getValue();
        mConfirmDistance = replyData.mConfirmDistance.getValue();
        mTrips = replyData.mTrips.getValue();
        mDuration = replyData.mDuration.getValue();
        mAvgSwolf = replyData.mAvgSwolf.getValue();
        mTotalStrokes = replyData.mTotalStrokes.getValue();
        mPosture = replyData.mPosture.getValue();
        mPoolDistance = replyData.mPoolDistance.getValue();
        mAvgArmPull = replyData.mAvgArmPull.getValue();
        mMaxArmPull = replyData.mMaxArmPull.getValue();
        // Each reply item becomes a new detail item after any existing ones; an empty reply list
        // adds nothing.
        for (SwimReplyData.ItemData data : replyData.mSwimList) {
            mSwimmingList.add(new ItemData(data));
        }
    }

    /**
     * Codes 2 to 5 select breaststroke, freestyle, butterfly and backstroke. Code 1, 0 and any
     * other value give the unknown string. For example, mPosture 3 returns the freestyle id and 7
     * returns the unknown id.
     */
    public int getMainPosture() {
        int res = R.string.str_swim_posture_unknown;
        switch (mPosture) {
            case 1:
                res = R.string.str_swim_posture_unknown;
                break;
            case 2:
                res = R.string.str_swim_posture_breaststroke;
                break;
            case 3:
                res = R.string.str_swim_posture_freestyle;
                break;
            case 4:
                res = R.string.str_swim_posture_butterfly;
                break;
            case 5:
                res = R.string.str_swim_posture_backstroke;
                break;
            default:
                break;
        }
        return res;
    }

}
