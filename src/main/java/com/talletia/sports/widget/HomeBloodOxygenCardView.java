/*
 * Home card that shows today's latest blood-oxygen reading and its time, and opens the
 * blood-oxygen screen when tapped. The constructor creates the model, asks it to load today's
 * data, and inflates the card layout into itself. Values only appear after subscribeToEvent
 * attaches an observer, which fills the two text fields or shows placeholders.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.talletia.sports.R;
import com.talletia.sports.databinding.HomeStatusCardBloodOxygenBinding;
import com.talletia.sports.home.health.BloodOxygenActivity;
import com.talletia.sports.home.health.model.HomeBloodOxygenCardViewModel;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.TimeUtils;

public class HomeBloodOxygenCardView extends HomeBaseCardView {
    private static final String TAG = "HomeBloodOxygenCardView";

    private HomeBloodOxygenCardViewModel mModel;
    private HomeStatusCardBloodOxygenBinding mHomeStatusCardBloodBinding;
    private Context context;

    public <T extends ViewModel> HomeBloodOxygenCardView(Context context, LayoutInflater inflater, ViewGroup parent,
                                                         Class<HomeBloodOxygenCardViewModel> viewModelClass) {
        super(context);
        this.context = context;
        // Loading starts here, but the results reach the text fields only through the observer set
        // up in subscribeToEvent.
        mModel = createViewModel(viewModelClass);
        mModel.loadTodayBloodOxygenData();
        dataBinding(inflater, parent);
    }

    @Override
    protected View dataBinding(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false, so parent only supplies layout params; the view is
        // then added to this card, not to parent.
        View view = inflater.inflate(R.layout.home_status_card_blood_oxygen, parent,false);
        mHomeStatusCardBloodBinding = HomeStatusCardBloodOxygenBinding.bind(view);
        addView(view);
        return mHomeStatusCardBloodBinding.getRoot();
    }

    @Override
    public void onClick(View v) {
        BloodOxygenActivity.startThisActivity(getContext());
    }

    /**
     * The observer is bound to lifecycleOwner, so this needs a live owner. Each update rewrites
     * both text fields.
     */
    public void subscribeToEvent(LifecycleOwner lifecycleOwner) {
        mModel.getTodayOxygenData().observe(lifecycleOwner, bloodOxygenOfDay -> {
            Logs.d(TAG, "subscribeToEvent bloodOxygenOfDay is " + (bloodOxygenOfDay == null ? "null" : "not null"));
            if (bloodOxygenOfDay != null) {
                Logs.d(TAG, "LatestOxygen = " + bloodOxygenOfDay.getLatestOxygen()
                        + "  time = " + TimeUtils.formatHourTime(bloodOxygenOfDay.getLatestMeasureTime() * 1000L));
                // A day with a null or empty reading list counts as no data, so both fields show
                // the placeholder.
                if (bloodOxygenOfDay.getOxygenList() != null && bloodOxygenOfDay.getOxygenList().size() > 0) {
                    mHomeStatusCardBloodBinding.bloodOxygenValue.setText(String.valueOf(bloodOxygenOfDay.getLatestOxygen()));
                    mHomeStatusCardBloodBinding.time.setText(TimeUtils.formatHourTime(bloodOxygenOfDay.getLatestMeasureTime() * 1000L));
                } else {
                    mHomeStatusCardBloodBinding.bloodOxygenValue.setText(R.string.invalid_data_place_holder);
                    mHomeStatusCardBloodBinding.time.setText(R.string.invalid_data_place_holder);
                }
            } else {
                // No day at all also shows the placeholder in both fields.
                mHomeStatusCardBloodBinding.bloodOxygenValue.setText(R.string.invalid_data_place_holder);
                mHomeStatusCardBloodBinding.time.setText(R.string.invalid_data_place_holder);
            }
        });
    }
}
