package com.talletia.sports.aim;

import android.text.TextUtils;

public class SportTargetUI {
    public int mDailySteps = 8 * 1000;
    public int mDailyCal = 1 * 1000;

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
}
