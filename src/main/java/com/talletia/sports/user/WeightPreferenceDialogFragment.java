/*
 * Shows a number picker for the weight preference and writes the confirmed value back to it.
 * newInstance stores the key and bounds in the arguments, and onCreate builds the picker from
 * them. The starting value comes from the preference on first creation and from the saved bundle
 * after recreation. The superclass gets the picker through getPickerView. On a positive close, the
 * picker value is offered to the change listener before it is stored.
 */
package com.talletia.sports.user;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talletia.mifavor.widget.NumberPickerZTE;

import javax.annotation.Nonnull;

/**
 * Dialog fragment for weight picker.
 */
public class WeightPreferenceDialogFragment extends BaseChronoPreferenceDialogFragmentCompat {

    private static final String TAG = "WeightPreferenceDialogFragment";

    private static final String ARG_MIN_WEIGHT = "min_weight";
    private static final String ARG_MAX_WEIGHT = "max_weight";
    private static final String ARG_CUSTOM_FORMAT = "custom_format";
    private static final String SAVE_STATE_WEIGHT = "save_state_weight";

    private NumberPickerZTE mNumberPicker;

    /**
     * Instances must come from here so that onCreate finds its arguments; the bundle is sized for
     * its four entries.
     */
    public static WeightPreferenceDialogFragment newInstance(
            @Nonnull String key, @Nullable String minWeight, @Nullable String maxWeight,
            @Nullable String customFormat) {
        final WeightPreferenceDialogFragment fragment = new WeightPreferenceDialogFragment();
        final Bundle b = new Bundle(4);
        b.putString(ARG_KEY, key);
        b.putString(ARG_MIN_WEIGHT, minWeight);
        b.putString(ARG_MAX_WEIGHT, maxWeight);
        b.putString(ARG_CUSTOM_FORMAT, customFormat);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String getMinWeight = getArguments().getString(ARG_MIN_WEIGHT);
        String getMaxWeight = getArguments().getString(ARG_MAX_WEIGHT);
        // After recreation the saved picker value is used, so an unconfirmed scroll is not lost.
        // Otherwise the preference's stored weight is used. Each string is parsed with
        // Integer.parseInt, so a non-numeric value throws NumberFormatException.
        String getWeight = savedInstanceState == null ? getWeightDialogPreference()
                .getSerializedValue() : savedInstanceState.getString(SAVE_STATE_WEIGHT);
        // The picker is built once per fragment instance and reused if it already exists.
        if (mNumberPicker == null) {
            mNumberPicker = new NumberPickerZTE(getActivity());
        }

        // A null bound leaves the picker's own limit in place; bounds are applied before the
        // value.
        if (getMinWeight != null) {
            mNumberPicker.setMinValue(Integer.parseInt(getMinWeight));
        }
        if (getMaxWeight != null) {
            mNumberPicker.setMaxValue(Integer.parseInt(getMaxWeight));
        }
        mNumberPicker.setValue(Integer.parseInt(getWeight));
        mNumberPicker.setVerticalScrollBarEnabled(false);
    }

    @Override
    View getPickerView() {
        return mNumberPicker;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a decimal string so onCreate can parse it the same way as the preference
        // value.
        outState.putString(SAVE_STATE_WEIGHT, String.valueOf(mNumberPicker.getValue()));
        Log.d(TAG,"----onSaveInstanceState()" + String.valueOf(mNumberPicker.getValue()));
        Log.d(TAG,"----onSaveInstanceState()" + mNumberPicker.getDisplayedValueForCurrentSelection());
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Negative closes discard the picker value. A listener returning false vetoes the change,
        // and the preference is then left untouched.
        if (positiveResult) {
            String value = String.valueOf(mNumberPicker.getValue());
            Log.d(TAG,"onSaveInstanceState()----" + String.valueOf(mNumberPicker.getValue()) + "---"
            );
            if (getWeightDialogPreference().callChangeListener(value)) {
                getWeightDialogPreference().setSerializedValue(value);
            }
        }
    }

    private WeightDialogPreference getWeightDialogPreference() {
        // The cast requires the attached preference to be a WeightDialogPreference.
        return (WeightDialogPreference) getPreference();
    }
}
