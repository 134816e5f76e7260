/*
 * Shows a date picker for a DateDialogPreference and writes the picked date back to it. Dates
 * travel as text in ChronoUtil's formatter. newInstance stores the key and the optional bounds as
 * arguments. onCreate parses those and the preference's value (or the saved pick after recreation)
 * into the picker. onDialogClosed formats the picker's day and stores it only when the dialog
 * closed positively and the preference's change listener accepts it.
 */
package com.talletia.sports.user;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talletia.mifavor.widget.DatePickerZTE;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Date picker dialog for a DateDialogPreference; the date is written back only on a positive close
 * that the change listener accepts.
 */
public class DatePreferenceDialogFragment extends BaseChronoPreferenceDialogFragmentCompat {
    /**
     * Argument and saved-state keys; the min and max dates are optional text, parsed with the same
     * formatter as the value.
     */
    private static final String ARG_MIN_DATE = "min_date";
    private static final String ARG_MAX_DATE = "max_date";
    private static final String ARG_CUSTOM_FORMAT = "custom_format";
    private static final String SAVE_STATE_DATE = "save_state_date";

    private DatePickerZTE mDatePicker;

    public static DatePreferenceDialogFragment newInstance(@NonNull String key, @Nullable String minDate,
                                                           @Nullable String maxDate, @Nullable String customFormat) {
        final DatePreferenceDialogFragment fragment = new DatePreferenceDialogFragment();
        final Bundle bundle = new Bundle(4);
        bundle.putString(ARG_KEY, key);
        bundle.putString(ARG_MIN_DATE, minDate);
        bundle.putString(ARG_MAX_DATE, maxDate);
        bundle.putString(ARG_CUSTOM_FORMAT, customFormat);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment restores the user's unconfirmed pick, saved by onSaveInstanceState,
        // instead of rereading the preference.
        String initialDate = savedInstanceState == null
                ? getDateDialogPreference().getSerializedValue()
                : savedInstanceState.getString(SAVE_STATE_DATE);
        mDatePicker = new DatePickerZTE(getActivity());
        String minDate = getArguments().getString(ARG_MIN_DATE);
        String maxDate = getArguments().getString(ARG_MAX_DATE);
        if (minDate != null) {
            // A missing bound leaves that side of the picker as it is.
            mDatePicker.setMinDate(toMillis(LocalDate.parse(minDate, ChronoUtil.getFormatter())));
        }
        if (maxDate != null) {
            mDatePicker.setMaxDate(toMillis(LocalDate.parse(maxDate, ChronoUtil.getFormatter())));
        }
        // The initial date is parsed like the bounds; for a March date getMonthValue is 3 and the
        // picker gets 2.
        LocalDate date = LocalDate.parse(initialDate, ChronoUtil.getFormatter());
        // DatePicker months count from 0.
        mDatePicker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    /**
     * Midnight at the start of the day in the device's zone, as epoch milliseconds.
     */
    private static long toMillis(LocalDate date) {
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Reverses onCreate's shift: picker month 2 becomes month 3 before formatting.
     */
    private String getPickedDate() {
        return LocalDate.of(mDatePicker.getYear(), mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth())
                .format(ChronoUtil.getFormatter());
    }

    @Override
    View getPickerView() {
        return mDatePicker;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVE_STATE_DATE, getPickedDate());
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            String date = getPickedDate();
            // A negative close, or a listener returning false, leaves the stored value unchanged.
            if (getDateDialogPreference().callChangeListener(date)) {
                getDateDialogPreference().setSerializedValue(date);
            }
        }
    }

    private DateDialogPreference getDateDialogPreference() {
        return (DateDialogPreference) getPreference();
    }
}
