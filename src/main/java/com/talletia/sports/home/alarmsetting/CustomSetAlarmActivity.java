/*
 * Lets the user pick repeat weekdays with seven checkboxes. It starts from the coded value in the
 * "daysOfweek" extra, or 0 when that extra is absent. Each box whose index is set in DaysOfWeek is
 * checked. Every click writes that box's state back, re-encodes the days and refreshes the save
 * button, while the base class handles saving and returning.
 */
package com.talletia.sports.home.alarmsetting;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import androidx.annotation.Nullable;

import com.talletia.sports.R;
import com.talletia.sports.home.alarmsetting.provider.DaysOfWeek;
import com.talletia.sports.home.alarmsetting.utils.Logging;

import java.lang.ref.WeakReference;

public class CustomSetAlarmActivity extends BaseCustomSetAlarmActivity {
    /**
     * Array position is the DaysOfWeek index: 0 is monday through 6 sunday. onPreferenceClick must
     * use the same mapping.
     */
    private static final String[] KEYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    private DaysOfWeek daysOfWeek;
    private int days;
    private MyPreferenceListener listener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_setalarm_layout);
        addPreferencesFromResource(R.xml.custom_setalarm_prefs);
        // Created before initPreferences so every checkbox gets the same listener.
        listener = new MyPreferenceListener(this);
        setSystemUiVisibility();
        days = getIntent().getIntExtra("daysOfweek", 0);
        daysOfWeek = new DaysOfWeek(days);
        Logging.d("intent days = " + days);
        // Has to follow setContentView, because the base class looks up the buttons from this
        // layout.
        super.init(days, daysOfWeek);
        initPreferences();
    }

    private void initPreferences() {
        for (int i = 0; i < KEYS.length; ++i) {
            // Each key must exist in custom_setalarm_prefs as a CheckBoxPreference; otherwise the
            // cast or the setChecked call fails.
            CheckBoxPreference preference = (CheckBoxPreference) findPreference(KEYS[i]);
            if (daysOfWeek.isSet(i)) {
                Logging.d("init +" + KEYS[i] + " checked");
                preference.setChecked(true);
            } else {
                preference.setChecked(false);
            }
            preference.setOnPreferenceClickListener(listener);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any key other than the first six falls through to index 6. Example: checking tuesday calls
     * set(1, true), and the new coded value is then non-zero, so save is enabled.
     */
    private void onPreferenceClick(Preference preference) {
        boolean isChecked = ((CheckBoxPreference) preference).isChecked();
        String key = preference.getKey();
        if ("monday".equals(key)) {
            daysOfWeek.set(0,isChecked);
        } else if ("tuesday".equals(key)) {
            daysOfWeek.set(1, isChecked);
        } else if ("wednesday".equals(key)) {
            daysOfWeek.set(2, isChecked);
        } else if ("thursday".equals(key)) {
            daysOfWeek.set(3, isChecked);
        } else if ("friday".equals(key)) {
            daysOfWeek.set(4, isChecked);
        } else if ("saturday".equals(key)) {
            daysOfWeek.set(5, isChecked);
        } else {
            daysOfWeek.set(6, isChecked);
        }
        days = daysOfWeek.getCoded();

        super.updateSaveButtonState(days);
    }

    /**
     * Holds the activity weakly so the listener does not keep it alive. After the activity is
     * collected, clicks are still reported as handled but do nothing.
     */
    static class MyPreferenceListener implements Preference.OnPreferenceClickListener {
        private final WeakReference<CustomSetAlarmActivity> ref;

        MyPreferenceListener(CustomSetAlarmActivity ref) {
            this.ref = new WeakReference<>(ref);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            CustomSetAlarmActivity mActivity = ref.get();
            if (mActivity != null) {
                mActivity.onPreferenceClick(preference);
            }
            return true;
        }
    }
}
