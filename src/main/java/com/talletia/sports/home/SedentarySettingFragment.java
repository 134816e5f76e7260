/*
 * Settings screen for the sedentary reminder, with an on/off switch, start and end times and a
 * noon switch. The noon switch is hidden when the device info reports the noon option as
 * unsupported. onCreatePreferences fills the time summaries from PrefsUtils and sends every change
 * through changeListener, which stores accepted values and then calls pushReminderSettings. That
 * method rebuilds the reminder from PrefsUtils alone and passes it to WatchManager, so each put
 * must come before the push. The settings are pushed again in onDestroy, and time preferences open
 * a custom picker dialog.
 */
package com.talletia.sports.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.talletia.sports.utils.AnalyticsTracker;

import com.talletia.sports.R;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.widget.DialogPrefFragCompat;
import com.talletia.sports.widget.preference.TimePickerDialogPreference;

import com.talletia.sports.utils.PrefsUtils;
import com.talletia.sports.utils.TimeUtil;
import com.talletia.sports.utils.ToastUtils;

import com.talletia.sports.utils.ConnectionUtil;

import java.util.Locale;

public class SedentarySettingFragment extends PreferenceFragmentCompat {
    /**
     * Filled in onCreatePreferences; each stays null if the XML lacks that key, hence the null
     * checks.
     */
    SwitchPreference sedentarySwitch;
    TimePickerDialogPreference startTimePreference;
    TimePickerDialogPreference endTimePreference;
    SwitchPreference noonSwitch;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.sedentary_preferences);
        sedentarySwitch = (SwitchPreference) findPreference("preference_sedentary");
        startTimePreference = (TimePickerDialogPreference) findPreference("preference_sedentary_start");
        endTimePreference = (TimePickerDialogPreference) findPreference("preference_sedentary_end");
        noonSwitch = (SwitchPreference) findPreference("preference_sedentary_noon");
        if (sedentarySwitch != null) {
            sedentarySwitch.setOnPreferenceChangeListener(changeListener);
        }
        if (startTimePreference != null) {
            // The summary comes from the stored start time, or from the default start-time
            // resource if none is stored.
            setPreferenceSummary(startTimePreference, PrefsUtils.getString("preference_sedentary_start", getString(R.string.default_start_time)));
            startTimePreference.setOnPreferenceChangeListener(changeListener);
        }
        if (endTimePreference != null) {
            setPreferenceSummary(endTimePreference, PrefsUtils.getString("preference_sedentary_end", getString(R.string.default_end_time)));
            endTimePreference.setOnPreferenceChangeListener(changeListener);
        }
        if (noonSwitch != null) {
            // Visibility follows the device info each time the preferences are built, and the
            // listener is attached either way.
            if (WatchManager.getInstance().getDeviceInfo().isNoonOptionUnsupported()) {
                noonSwitch.setVisible(false);
            }else{
                noonSwitch.setVisible(true);
            }
            noonSwitch.setOnPreferenceChangeListener(changeListener);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onOptionsItemSelected receive the toolbar home item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Sends the stored settings to the watch whenever the screen is destroyed, even if nothing
        // changed and without a connection check.
        pushReminderSettings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item acts as back and is consumed.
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
        // Hours below 12 get the AM label and the rest get PM.
        if (timeUtil.getHour() < 12) {
            return getString(R.string.time_am);
        } else {
            return getString(R.string.time_pm);
        }
    }

    private void setPreferenceSummary(Preference preference, String value) {
        Context context = getContext();
        // Without a context the summary uses the 24-hour form.
        boolean time24 = true;
        if(context != null){
            time24 = ToastUtils.is24HourFormat(context.getContentResolver());
        }
        TimeUtil timeUtil = TimeUtil.parse(value, null);
        // An unparsable value leaves the summary unchanged.
        if (timeUtil != null) {
            String timeString;
            if(time24){
                timeString = String.format(Locale.getDefault(),"%02d:%02d",timeUtil.getHour(),timeUtil.getMinute());
            }else{
                // Hour 0 shows as 12 and hour 13 as 1. Hour 13, minute 5 gives "1:05" with the PM
                // label, versus "13:05" in the 24-hour form.
                timeString = String.format(Locale.getDefault(),"%d:%02d %s",(timeUtil.getHour()%12 == 0) ? 12 : timeUtil.getHour()%12,timeUtil.getMinute(),getPeriodLabel(timeUtil) );
            }
            preference.setSummary(timeString);
        }
    }

    private void pushReminderSettings(){
        // When nothing is stored, the switch and noon both default to on, and the times fall back
        // to the default resources.
        boolean sedentarySwitchChecked = PrefsUtils.getBoolean("preference_sedentary", true);
        String startTime = PrefsUtils.getString("preference_sedentary_start", getString(R.string.default_start_time));
        String endTime = PrefsUtils.getString("preference_sedentary_end", getString(R.string.default_end_time));
        TimeUtil timeUtilStart = TimeUtil.parse(startTime, null);
        TimeUtil timeUtilEnd = TimeUtil.parse(endTime, null);
        boolean noon = PrefsUtils.getBoolean("preference_sedentary_noon", true);
        WatchManager.getInstance().setSedentaryReminder(sedentarySwitchChecked, timeUtilStart, timeUtilEnd, noon);
    }

    // Changes are only accepted while the watch is connected; returns false so the state is set manually.
    Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            switch (preference.getKey()) {
                case "preference_sedentary":
                    // A lock blocks only the master switch. Nothing is stored or sent, and since
                    // false is returned, the switch keeps its state.
                    if(ToastUtils.isSettingLocked()) {
                        ToastUtils.showSettingLockedToast();
                        break;
                    }
                    if(ConnectionUtil.isConnected()){
                        if (sedentarySwitch != null) {
                            sedentarySwitch.setChecked((boolean) value);
                        }
                        // The analytics event records the new on/off state only when statistics
                        // are enabled.
                        if(ToastUtils.isStatisticsEnabled()) {
                            AnalyticsTracker.getInstance().putParam("status_of_sedentary_upgrade", "switch_status", (boolean) value ? "on" : "off");
                            AnalyticsTracker.getInstance().sendEvent("status_of_sedentary_upgrade");
                        }
                        // Stored before the push, because pushReminderSettings reads the switch
                        // from PrefsUtils.
                        PrefsUtils.putBoolean("preference_sedentary", (boolean) value);
                        pushReminderSettings();
                        break;
                    }
                    // When disconnected, only a toast is shown and the switch keeps its old state.
                    ToastUtils.showDisconnectedToast();
                    break;
                case "preference_sedentary_start":
                    if(ConnectionUtil.isConnected()){
                        if (startTimePreference != null) {
                            setPreferenceSummary(startTimePreference, (String) value);
                        }
                        PrefsUtils.putString("preference_sedentary_start", (String) value);
                        // Times are always stored, but they are sent at once only while the
                        // reminder is on; otherwise the next toggle or onDestroy sends them.
                        if (sedentarySwitch != null && sedentarySwitch.isChecked()) {
                            pushReminderSettings();
                        }
                        break;
                    }
                    ToastUtils.showDisconnectedToast();
                    break;
                case "preference_sedentary_end":
                    if(ConnectionUtil.isConnected()){
                        if (endTimePreference != null) {
                            setPreferenceSummary(endTimePreference, (String) value);
                        }
                        PrefsUtils.putString("preference_sedentary_end", (String) value);
                        if (sedentarySwitch != null && sedentarySwitch.isChecked()) {
                            pushReminderSettings();
                        }
                        break;
                    }
                    ToastUtils.showDisconnectedToast();
                    break;
                case "preference_sedentary_noon":
                    if(ConnectionUtil.isConnected()){
                        PrefsUtils.putBoolean("preference_sedentary_noon", (boolean) value);
                        // Set by hand because the false return leaves the switch as it was.
                        noonSwitch.setChecked((boolean) value);
                        if (sedentarySwitch != null && sedentarySwitch.isChecked()) {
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
        // Only time pickers get the custom DialogPrefFragCompat; other dialog preferences use the
        // default handling.
        if (preference instanceof TimePickerDialogPreference) {
            final DialogPrefFragCompat f =
                    DialogPrefFragCompat.newInstance(preference.getKey());
            // The target fragment links the dialog back to this fragment, which owns the
            // preference.
            f.setTargetFragment(this, 0);
            f.show(getParentFragmentManager(), null);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
