/*
 * Builds the daily goals message under command 0x03 and key 0x03: a type byte, then step goal,
 * sleep hour and minute, calorie goal and distance goal. Each setter stores one field and returns
 * this, so calls chain in any order before createCommand reads all fields at once. Fields never
 * set are still written with whatever their ByteData holds.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;
import com.talletia.sports.utils.Logs;

import java.util.Arrays;
import java.util.List;

/**
 * 该类为 每日目标设置 数据发送类
 */
public class DailyGoals extends BaseCommandData {
    private static final String TAG = "DailyGoals";

    /**
     * Values for setType; the layout is the same whichever type is chosen, since createCommand
     * always writes every goal field.
     */
    public static final int GOAL_TYPE_STEP = 0;

    public static final int GOAL_TYPE_CAL = 1;

    public static final int GOAL_TYPE_DIS = 2;

    public static final int GOAL_TYPE_BATCH_ALL = 4; // 0000 0100

    private ByteData mCmd = new ByteData(1).setData("03");

    private ByteData mKey = new ByteData(1).setData("03");

    private ByteData mType = new ByteData(1);

    /**
     * Step, calorie and distance goals are declared 4 wide, sleep hour and minute 1 wide.
     */
    private ByteData mStepGoal = new ByteData(4);

    private ByteData mSleepHour = new ByteData(1);

    private ByteData mSleepMinute = new ByteData(1);

    private ByteData mCalorieGoal = new ByteData(4);

    private ByteData mDistanceGoal = new ByteData(4);

    public DailyGoals setType(int type){
        mType.setData(type);
        return this;
    }

    public DailyGoals setStepGoal(long step) {
        mStepGoal.setData(step);
        // Logs the long passed in next to getInt of the stored field, so a value that does not
        // survive storing shows up as two different numbers.
        Logs.d(TAG, "stepGoal -> stepGoal = " + step + "byte data value = " + mStepGoal.getInt());
        return this;
    }

    public DailyGoals setSleepHour(int hour) {
        mSleepHour.setData(hour);
        return this;
    }

    public DailyGoals setSleepMinute(int minute) {
        mSleepMinute.setData(minute);
        return this;
    }

    public DailyGoals setCalorieGoal(long calories) {
        mCalorieGoal.setData(calories);
        Logs.d(TAG, "setCalorieGoal -> calorieGoal = " + calories + "byte data value = " + mCalorieGoal.getInt());
        return this;
    }

    public DailyGoals setDistanceGoal(long dis) {
        mDistanceGoal.setData(dis);
        return this;
    }

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder().add(mCmd).add(mKey).add(mType)
                .add(mStepGoal).add(mSleepHour).add(mSleepMinute)
                .add(mCalorieGoal).add(mDistanceGoal)
                .build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        return Arrays.asList(createCommand());
    }
}
