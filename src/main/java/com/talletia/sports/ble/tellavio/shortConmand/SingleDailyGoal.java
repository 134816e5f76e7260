/*
 * Sets one daily activity goal: setType picks the goal kind and either goal setter writes the
 * four-byte target, and createCommand sends type then target after the command and key bytes.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;
import com.talletia.sports.utils.Logs;

import java.util.Arrays;
import java.util.List;

/**
 * [@Description:]  单项运动目标设置
 */
public class SingleDailyGoal extends BaseCommandData {
    private static final String TAG = "SingleDailyGoal";

    public static final int GOAL_TYPE_STEP = 0;
    public static final int GOAL_TYPE_CAL = 1;
    public static final int GOAL_TYPE_DIS = 2;

    private ByteData mCmd = new ByteData(1).setData("03");
    private ByteData mKey = new ByteData(1).setData("03");
    private ByteData mType = new ByteData(1);
    private ByteData mTarget = new ByteData(4);

    /**
     * Takes any int; only the three GOAL_TYPE_ constants are defined for it.
     */
    public SingleDailyGoal setType(int type) {
        mType.setData(type);
        return this;
    }

    /**
     * Writes the same target field as setStepGoal, so whichever is called last wins, and neither
     * changes mType; the type must be set to match, for example GOAL_TYPE_CAL with a calorie goal.
     */
    public SingleDailyGoal setCalorieGoal(long goal){
        mTarget.setData(goal);
        Logs.d(TAG, "setCalorieGoal -> calorieGoal = " + goal
                + "byte data value = " + mTarget.getInt());
        return this;
    }

    public SingleDailyGoal setStepGoal(long sportGoal){
        mTarget.setData(sportGoal);
        Logs.d(TAG, "stepGoal -> stepGoal = " + sportGoal
                + "byte data value = " + mTarget.getInt());
        return this;
    }

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder()
                .add(mCmd)
                .add(mKey)
                .add(mType)
                .add(mTarget)
                .build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        return Arrays.asList(createCommand());
    }

}
