/*
 * Home card showing today's total sleep as hours and minutes. The constructor builds the view
 * model through the base class, inflates and binds the layout, then asks the view model to load
 * today's sleep. subscribeToEvent registers a lifecycle-bound observer that splits the total into
 * the two text views. Tapping the card opens the sleep screen.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.talletia.sports.R;
import com.talletia.sports.databinding.HomeStatusCardSleepBinding;
import com.talletia.sports.home.health.SleepActivity;
import com.talletia.sports.home.health.model.HomeSleepCardViewModel;

public class HomeSleepCardView extends HomeBaseCardView {

    private HomeSleepCardViewModel mViewModel;

    private HomeStatusCardSleepBinding homeStatusCardSleepBinding;

    public HomeSleepCardView(Context context, @NonNull LayoutInflater inflater, ViewGroup container,
                             Class<HomeSleepCardViewModel> viewModelClass) {
        super(context);
        mViewModel = createViewModel(viewModelClass);
        dataBinding(inflater, container);
        mViewModel.loadTodaySleepLiveData();
    }

    public void subscribeToEvent(LifecycleOwner owner) {
        mViewModel.getTodaySleepLiveData().observe(owner, (sleepData) -> {
            // totalMinute is split with integer division and remainder by 60, so 455 minutes shows
            // as 7 hours and 35 minutes.
            if (sleepData != null) {
                homeStatusCardSleepBinding.sleepHours.setText(String.valueOf(getHour(sleepData.totalMinute)) );
                homeStatusCardSleepBinding.sleepMinutes.setText(String.valueOf(getMinute(sleepData.totalMinute)));
            } else {
                homeStatusCardSleepBinding.sleepHours.setText( R.string.invalid_data_place_holder );
                homeStatusCardSleepBinding.sleepMinutes.setText(R.string.invalid_data_place_holder);
            }
        });

    }

    @Override
    public void onClick(View v) {
        SleepActivity.startThisActivity(getContext());
    }

    @Override
    public View dataBinding(@NonNull LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.home_status_card_sleep, container, false);
        homeStatusCardSleepBinding = HomeStatusCardSleepBinding.bind(view);
        addView(view);
        return homeStatusCardSleepBinding.getRoot();
    }

    /**
     * Whole hours only, with any leftover minutes dropped; negative totals round toward zero.
     */
    private int getHour(int totalMin) {
        return totalMin / 60;
    }

    private int getMinute(int totalMin) {
        return totalMin % 60;
    }
}
