/*
 * Result row for one day: its date, that day's calorie total and an average.
 */
package com.talletia.sports.watch.source.db.result;

public class CalorieStatisticsData {
    // 当日日期
    public long mDate;
    // 当天卡路里
    public int mDailyCalorie;
    // 平均卡路里
    public float calorieAvg;
}
