/*
 * Settings screen for cycle tracking and its reminders. The activity hosts
 * MenstrualSettingPrefsFragment, which loads stored lengths into the day pickers and formats the
 * remind-time summary for the device's 12- or 24-hour setting. It writes every change into
 * PrefsUtils under the preference's key. Cycle-length or duration changes then call
 * MenstrualManager.recalculate(), and toggling the watch switch asks WatchManager to sync.
 */
package com.talletia.sports.home.health.menstrual;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.talletia.sports.R;
import com.talletia.sports.user.BaseChronoPreferenceFragment;
import com.talletia.sports.user.DaysDialogPreference;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.widget.preference.TimePickerDialogPreference;


import com.talletia.sports.utils.ToastUtils;
import com.talletia.sports.utils.PrefsUtils;
import com.talletia.sports.utils.TimeUtil;

import java.util.Locale;

public class MenstrualSettingActivity extends FragmentActivity {

    public void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setTitle(getResources().getString(R.string.delete_menstrual_data));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menstrual_setting);

        setupActionBar();

        // Added only on a fresh start; on recreation the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_menstrual_setting,
                            new MenstrualSettingPrefsFragment(), "menstrual_setting_prefs_fragment")
                    .disallowAddToBackStack()
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes the screen, since every change has already been written when it
        // was made.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logs.d("MenstrualSettingActivity", "onResume()");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MenstrualSettingActivity.class));
    }

    public static class MenstrualSettingPrefsFragment extends BaseChronoPreferenceFragment
            implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        private DaysDialogPreference durationPref;
        private DaysDialogPreference cycleDaysPref;
        private SwitchPreference watchSwitch;
        private DaysDialogPreference reminderDayPref;
        private DaysDialogPreference ovulationDayPref;
        private TimePickerDialogPreference remindTimePref;
        private Context context;

        /**
         * Hours below 12 get the AM label and all others the PM label; for example, hour 11 gives
         * AM and hour 12 gives PM.
         */
        private String getPeriodLabel(TimeUtil remindTime) {
            if (remindTime.getHour() < 12) {
                return getString(R.string.time_format_am);
            }
            return getString(R.string.time_format_pm);
        }

        private void setPreferenceSummary(final Preference preference, final String value) {
            Logs.d("MenstrualSettingActivity", "setPreferenceSummary, summary=" + value);
            // Falls back to 24-hour format when the fragment has no activity and the system
            // setting can't be read.
            boolean is24HourMode = true;
            Activity activity = getActivity();
            if (activity != null) {
                ContentResolver contentResolver = activity.getContentResolver();
                is24HourMode = ToastUtils.is24HourFormat(contentResolver);
            }
            TimeUtil remindTime = TimeUtil.parse(value, null);
            // TimeUtil.parse is called with null as its second argument; a null result leaves the
            // summary unchanged.
            if (null != remindTime) {
                String timeString;
                if (is24HourMode) {
                    // The 24-hour form pads both fields, so 7:05 shows as 07:05.
                    timeString = String.format(Locale.getDefault(), "%02d" + ":" + "%02d", remindTime.getHour(), remindTime.getMinute());
                } else {
                    // The 12-hour form maps hours 0 and 12 to 12 and drops the hour's leading
                    // zero. For example, 0:05 gives 12:05 with the AM label and 13:30 gives 1:30
                    // with the PM label.
                    timeString = String.format(Locale.getDefault(), "%d" + ":" + "%02d " + "%s", (remindTime.getHour() % 12 == 0) ? 12 : remindTime.getHour() % 12, remindTime.getMinute(), getPeriodLabel(remindTime));
                }
                preference.setSummary(timeString);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Logs.d("MenstrualSettingActivity", "onPreferenceChange:key=" + preference.getKey() + ",value=" + newValue);
            // Each value is mirrored into PrefsUtils under its key. Day and time values are cast
            // to String and the watch switch value to Boolean. The remind time also has its
            // summary rebuilt, since nothing else here updates it after a change.
            switch (preference.getKey()) {
                case "menstrual_duration":
                    PrefsUtils.putString("menstrual_duration", (String) newValue);
                    break;

                case "menstrual_cycle_days":
                    PrefsUtils.putString("menstrual_cycle_days", (String) newValue);
                    break;

                case "menstrual_reminder_day":
                    PrefsUtils.putString("menstrual_reminder_day", (String) newValue);
                    break;

                case "ovulation_reminder_day":
                    PrefsUtils.putString("ovulation_reminder_day", (String) newValue);
                    break;

                case "enable_watch_reminder":
                    PrefsUtils.putBoolean("enable_watch_reminder", (Boolean) newValue);
                    break;

                case "menstrual_remind_time":
                    String value = (String) newValue;
                    PrefsUtils.putString("menstrual_remind_time",
                            value);
                    setPreferenceSummary(preference, value);
                    break;

                default:
                    break;
            }
            // Only cycle-length and duration changes trigger recalculation, and only the watch
            // switch triggers a watch sync. Reminder-day and time changes are just stored.
            if ("menstrual_cycle_days".equals(preference.getKey())
                    || "menstrual_duration".equals(preference.getKey())) {
                MenstrualManager.recalculate();
            } else if ("enable_watch_reminder".equals(preference.getKey())) {
                WatchManager.getInstance().syncMenstrualSettings();
            }
            // Returning true lets the preference also persist its new value.
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            return false;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Reads and writes of these preferences go to device-protected storage.
            getPreferenceManager().setStorageDeviceProtected();
            addPreferencesFromResource(R.xml.menstrual_setting_preferences);
            context = getActivity();

            durationPref = (DaysDialogPreference) findPreference("menstrual_duration");
            // A stored value replaces the picker's inflated value only when it is non-empty;
            // otherwise the XML value stays.
            if (!TextUtils.isEmpty(PrefsUtils.getString("menstrual_duration"))) {
                durationPref.setDays(PrefsUtils.getString("menstrual_duration"));
            }
            durationPref.setOnPreferenceChangeListener(this);

            cycleDaysPref = (DaysDialogPreference) findPreference("menstrual_cycle_days");
            if (!TextUtils.isEmpty(PrefsUtils.getString("menstrual_cycle_days"))) {
                cycleDaysPref.setDays(PrefsUtils.getString("menstrual_cycle_days"));
            }
            cycleDaysPref.setOnPreferenceChangeListener(this);

            watchSwitch = (SwitchPreference) findPreference("enable_watch_reminder");
            watchSwitch.setOnPreferenceChangeListener(this);
            watchSwitch.setOnPreferenceClickListener(this);
            // The stored flag, false when absent, is passed to the switch as its default value.
            watchSwitch.setDefaultValue(
                    PrefsUtils.getBoolean("enable_watch_reminder", false));

            reminderDayPref = (DaysDialogPreference) findPreference("menstrual_reminder_day");
            reminderDayPref.setOnPreferenceChangeListener(this);

            ovulationDayPref = (DaysDialogPreference) findPreference("ovulation_reminder_day");
            ovulationDayPref.setOnPreferenceChangeListener(this);

            remindTimePref = (TimePickerDialogPreference) findPreference("menstrual_remind_time");
            remindTimePref.setOnPreferenceChangeListener(this);

            // The summary is built from the stored time, or from the shared default remind-time
            // string when none is stored, so it shows before any change.
            setPreferenceSummary(remindTimePref, PrefsUtils.getString("menstrual_remind_time",
                    context.getString(R.string.sedentary_remind_time_default_value)));

            // When the watch reports reminders as unsupported, the two reminder-day preferences
            // and the remind time get setVisible(false). The watch switch and the length
            // preferences are left alone.
            if (WatchManager.getInstance().getWatchInfoOperator().isReminderUnsupported()) {
                reminderDayPref.setVisible(false);
                ovulationDayPref.setVisible(false);
                remindTimePref.setVisible(false);
            }
        }
    }
}
