/*
 * Settings screen for the drinking reminder, with an on/off switch, start and end times, an
 * interval list and a noon switch. onCreatePreferences loads the XML, fills the time and interval
 * summaries and sends every change through changeListener. The listener writes each accepted value
 * to PrefsUtils itself and then calls pushReminderSettings. That method rebuilds the whole
 * reminder from PrefsUtils and hands it to WatchManager, so each put must come before the push.
 * The settings are pushed again in onDestroy, and the time and list dialogs are replaced by custom
 * dialog fragments.
 */
package com.talletia.sports.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.talletia.sports.R;
import com.talletia.sports.user.NubiaCustomTitleListPreferenceDialogFragment;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.widget.DialogPrefFragCompat;
import com.talletia.sports.widget.preference.TimePickerDialogPreference;

import com.talletia.sports.utils.PrefsUtils;
import com.talletia.sports.utils.TimeUtil;
import com.talletia.sports.utils.ToastUtils;

import com.talletia.sports.utils.ConnectionUtil;

import java.util.Locale;

public class DrinkingReminderFragment extends PreferenceFragmentCompat {
    /**
     * Filled in onCreatePreferences; each stays null if the XML has no preference with that key,
     * which is why most uses check for null.
     */
    SwitchPreference drinkingSwitch;
    TimePickerDialogPreference startTimePreference;
    TimePickerDialogPreference endTimePreference;
    ListPreference intervalPreference;
    SwitchPreference noonSwitch;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.drinking_reminder_preferences);
        drinkingSwitch = (SwitchPreference) findPreference("preference_drinking");
        startTimePreference = (TimePickerDialogPreference) findPreference("preference_drinking_start");
        endTimePreference = (TimePickerDialogPreference) findPreference("preference_drinking_end");
        intervalPreference = (ListPreference) findPreference("preference_drinking_interval");
        noonSwitch = (SwitchPreference) findPreference("preference_drinking_noon");
        if (drinkingSwitch != null) {
            drinkingSwitch.setOnPreferenceChangeListener(changeListener);
        }
        if (startTimePreference != null) {
            // The summary comes from the stored string, or from the default start-time resource
            // when nothing is stored yet.
            setPreferenceSummary(startTimePreference, PrefsUtils.getString("preference_drinking_start", getString(R.string.default_start_time)));
            startTimePreference.setOnPreferenceChangeListener(changeListener);
        }
        if (endTimePreference != null) {
            setPreferenceSummary(endTimePreference, PrefsUtils.getString("preference_drinking_end", getString(R.string.default_end_time)));
            endTimePreference.setOnPreferenceChangeListener(changeListener);
        }
        if (intervalPreference != null) {
            // Shows the label for the list's current value; getEntry reflects whatever value the
            // ListPreference already holds.
            intervalPreference.setSummary(intervalPreference.getEntry());
            intervalPreference.setOnPreferenceChangeListener(changeListener);
        }
        if (noonSwitch != null) {
            noonSwitch.setOnPreferenceChangeListener(changeListener);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to receive the toolbar home item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Sends the stored settings to the watch whenever the screen is torn down, whether or not
        // anything changed and without checking the connection.
        pushReminderSettings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item acts as back and is consumed; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String getPeriodLabel(TimeUtil timeUtil) {
        // Hours 0 to 11 get the AM label and 12 to 23 the PM label.
        if (timeUtil.getHour() < 12) {
            return getString(R.string.time_am);
        } else {
            return getString(R.string.time_pm);
        }
    }


    private void setPreferenceSummary(Preference preference, String value) {
        Logs.info("DrinkingReminderFragment", "setPreferenceSummary, summary=" + value);
        Context context = getContext();
        // Falls back to the 24-hour display when the fragment has no context.
        boolean time24 = true;
        if(context != null){
            time24 = ToastUtils.is24HourFormat(context.getContentResolver());
        }
        TimeUtil timeUtil = TimeUtil.parse(value, null);
        // If the string does not parse, the summary is left as it was.
        if (timeUtil != null) {
            String timeString;
            if(time24){
                timeString = String.format(Locale.getDefault(),"%02d:%02d",timeUtil.getHour(),timeUtil.getMinute());
            }else{
                // The twelve-hour form maps hour 0 to 12 and hour 13 to 1. Hour 13, minute 5 gives
                // "1:05" plus the PM label, and hour 0, minute 30 gives "12:30" plus AM; the
                // 24-hour form of the first gives "13:05".
                timeString = String.format(Locale.getDefault(),"%d:%02d %s",(timeUtil.getHour()%12 == 0) ? 12 : timeUtil.getHour()%12,timeUtil.getMinute(),getPeriodLabel(timeUtil) );
            }
            preference.setSummary(timeString);
        }
    }
    private void pushReminderSettings(){
        // Reads every value from PrefsUtils rather than from the widgets. The defaults are off,
        // the default time resources, 60 for the interval and noon on, and all five values go to
        // the watch in one call.
        boolean drinkingSwitchChecked = PrefsUtils.getBoolean("preference_drinking", false);
        String startTime = PrefsUtils.getString("preference_drinking_start", getString(R.string.default_start_time));
        String endTime = PrefsUtils.getString("preference_drinking_end", getString(R.string.default_end_time));
        TimeUtil timeUtilStart = TimeUtil.parse(startTime, null);
        TimeUtil timeUtilEnd = TimeUtil.parse(endTime, null);
        int interval = PrefsUtils.getInt("preference_drinking_interval", 60);
        boolean noon = PrefsUtils.getBoolean("preference_drinking_noon", true);
        WatchManager.getInstance().setDrinkingReminder(drinkingSwitchChecked, timeUtilStart, timeUtilEnd, noon, interval);
    }

    // Changes are only accepted while the watch is connected; returns false so the state is set manually.
    Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            switch (preference.getKey()) {
                case "preference_drinking":
                    // The lock check applies only to the master switch. When locked, nothing is
                    // stored or sent, and the switch keeps its state because false is returned.
                    if(ToastUtils.isSettingLocked()) {
                        ToastUtils.showSettingLockedToast();
                        break;
                    }
                    if(ConnectionUtil.isConnected()){
                        if (drinkingSwitch != null) {
                            // Set by hand because returning false stops the framework from
                            // updating the switch. The value is stored before the push because the
                            // push reads PrefsUtils.
                            drinkingSwitch.setChecked((boolean) value);
                        }
                        PrefsUtils.putBoolean("preference_drinking", (boolean) value);
                        pushReminderSettings();
                        break;
                    }
                    ToastUtils.showDisconnectedToast();
                    break;
                case "preference_drinking_start":
                    if(ConnectionUtil.isConnected()){
                        if (startTimePreference != null) {
                            setPreferenceSummary(startTimePreference, (String) value);
                        }
                        PrefsUtils.putString("preference_drinking_start", (String) value);
                        // A time change is always stored, but it reaches the watch at once only
                        // when the reminder is on; otherwise it goes out with the next toggle or
                        // on destroy.
                        if (drinkingSwitch != null && drinkingSwitch.isChecked()) {
                            pushReminderSettings();
                        }
                        break;
                    }
                    ToastUtils.showDisconnectedToast();
                    break;
                case "preference_drinking_end":
                    if(ConnectionUtil.isConnected()){
                        if (endTimePreference != null) {
                            setPreferenceSummary(endTimePreference, (String) value);
                        }
                        PrefsUtils.putString("preference_drinking_end", (String) value);
                        if (drinkingSwitch != null && drinkingSwitch.isChecked()) {
                            pushReminderSettings();
                        }
                        break;
                    }
                    ToastUtils.showDisconnectedToast();
                        break;
                    case "preference_drinking_interval":
                    if(ConnectionUtil.isConnected()){
                        if (intervalPreference != null) {
                            // The new value is set on the list first, so getEntry returns the
                            // newly chosen label for the summary.
                            intervalPreference.setValue((String) value);
                            intervalPreference.setSummary(intervalPreference.getEntry());
                            Logs.info("DrinkingReminderFragment", "interval change:value="+value+",summary="+ intervalPreference.getEntry());
                        }
                        // The list values must be integer strings, because Integer.parseInt throws
                        // on anything else.
                        PrefsUtils.putInt("preference_drinking_interval", Integer.parseInt((String) value));
                        if (drinkingSwitch != null && drinkingSwitch.isChecked()) {
                            pushReminderSettings();
                        }
                        break;
                    }
                    ToastUtils.showDisconnectedToast();
                    break;
                case "preference_drinking_noon":
                    if(ConnectionUtil.isConnected()){
                        PrefsUtils.putBoolean("preference_drinking_noon", (boolean) value);
                        // Written to PrefsUtils and mirrored onto the switch, since the false
                        // return leaves the switch unchanged.
                        noonSwitch.setChecked((boolean) value);
                        if (drinkingSwitch != null && drinkingSwitch.isChecked()) {
                            pushReminderSettings();
                        }
                        break;
                    }
                    ToastUtils.showDisconnectedToast();
                    break;
            }
            return false;
        }
    };

    @Override
    public void onDisplayPreferenceDialog(@NonNull Preference preference) {
        // Time pickers open DialogPrefFragCompat, and the interval list opens a dialog with a
        // custom title. Any other dialog preference uses the default handling.
        if (preference instanceof TimePickerDialogPreference) {
            final DialogPrefFragCompat f =
                    DialogPrefFragCompat.newInstance(preference.getKey());
            // The target fragment ties the dialog back to this fragment, which owns the preference
            // being edited.
            f.setTargetFragment(this, 0);
            f.show(getParentFragmentManager(), null);
        } else if (preference instanceof ListPreference) {
            final NubiaCustomTitleListPreferenceDialogFragment f =
                    NubiaCustomTitleListPreferenceDialogFragment.newInstance(
                            preference.getKey(), getString(R.string.drinking_interval_title));
            f.setTargetFragment(this, 0);
            f.show(getParentFragmentManager(), null);
        }else {
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
