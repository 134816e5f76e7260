/*
 * Groups five Gson holder classes, each mapping one JSON key to a single int threshold for the
 * anaerobic, aerobic, warm-up, burning and XGames zones. The outer class has no fields, so each
 * holder is parsed on its own.
 */
package com.talletia.sports.Data.account;

import com.google.gson.annotations.SerializedName;

public class UserConfiger {
    public static class AnaerobicExerciseHeartRateThreshold {
        @SerializedName("anaerobicThreshold")
        public int mAnaerobicThreshold;
    }

    public static class AerobicExerciseHeartRateThreshold {
        @SerializedName("aerobicThreshold")
        public int mAerobicThreshold;
    }

    public static class WarmUpHeartRateThreshold {
        @SerializedName("warmUpThreshold")
        public int mWarmUpThreshold;
    }

    public static class BurningHeartRateThreshold {
        @SerializedName("burningThreshold")
        public int mBurningThreshold;
    }

    public static class XGamesHeartRateThreshold {
        @SerializedName("XGamesThreshold")
        public int mXGamesThreshold;
    }
}
