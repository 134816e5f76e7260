/*
 * Declares the daily calorie store: writing one day's record, reading a user's totals over an
 * idx_date range either grouped by month or per day with an average, and fetching one day or the
 * rows still awaiting upload.
 */
package com.talletia.sports.watch.source.db.dao;

import com.talletia.sports.watch.source.db.entity.daily.CalorieData;
import com.talletia.sports.watch.source.db.result.CalorieStatisticsData;
import com.talletia.sports.watch.source.db.result.CalorieYearStatisticsData;

import java.util.List;

public interface CalorieDao {
    void insert(CalorieData calorieData);

    List<CalorieYearStatisticsData> loadCalorieYearData(String userId, long from, long to);

    List<CalorieStatisticsData> loadCalorieData(String userId, long from, long to);

    CalorieData getDataDay(String userId, long dateIdx);

    List<CalorieData> getUnSyncedData(String userId);
}
