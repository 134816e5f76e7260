/*
 * Turns a chosen date or year into an inclusive range of epoch-day numbers. It then asks the watch
 * manager to fill one of four LiveData holders with blood-oxygen data for that range. Callers
 * observe the holder returned by the matching getter and then call the matching load method. Each
 * load writes only to its own holder, so the daily, weekly, monthly and yearly views do not affect
 * each other. The watch manager is looked up once, when the view model is created. If it is null
 * at that moment, every load call does nothing and the holders keep whatever value they had.
 */
package com.talletia.sports.home.health.model;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.operator.data.BloodOxygenOfDay;
import com.talletia.sports.watch.operator.data.BloodOxygenStatistics;
import com.talletia.sports.watch.operator.data.YearlyBloodOxygen;

import java.time.LocalDate;
import java.util.List;

public class BloodOxygenViewModel extends ViewModel {
    private MutableLiveData<BloodOxygenOfDay> mDailyBloodOxygenLiveData = new MutableLiveData<>();
    private MutableLiveData<List<BloodOxygenStatistics>> mWeeklyBloodOxygenLiveData = new MutableLiveData<>();
    private MutableLiveData<List<BloodOxygenStatistics>> mMonthlyBloodOxygenLiveData = new MutableLiveData<>();
    private MutableLiveData<List<YearlyBloodOxygen>> mYearlyBloodOxygenLiveData = new MutableLiveData<>();
    /**
     * Resolved only once, at construction, and never looked up again, so a manager that becomes
     * available later is not seen by this instance.
     */
    @Nullable
    private WatchManager mWatchManager = UserCenterMgr.get().getWatchManager();

    public MutableLiveData<BloodOxygenOfDay> getDailyBloodOxygenLiveData() {
        return mDailyBloodOxygenLiveData;
    }

    public MutableLiveData<List<BloodOxygenStatistics>> getWeeklyBloodOxygenLiveData() {
        return mWeeklyBloodOxygenLiveData;
    }

    public MutableLiveData<List<BloodOxygenStatistics>> getMonthlyBloodOxygenLiveData() {
        return mMonthlyBloodOxygenLiveData;
    }

    public MutableLiveData<List<YearlyBloodOxygen>> getYearlyBloodOxygenLiveData() {
        return mYearlyBloodOxygenLiveData;
    }

    /**
     * Sends the day as an epoch-day count, the number of days since 1970-01-01; for example,
     * 1970-01-02 becomes 1.
     */
    public void loadDailyBloodOxygenData(LocalDate day) {
        if (mWatchManager != null) {
            mWatchManager.loadBloodOxygenDailyData(mDailyBloodOxygenLiveData, day.toEpochDay());
        }
    }

    public void loadWeeklyBloodOxygenData(LocalDate day) {
        if (mWatchManager != null) {
            // The range runs from the Monday to the Sunday that TimeUtils returns for the given
            // day, and both ends are converted to epoch days.
            mWatchManager.loadStatisticsBloodOxygenData(mWeeklyBloodOxygenLiveData,
                    TimeUtils.getMonday(day).toEpochDay(),
                    TimeUtils.getWeekSunday(day).toEpochDay());
        }
    }

    public void loadMonthlyBloodOxygenData(LocalDate day) {
        if (mWatchManager != null) {
            int year = day.getYear();
            int month = day.getMonthValue();
            // Month.length(isLeapYear) gives the real last day of the month; for example,
            // 2024-02-10 gives 29, so the range is 2024-02-01 to 2024-02-29.
            int lastDay = day.getMonth().length(day.isLeapYear());
            mWatchManager.loadStatisticsBloodOxygenData(mMonthlyBloodOxygenLiveData,
                    LocalDate.of(year, month, 1).toEpochDay(),
                    LocalDate.of(year, month, lastDay).toEpochDay());
        }
    }

    /**
     * Covers January 1 to December 31 of the given year, both included, as epoch days.
     */
    public void loadYearlyBloodOxygenData(int year) {
        if (mWatchManager != null) {
            mWatchManager.loadYearlyBloodOxygenData(mYearlyBloodOxygenLiveData,
                    LocalDate.of(year, 1, 1).toEpochDay(),
                    LocalDate.of(year, 12, 31).toEpochDay());
        }
    }
}
