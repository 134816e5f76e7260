/*
 * Represents one day's sleep: per-stage totals in minutes, the time of day sleep ended, and an
 * ordered list of stage segments. The loading constructor copies a stored sleep record and splits
 * its second-of-day into hour and minute. It wraps each stored item as a SleepItem and derives
 * wake minutes from the other totals when the stored value is 0. The no-argument constructor
 * leaves every field at its default for callers to fill.
 */
package com.talletia.sports.watch.operator.data;

import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.source.db.entity.daily.SleepData;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class SleepDataOfDay {

    private static final String TAG = "SleepDataOfDay";
    /**
     * Stage codes; SleepItem stores whatever code it is given, without checking it against these.
     */
    public static final int STATUS_WAKE = 1;
    public static final int STATUS_LIGHT_SLEEP = 2;
    public static final int STATUS_DEEP_SLEEP = 3;
    public static final int STATUS_EYE_MOVE = 4;
    public static final int SECOND_OF_MINUTE = 60;
    public static final int MINUTE_OF_HOUR = 60;
    /**
     * That is 3600 seconds per hour and 86400 per day.
     */
    public static final int SECOND_OF_HOUR = SECOND_OF_MINUTE * MINUTE_OF_HOUR;
    public static final int SECOND_OF_DAY = SECOND_OF_HOUR * 24;

    public Day day;
    public int endMinute;
    public int endHour;

    public int totalMinute;
    public int lightSleepMinute;
    public int deepSleepMinute;
    public int wakeMinute;
    public int eyeMoveSleepMinute;
    public List<SleepItem> itemList = new ArrayList<>();
    /**
     * Set once in the loading constructor; addSleepItem does not update it.
     */
    public int sleepItemCount;

    public int sleepScore;
    public int wakeCount;
    public int lightSleepCount;
    public int deepSleepCount;
    public int eyeMoveSleepCount;
    public int packetCount;


    public SleepDataOfDay() {
    }

    public SleepDataOfDay(SleepData sleepData) {
        LocalDate localDate = LocalDate.ofEpochDay(sleepData.mDate);
        day = new Day(localDate.getYear(), localDate.getMonthValue(), localDate.getDayOfMonth());

        // For an mSecondOfDay of 27000: 27000 / 60 = 450 minutes, and 450 % 60 = 30; 27000 % 86400
        // / 3600 = 7, so the end is 7:30. The % SECOND_OF_DAY keeps the hour below 24 for values
        // past one day.
        endMinute = (int) (sleepData.mSecondOfDay / 60 % 60);
        endHour = (int) (sleepData.mSecondOfDay % SECOND_OF_DAY / SECOND_OF_HOUR);

        totalMinute = sleepData.mDailyTotalMinutes;
        lightSleepMinute = sleepData.mDailyLightSleepMinutes;
        deepSleepMinute = sleepData.mDailyDeepSleepMinutes;
        wakeMinute = sleepData.mDailyAwakeSleepMinutes;
        eyeMoveSleepMinute = sleepData.mDailyEyeMoveMinutes;

        if (null != sleepData.mDailyItemList && sleepData.mDailyItemList.size() > 0) {
            for (SleepData.ItemData itemData : sleepData.mDailyItemList) {
                addSleepItem(new SleepItem(itemData.sleepStatus, itemData.durationMinutes));
            }
        }
        sleepItemCount = itemList.size();
        // Wake time is derived only when it is stored as 0: a total of 480 minus deep 120, light
        // 300 and eye move 40 leaves 20.
        if (wakeMinute == 0) {
            wakeMinute = totalMinute - deepSleepMinute - lightSleepMinute - eyeMoveSleepMinute;
        }
    }

    public void addSleepItem(SleepItem item) {
        itemList.add(item);
    }

    /**
     * Rebuilds seconds from the hour and minute, dropping any leftover seconds, so 7:30 gives
     * 27000.
     */
    public long getEndTimeSecondsOfDay() {
        return endHour * SECOND_OF_HOUR + endMinute * SECOND_OF_MINUTE;
    }

    public static class SleepItem {
        int sleepStatus;
        int durationMinutes;

        /**
         * Every segment is logged when it is constructed.
         */
        public SleepItem(int sleepStatus, int durationMinutes) {
            Logs.d(TAG, "status = " + sleepStatus + "  minutes = " + durationMinutes);
            this.sleepStatus = sleepStatus;
            this.durationMinutes = durationMinutes;
        }

        public int getSleepStatus() {
            return sleepStatus;
        }

        public int getDurationMinutes() {
            return durationMinutes;
        }
    }
}
