/*
 * Holds one week of per-day activity figures (steps, distance, sport duration, calories) in four
 * parallel seven-slot arrays, plus labels for the week's ends, a month label and a start value; it
 * is Serializable so it can be passed as an Intent extra.
 */
package com.talletia.sports.weekly;

import java.io.Serializable;

public class WeeklyData implements Serializable {
    public static final int WEEK_DAYS = 7;
    public String monday;
    public String sunday;
    public String monthType;
    /**
     * The history screen reads this as an epoch-day count, not milliseconds.
     */
    public long startTime;

    public int[] steps;
    public int[] distances;
    public int[] sportDurations;
    public int[] calories;

    public WeeklyData(String monday, String sunday, String monthType, long startTime) {
        this.monday = monday;
        this.sunday = sunday;
        this.monthType = monthType;
        this.startTime = startTime;

        // All four arrays start zero-filled, so days never written count as zero in totals.
        this.steps = new int[WEEK_DAYS];
        this.distances = new int[WEEK_DAYS];
        this.sportDurations = new int[WEEK_DAYS];
        this.calories = new int[WEEK_DAYS];
    }

    public void putStepData(int index, int step, int distance, int calories, int sportDuration) {
        // Indexes outside 0 to 6 are silently ignored; note that calories comes before
        // sportDuration in the parameter list.
        if (index >= 0 && index < WEEK_DAYS) {
            this.steps[index] = step;
            this.distances[index] = distance;
            this.sportDurations[index] = sportDuration;
            this.calories[index] = calories;
        }
    }
}
