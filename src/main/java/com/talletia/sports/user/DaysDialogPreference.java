package com.talletia.sports.user;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/**
 * A number of days, picked from the entries that the preference XML gives (menstrual period and
 * cycle lengths, reminder days). The chosen value is the number as text.
 */
public class DaysDialogPreference extends ListPreference {

    public DaysDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDays(String days) {
        setValue(days);
    }
}
