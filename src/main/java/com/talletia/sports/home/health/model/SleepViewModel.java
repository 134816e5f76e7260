/*
 * Loads sleep data into separate LiveData holders: one for a single day, one for a statistics
 * request, and one each for weekly, monthly and yearly UI lists. Each holder is exposed by a
 * matching getter. Unlike the blood-oxygen and heart-rate view models, callers pass the day
 * numbers themselves as longs, so the caller decides what a week, month or year covers. Every load
 * checks the watch manager fetched at construction and does nothing when it is null.
 */
package com.talletia.sports.home.health.model;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.operator.data.SleepDataOfDay;
import com.talletia.sports.watch.operator.data.SleepStatisticsData;
import com.talletia.sports.watch.operator.data.SleepStatisticsDataUI;
import com.talletia.sports.watch.operator.data.YearlySleepStatisticsDataUI;

import java.util.List;

public class SleepViewModel extends ViewModel {
    private static final String TAG = "SleepViewModel";

    private MutableLiveData<SleepDataOfDay> mDailySleepLiveData = new MutableLiveData<>();
    /**
     * This one holder receives every loadStatisticsSleepLiveData call whatever the timeScale; the
     * weekly, monthly and yearly lists each have a holder of their own.
     */
    private MutableLiveData<SleepStatisticsData> mStatisticsLiveData = new MutableLiveData<>();
    private MutableLiveData<List<SleepStatisticsDataUI>> mWeeklySleepUILiveData = new MutableLiveData<>();
    private MutableLiveData<List<SleepStatisticsDataUI>> mMonthlySleepUILiveData = new MutableLiveData<>();
    private MutableLiveData<List<YearlySleepStatisticsDataUI>> mYearlySleepUILiveData = new MutableLiveData<>();

    @Nullable
    private WatchManager mWatchManager = UserCenterMgr.get().getWatchManager();

    public void loadDailySleepLiveData(long day) {
        if (mWatchManager != null) {
           // The day value is passed through unchanged, so the caller must supply it in the form
           // the watch manager expects.
           mWatchManager.loadDailySleepLiveData(mDailySleepLiveData, day);
        }
    }

    public void loadStatisticsSleepLiveData(long timeScale, long day, long timeScalePlaceHolder) {
        if (mWatchManager != null) {
            // Passes timeScale, day and timeScalePlaceHolder through unchanged and in that order;
            // this class gives them no meaning of its own.
            mWatchManager.loadStatisticsSleepLiveData(mStatisticsLiveData, timeScale, day, timeScalePlaceHolder);
        }
    }

    public MutableLiveData<SleepDataOfDay> getDailySleepLiveData() {
        return mDailySleepLiveData;
    }

    public MutableLiveData<SleepStatisticsData> getStatisticsLiveData() {
        return mStatisticsLiveData;
    }

    /**
     * 加载一周的statistics数据，保存到LiveData里。
     */
    public void loadWeeklySleepData(long startDay, long endDay) {
        if (mWatchManager != null) {
            // startDay and endDay are forwarded as given, with no check on their order. The result
            // goes to the weekly UI holder, not to mStatisticsLiveData.
            mWatchManager.loadWeeklySleepData(mWeeklySleepUILiveData, startDay, endDay);
        }
    }

    public MutableLiveData<List<SleepStatisticsDataUI>> getWeeklySleepUILiveData() {
        return mWeeklySleepUILiveData;
    }

    public void loadMonthlySleepData(long startDay, long endDay) {
        if (mWatchManager != null) {
            // Uses the same call shape as the weekly load but fills the separate monthly holder,
            // so weekly and monthly observers do not overwrite each other.
            mWatchManager.loadMonthlySleepData(mMonthlySleepUILiveData, startDay, endDay);
        }
    }

    public MutableLiveData<List<SleepStatisticsDataUI>> getMonthlySleepUILiveData() {
        return mMonthlySleepUILiveData;
    }

    public void loadYearlySleepData(long startDay, long endDay) {
        if (mWatchManager != null) {
            // The yearly list holds YearlySleepStatisticsDataUI items, not the
            // SleepStatisticsDataUI used for weeks and months.
            mWatchManager.loadYearlySleepData(mYearlySleepUILiveData, startDay, endDay);
        }
    }

    public MutableLiveData<List<YearlySleepStatisticsDataUI>> getYearlySleepUILiveData() {
        return mYearlySleepUILiveData;
    }
}
