/*
 * Declares the per-day stress store, keyed by user and idx_date: reading, saving or updating one
 * day's record, per-day or yearly statistics over an idx_date range, and listing records still
 * awaiting upload.
 */
package com.talletia.sports.watch.source.db.dao;

import com.talletia.sports.watch.source.db.entity.daily.StressData;
import com.talletia.sports.watch.source.db.result.StressStatisticsData;
import com.talletia.sports.watch.source.db.result.StressYearlyData;

import java.util.List;

public interface StressDao {
    StressData getDataDay(String userId, long dateIdx);

    public void saveDataDay(StressData data);

    public void updateDataDay(StressData data);

    public List<StressStatisticsData> getStressDataStatistics(String userId, long from, long to);

    public List<StressYearlyData> getYearlyStressData(String userId, long from, long to);

    List<StressData> getUnSyncedData(String userId);
}
