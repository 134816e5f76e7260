/*
 * Shows a number picker for editing a HeightDialogPreference's value in a dialog. newInstance
 * stores the preference key and the picker bounds in the arguments. onCreate builds the picker,
 * applies the bounds and takes its starting value from the preference on first creation, or from
 * the saved bundle after recreation. The base class obtains the view through getPickerView. When
 * the dialog closes with a positive result, the picked number goes through the preference's change
 * listener and, if accepted, into setSerializedValue.
 */
package com.talletia.sports.user;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talletia.mifavor.widget.NumberPickerZTE;

import javax.annotation.Nonnull;

public class HeightPreferenceDialogFragment extends BaseChronoPreferenceDialogFragmentCompat {

    private final static String ARG_MIN_HEIGHT = "min_height";
    private final static String ARG_MAX_HEIGHT = "max_height";
    private final static String ARG_CUSTOM_FORMAT = "custom_format";
    private final static String SAVE_STATE_HEIGHT = "save_state_height";
    private static final String TAG = "HeightPreferenceDialogFragment";

    private NumberPickerZTE mNumberPicker;

    public static HeightPreferenceDialogFragment newInstance(@Nonnull final String key,
                                                             @Nullable final String minHeight,
                                                             @Nullable final String maxHeight,
                                                             @Nullable final String customFormat) {
        final HeightPreferenceDialogFragment fragment = new HeightPreferenceDialogFragment();
        // Sized for the four entries put below; the key goes under ARG_KEY, which is inherited
        // from the base class.
        final Bundle bundle = new Bundle(4);
        bundle.putString(ARG_KEY, key);
        bundle.putString(ARG_MIN_HEIGHT, minHeight);
        bundle.putString(ARG_MAX_HEIGHT, maxHeight);
        bundle.putString(ARG_CUSTOM_FORMAT, customFormat);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String minHeight = getArguments().getString(ARG_MIN_HEIGHT);
        String maxHeight = getArguments().getString(ARG_MAX_HEIGHT);
        String initialHeight;
        // After recreation, the picker value saved in onSaveInstanceState wins over the
        // preference, so an unconfirmed choice survives rotation.
        if (savedInstanceState == null) {
            // Initial value comes from the dialog preference
            initialHeight = getHeightDialogPreference().getSerializedValue();
        } else {
            initialHeight = savedInstanceState.getString(SAVE_STATE_HEIGHT);
        }
        if (mNumberPicker == null) {
            mNumberPicker = new NumberPickerZTE(getActivity());
        }
        // Bounds not set in XML arrive as null and leave the picker's own range untouched; a
        // non-numeric bound throws NumberFormatException.
        if (minHeight != null) {
            mNumberPicker.setMinValue(Integer.parseInt(minHeight));
        }
        if (maxHeight != null) {
            mNumberPicker.setMaxValue(Integer.parseInt(maxHeight));
        }
        // Set after the range so the value meets the final bounds; a null or non-numeric height
        // throws NumberFormatException.
        mNumberPicker.setValue(Integer.parseInt(initialHeight));
        mNumberPicker.setVerticalScrollBarEnabled(false);
    }

    @Override
    View getPickerView() {
        return mNumberPicker;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as a string so onCreate parses it the same way as the preference's value.
        outState.putString(SAVE_STATE_HEIGHT, String.valueOf(mNumberPicker.getValue()));
        Log.d(TAG, "----onSaveInstanceState()" + String.valueOf(mNumberPicker.getValue()));
        Log.d(TAG, "----onSaveInstanceState()" + mNumberPicker.getDisplayedValueForCurrentSelection());
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            String serializedHeight = String.valueOf(mNumberPicker.getValue());
            Log.d(TAG, "onSaveInstanceState()----" + String.valueOf(mNumberPicker.getValue()) + "---");
            // A listener returning false vetoes the change, and the preference keeps its old
            // height.
            if (getHeightDialogPreference().callChangeListener(serializedHeight)) {
                getHeightDialogPreference().setSerializedValue(serializedHeight);
            }
        }
    }

    private HeightDialogPreference getHeightDialogPreference() {
        // The cast assumes the fragment was created for a HeightDialogPreference key.
        return (HeightDialogPreference) getPreference();
    }
}
