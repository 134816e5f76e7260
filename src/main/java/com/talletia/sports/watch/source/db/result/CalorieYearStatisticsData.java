/*
 * Result row for one month: the month number, a day count and summed calories.
 */
package com.talletia.sports.watch.source.db.result;

public class CalorieYearStatisticsData {
    public int mMonthNum;
    public int mDayMonthCount;
    public int mCalSum;
}
