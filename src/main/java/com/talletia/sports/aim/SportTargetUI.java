package com.talletia.sports.aim;

import android.text.TextUtils;

public class SportTargetUI {
    public int mDailySteps = 8 * 1000;
    public int mDailyCal = 1 * 1000;
    /** Minutes; kept in memory only (the sport_target table has no column for it). */
    public int mDailyDuration;

    /**
     * Only one argument is applied. A non-empty steps wins and goal is ignored. The other field
     * keeps its default of 8000 steps or 1000 calories.
     */
    public SportTargetUI(String steps, String goal) {
        if (!TextUtils.isEmpty(steps)) {
            mDailySteps = Integer.valueOf(steps);
        } else if (!TextUtils.isEmpty(goal)){
            mDailyCal = Integer.valueOf(goal);
        }
    }

    /** The newer screens' form (steps, calories, duration), whose SportTarget this is. */
    public SportTargetUI(String steps, String goal, String duration) {
        this(steps, goal);
        if (!TextUtils.isEmpty(duration)) {
            mDailyDuration = Integer.valueOf(duration);
        }
    }

    public int getStep() {
        return mDailySteps;
    }

    public void setStep(int step) {
        mDailySteps = step;
    }

    public int getCalorie() {
        return mDailyCal;
    }

    public void setCalorie(int calorie) {
        mDailyCal = calorie;
    }

    public int getDuration() {
        return mDailyDuration;
    }

    public void setDuration(int duration) {
        mDailyDuration = duration;
    }
}
