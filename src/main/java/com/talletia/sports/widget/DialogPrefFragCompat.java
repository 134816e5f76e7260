/*
 * Shows a time-picker dialog for a time preference and stores the picked time back into it.
 * newInstance puts the preference key into the arguments. onBindDialogView then finds the picker
 * and presets it from the stored time string, or from a per-key default. onDialogClosed writes the
 * chosen hour and minute back as an "H:MM" string when the user confirms. The picker found during
 * binding is kept in a field so that onDialogClosed can read it later, and onCreateDialog pins the
 * dialog window to the bottom of the screen.
 */
package com.talletia.sports.widget;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.talletia.mifavor.widget.TimePickerZTE;
import com.talletia.sports.R;
import com.talletia.sports.widget.preference.TimePickerDialogPreference;

import com.talletia.sports.utils.PrefsUtils;
import com.talletia.sports.utils.TimeUtil;
import com.talletia.sports.utils.ToastUtils;

import java.util.Locale;

public class DialogPrefFragCompat extends PreferenceDialogFragmentCompat {
    /**
     * Set in onBindDialogView from the layout; it stays null if the layout has no time_picker
     * view, and then confirming the dialog stores nothing.
     */
    TimePickerZTE timePicker;

    /**
     * "key" is the argument name PreferenceDialogFragmentCompat reads to find its preference, so
     * getPreference in the other methods relies on the fragment being built this way.
     */
    public static DialogPrefFragCompat newInstance(String key) {
        DialogPrefFragCompat dialogPrefFragCompat = new DialogPrefFragCompat();
        Bundle bundle = new Bundle(1);
        bundle.putString("key", key);
        dialogPrefFragCompat.setArguments(bundle);
        return dialogPrefFragCompat;
    }

    @Override // androidx.preference.PreferenceDialogFragmentCompat
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        this.timePicker = (TimePickerZTE) view.findViewById(R.id.time_picker);
        Context context = getContext();
        TimePickerZTE timePickerZTE = this.timePicker;
        // getContext returns null while the fragment is detached; without a picker or a context
        // the dialog keeps the picker's initial time and nothing is preset.
        if (timePickerZTE != null && context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            String key = getPreference().getKey();
            boolean is24HourFormat = ToastUtils.is24HourFormat(contentResolver);
            TimeUtil timeUtil = null;
            // The 12/24-hour display follows the system setting read through the content resolver,
            // not the format of the stored string.
            timePickerZTE.setIs24Hour(is24HourFormat);
            // Each time preference falls back to its own default time string
            switch (key) {
                case "preference_drinking_end":
                    timeUtil = TimeUtil.parse(PrefsUtils.getString(key, getString(R.string.default_drinking_end_time)), null);
                    break;
                case "preference_raise_start":
                    timeUtil = TimeUtil.parse(PrefsUtils.getString(key, getString(R.string.default_raise_start_time)), null);
                    break;
                case "preference_sedentary_start":
                    timeUtil = TimeUtil.parse(PrefsUtils.getString(key, getString(R.string.default_sedentary_start_time)), null);
                    break;
                case "preference_drinking_start":
                    timeUtil = TimeUtil.parse(PrefsUtils.getString(key, getString(R.string.default_drinking_start_time)), null);
                    break;
                case "menstrual_remind_time":
                    timeUtil = TimeUtil.parse(PrefsUtils.getString(key, getString(R.string.default_menstrual_remind_time)), null);
                    break;
                case "preference_sedentary_end":
                    timeUtil = TimeUtil.parse(PrefsUtils.getString(key, getString(R.string.default_sedentary_end_time)), null);
                    break;
                case "preference_raise_end":
                    timeUtil = TimeUtil.parse(PrefsUtils.getString(key, getString(R.string.default_raise_end_time)), null);
                    break;
                // Any key not listed leaves timeUtil null, so the picker is not preset for it.
                default:
                    break;
            }
            // Only a parsed time moves the picker; otherwise it keeps whatever hour and minute it
            // started with.
            if (timeUtil != null) {
                timePickerZTE.setHourMFV(timeUtil.getHour());
                timePickerZTE.setMinuteMFV(timeUtil.getMinute());
            }
        }
    }

    @Override // androidx.preference.PreferenceDialogFragmentCompat
    public void onDialogClosed(boolean positiveResult) {
        TimePickerZTE timePickerZTE;
        // Cancel or dismiss gives positiveResult false and leaves the stored value untouched, as
        // does a missing picker.
        if (positiveResult && (timePickerZTE = this.timePicker) != null) {
            DialogPreference preference = getPreference();
            // Only a TimePickerDialogPreference receives the value; Locale.ROOT keeps ASCII
            // digits, and "%d:%02d" turns hour 7, minute 5 into "7:05" and hour 21, minute 30 into
            // "21:30".
            if (preference instanceof TimePickerDialogPreference) {
                ((TimePickerDialogPreference) preference).setValue(String.format(Locale.ROOT, "%d:%02d", Integer.valueOf(timePickerZTE.getHour()), Integer.valueOf(timePickerZTE.getMinute())));
            }
        }
    }

    @Override // androidx.preference.PreferenceDialogFragmentCompat, androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // Gravity BOTTOM moves the dialog window from the default center position to the bottom
        // edge of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }
}
