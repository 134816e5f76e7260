/*
 * Holds the state for the home sport card: a title helper built at construction, two calorie
 * counts that callers set and read, and a step-target holder. Today's step LiveData and its load
 * both come from the WatchDataRepository singleton, and this class only passes them through.
 */
package com.talletia.sports.home.health.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.watch.operator.data.Step;
import com.talletia.sports.watch.source.WatchDataRepository;

public class HomeSportCardViewModel extends AndroidViewModel {
    /**
     * Public and not final. Each call to start() replaces it with a new HomeTitleViewModel, which
     * drops any values that init() set on the old one.
     */
    public HomeTitleViewModel titleViewModel;
    /**
     * Plain int counts that stay 0 until a caller sets them; this class does no calorie
     * arithmetic.
     */
    private int mDailySportRecordCal;
    private int mDailyStepCal;
    /**
     * Starts with no value. observeStepTarget() hands out this mutable holder itself, so whoever
     * holds it can set the target.
     */
    private MutableLiveData<Integer> mTargetStep = new MutableLiveData<>();
    private final Application mContext;

    public HomeSportCardViewModel(Application application) {
        super(application);
        // Must be assigned before start() runs, because start() builds the title helper from this
        // Application.
        mContext = application;
        start();
    }

    public void start() {
        titleViewModel = new HomeTitleViewModel(mContext);
    }

    public MutableLiveData<Integer> observeStepTarget() {
        return mTargetStep;
    }

    public MutableLiveData<Step> getTodayStep() {
        return WatchDataRepository.getInstance().getTodayStep();
    }

    public void loadStepDataToday() {
        WatchDataRepository.getInstance().loadStepDataToday();
    }

    public void setDailyStepCal(int cal) {
        mDailyStepCal = cal;
    }

    public int getDailyStepCal() {
        return mDailyStepCal;
    }

    public void setDailySportRecordCal(int cal) {
        mDailySportRecordCal = cal;
    }

    public int getDailySportRecordCal() {
        return mDailySportRecordCal;
    }
}
