/*
 * Loads heart-rate data for a day, week, month or year. Each load hands the watch manager a
 * LiveData holder together with the LocalDate bounds of the period. Unlike the blood-oxygen view
 * model, the bounds stay LocalDate values and are not turned into epoch-day numbers. Each holder
 * is exposed through its own getter for observers. The watch manager is looked up once, at
 * construction; if it is null, every load is skipped and observers get no new value.
 */
package com.talletia.sports.home.health.model;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.operator.data.HeartRateOfDay;
import com.talletia.sports.watch.operator.data.HeartRateStatistics;
import com.talletia.sports.watch.operator.data.YearlyHeartRateData;

import java.time.LocalDate;
import java.util.List;

public class HeartRateViewModel extends ViewModel {
    private static final String TAG = "HeartRateViewModel";
    private MutableLiveData<HeartRateOfDay> mDailyHeartRateLiveData = new MutableLiveData<>();
    private MutableLiveData<List<HeartRateStatistics>> mWeeklyHeartRateLiveData = new MutableLiveData<>();
    private MutableLiveData<List<HeartRateStatistics>> mMonthlyHeartRateLiveData = new MutableLiveData<>();
    private MutableLiveData<List<YearlyHeartRateData>> mYearlyHeartRateLiveData = new MutableLiveData<>();
    @Nullable
    private WatchManager mWatchManager = UserCenterMgr.get().getWatchManager();

    public MutableLiveData<HeartRateOfDay> getDailyHeartRateLiveData() {
        return mDailyHeartRateLiveData;
    }

    public MutableLiveData<List<HeartRateStatistics>> getWeeklyHeartRateLiveData() {
        return mWeeklyHeartRateLiveData;
    }

    public MutableLiveData<List<HeartRateStatistics>> getMonthlyHeartRateLiveData() {
        return mMonthlyHeartRateLiveData;
    }

    public MutableLiveData<List<YearlyHeartRateData>> getYearlyHeartRateLiveData() {
        return mYearlyHeartRateLiveData;
    }

    public void loadDailyHeartRateData(LocalDate day) {
        if (mWatchManager != null) {
            mWatchManager.loadDailyHeartRateData(mDailyHeartRateLiveData, day);
        }
    }

    public void loadWeeklyHeartRateData(LocalDate day) {
        if (mWatchManager != null) {
            // The week bounds are the Monday and Sunday that TimeUtils returns for the given day.
            mWatchManager.loadWeeklyHeartRate(mWeeklyHeartRateLiveData, TimeUtils.getMonday(day),
                    TimeUtils.getWeekSunday(day));
        }
    }

    public void loadMonthlyHeartRateData(LocalDate day) {
        if (mWatchManager != null) {
            int year = day.getYear();
            int month = day.getMonthValue();
            // This is the length of the day's own month; for example, any date in April gives 30,
            // so the range is April 1 to April 30.
            int lastDay = day.getMonth().length(day.isLeapYear());
            mWatchManager.loadMonthlyHeartRate(mMonthlyHeartRateLiveData, LocalDate.of(year, month, 1),
                    LocalDate.of(year, month, lastDay));
        }
    }

    public void loadYearlyHeartRateData(int year) {
        if (mWatchManager != null) {
            // Covers the whole calendar year. LocalDate.of throws DateTimeException if the year is
            // outside the range that LocalDate supports.
            mWatchManager.loadYearlyHeartRateData(mYearlyHeartRateLiveData, LocalDate.of(year, 1, 1),
                    LocalDate.of(year, 12, 31));
        }
    }
}
