/*
 * Home card showing today's lowest and highest heart rate. The constructor creates the view model
 * through the base class, asks it to load today's data, then inflates the layout and binds it to
 * that view model. subscribeToEvent must be called afterwards with a lifecycle owner, and its
 * observer then writes each emitted value into the card. Tapping the card opens the heart rate
 * screen.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.talletia.sports.R;
import com.talletia.sports.databinding.HomeStatusCardHeartBinding;
import com.talletia.sports.home.health.HeartRateActivity;
import com.talletia.sports.home.health.model.HomeHeartCardViewModel;

public class HomeHeartCardView extends HomeBaseCardView {

    private HomeHeartCardViewModel mViewModel;
    private Context context;
    private HomeStatusCardHeartBinding homeStatusCardHeartBinding;


    public HomeHeartCardView(Context context, @NonNull LayoutInflater inflater, ViewGroup container,
                             Class<HomeHeartCardViewModel> viewModelClass) {
        super(context);
        this.context = context;
        mViewModel = createViewModel(viewModelClass);
        // The load is requested before the binding exists; results reach the views only through
        // the observer added in subscribeToEvent.
        mViewModel.loadTodayHeartRate();
        dataBinding(inflater, container);
    }

    public void subscribeToEvent(LifecycleOwner owner) {
        mViewModel.getTodayHeartRateData().observe(owner,
                (heartRateOfDay) -> {
                    if (heartRateOfDay != null) {
                        // Lowest and highest rates are computed here, and the getters used on the
                        // next lines read those results.
                        heartRateOfDay.calculateHighAndLowRate();
                        homeStatusCardHeartBinding.setHeartMin(heartRateOfDay.getLowestRate());
                        homeStatusCardHeartBinding.setHeartMax(heartRateOfDay.getHighestRate());
                        homeStatusCardHeartBinding.heartValue.setText(context.getString(R.string.range_format, heartRateOfDay.getLowestRate(), heartRateOfDay.getHighestRate()));
                    } else {
                        homeStatusCardHeartBinding.setHeartMin(0);
                        homeStatusCardHeartBinding.setHeartMax(0);
                        homeStatusCardHeartBinding.heartValue.setText(R.string.invalid_data_place_holder);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        HeartRateActivity.startThisActivity(getContext());
    }

    @Override
    public View dataBinding(@NonNull LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.home_status_card_heart, container, false);
        homeStatusCardHeartBinding = HomeStatusCardHeartBinding.bind(view);
        homeStatusCardHeartBinding.setViewmodel(mViewModel);
        addView(view);
        return homeStatusCardHeartBinding.getRoot();
    }

}
