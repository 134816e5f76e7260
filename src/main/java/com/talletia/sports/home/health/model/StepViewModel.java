/*
 * Asks the watch manager for step data for a day, week, month or year, and exposes one Step holder
 * for each period. The day and week loads send a single epoch day. The month load sends the given
 * day and the last day of its month, and the year load sends the LocalDate itself. The load
 * methods use the manager without checking for null, so it must be non-null when the view model is
 * built.
 */
package com.talletia.sports.home.health.model;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.operator.data.Step;

import java.time.LocalDate;

public class StepViewModel extends ViewModel {
    private static final String TAG = "HeartRateViewModel";
    private MutableLiveData<Step> mStepLiveData = new MutableLiveData<>();
    private MutableLiveData<Step> mWeekStepLiveData = new MutableLiveData<>();
    private MutableLiveData<Step> mMonthStepLiveData = new MutableLiveData<>();
    private MutableLiveData<Step> mYearStepLiveData = new MutableLiveData<>();

    @Nullable
    private WatchManager mWatchManager = UserCenterMgr.get().getWatchManager();

    public void getDaysToUpdate() {
        if (mWatchManager != null) {
        }
    }

    /**
     * Returned as read-only LiveData, unlike the other three getters, so observers of the daily
     * steps cannot set a value through it.
     */
    public LiveData<Step> getStepLiveData() {
        return mStepLiveData;
    }


    public MutableLiveData<Step> getWeekStepLiveData() {
        return mWeekStepLiveData;
    }

    public MutableLiveData<Step> getMonthStepLiveData() {
        return mMonthStepLiveData;
    }

    public MutableLiveData<Step> getYearStepLiveData() {
        return mYearStepLiveData;
    }

    public void loadDayStepData(LocalDate day) {
        // Sends the day as an epoch-day count; a null manager here throws NullPointerException.
        mWatchManager.loadStepData(mStepLiveData, day.toEpochDay());
    }

    public void loadWeekStepData(LocalDate day) {
        // Only the given day is sent; choosing the week around that day is left to the watch
        // manager.
        mWatchManager.loadWeekStepData(mWeekStepLiveData, day.toEpochDay());
    }

    public void loadMonthStepData(LocalDate day) {
        // The range starts at the given day itself, not at the first of the month, and ends at the
        // epoch day of TimeUtils.getLastDayOfMonth(day).
        mWatchManager.loadMonthStepData(mMonthStepLiveData, day.toEpochDay(), TimeUtils.getLastDayOfMonth(day).toEpochDay());
    }

    public void loadYearStepData(LocalDate day) {
        // Unlike the other step loads, this one passes the LocalDate unconverted, and the manager
        // receives no range bounds.
        mWatchManager.loadYearStepData(mYearStepLiveData, day);
    }
}
