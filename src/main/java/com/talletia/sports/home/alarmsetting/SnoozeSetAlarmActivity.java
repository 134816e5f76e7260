/*
 * Edits the snooze duration and snooze count stored in the "Alarming" shared preferences. onCreate
 * loads the saved values (defaults 5 and 3) and wires the six duration preferences. It then checks
 * the one whose value matches the stored duration. Preference changes update the in-memory fields,
 * and onPause writes both back, so every way of leaving the screen saves them. onSetChanged keeps
 * only one duration button checked at a time.
 */
package com.talletia.sports.home.alarmsetting;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.talletia.sports.R;
import com.talletia.sports.home.alarmsetting.utils.LeakTools;
import com.talletia.sports.home.alarmsetting.utils.Logging;
import com.talletia.sports.home.alarmsetting.utils.Utils;
import com.talletia.sports.home.alarmsetting.widget.SnoozeSetPreference;

import zte.aaron.alarmdemo.BaseSnoozeSetActivity;

public class SnoozeSetAlarmActivity extends BaseSnoozeSetActivity implements Preference.OnPreferenceChangeListener,
        SnoozeSetPreference.OnCurrentChangedListener {
    private SharedPreferences mSharedPrefs;
    private int mSnooze;
    private int mSnoozeTime;
    /**
     * Parallel to DURATION_VALUES: the key at index i stands for the value at i, so
     * snooze_duration3 maps to 15.
     */
    private static final String[] DURATION_KEYS = {
            "snooze_duration1", "snooze_duration2", "snooze_duration3", "snooze_duration4", "snooze_duration5",
            "snooze_duration6"};
    private static final int[] DURATION_VALUES = {5, 10, 15, 20, 25, 30};
    /**
     * Parallel to TIMES_VALUES in the same way, so snooze_time2 maps to 3.
     */
    private static final String[] TIMES_KEYS = {
            "snooze_time1", "snooze_time2", "snooze_time3", "snooze_time4"};
    private static final int[] TIMES_VALUES = {1, 3, 5, 10};
    /**
     * The duration button currently shown as checked. onSetChanged unchecks it before checking a
     * new one.
     */
    private CompoundButton mCurrentChecked = null;
    private CompoundButton mCurrentTimeChecked = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snooze_setting);
        setSystemUiAndActionBar();
        addPreferencesFromResource(R.xml.setsnooze_prefs);
        mSharedPrefs = Utils.getSharedPreferences(this, "Alarming");
        // Must run before initSnoozeDuration, which uses mSnooze to decide which preference starts
        // checked.
        getSnoozeSet();
        initSnoozeDuration();
    }

    private void setSystemUiAndActionBar() {
        super.init();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setBackgroundDrawable(new ColorDrawable(getColor(R.color.custom_app_main_bg)));
        }
    }

    private void initSnoozeDuration() {
        // Each key must resolve to a SnoozeSetPreference in setsnooze_prefs, or the cast or
        // listener setup fails.
        SnoozeSetPreference preference5 = (SnoozeSetPreference) findPreference(DURATION_KEYS[0]);
        preference5.setOnPreferenceChangeListener(this);
        preference5.setCurrentChangedListener(this);
        SnoozeSetPreference preference10 = (SnoozeSetPreference) findPreference(DURATION_KEYS[1]);
        preference10.setOnPreferenceChangeListener(this);
        preference10.setCurrentChangedListener(this);
        SnoozeSetPreference preference15 = (SnoozeSetPreference) findPreference(DURATION_KEYS[2]);
        preference15.setOnPreferenceChangeListener(this);
        preference15.setCurrentChangedListener(this);
        SnoozeSetPreference preference20 = (SnoozeSetPreference) findPreference(DURATION_KEYS[3]);
        preference20.setOnPreferenceChangeListener(this);
        preference20.setCurrentChangedListener(this);
        SnoozeSetPreference preference25 = (SnoozeSetPreference) findPreference(DURATION_KEYS[4]);
        preference25.setOnPreferenceChangeListener(this);
        preference25.setCurrentChangedListener(this);
        SnoozeSetPreference preference30 = (SnoozeSetPreference) findPreference(DURATION_KEYS[5]);
        preference30.setOnPreferenceChangeListener(this);
        preference30.setCurrentChangedListener(this);

        // A stored value outside the list, such as 7, leaves no preference checked. mSnooze keeps
        // 7 and is written back unchanged on pause unless the user picks a duration.
        if (mSnooze == DURATION_VALUES[0]) {
            preference5.setChecked();
        } else if (mSnooze == DURATION_VALUES[1]) {
            preference10.setChecked();
        } else if (mSnooze == DURATION_VALUES[2]) {
            preference15.setChecked();
        } else if (mSnooze == DURATION_VALUES[3]) {
            preference20.setChecked();
        } else if (mSnooze == DURATION_VALUES[4]) {
            preference25.setChecked();
        } else if (mSnooze == DURATION_VALUES[5]) {
            preference30.setChecked();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LeakTools.fixInputMethodManagerLeak(SnoozeSetAlarmActivity.this);

    }

    /**
     * Returning true accepts the new value. A key with neither prefix returns false, so that
     * change is rejected.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean value = false;
        Logging.d("SnoozeSetAlarm, onPreferenceChange preference.getKey()= " + preference.getKey());
        if (preference.getKey().startsWith("snooze_duration")) {
            doSnoozeDuration(preference);
            value = true;
        } else if (preference.getKey().startsWith("snooze_time")) {
            doSnoozeTime(preference);
            value = true;
        }
        return value;
    }

    /**
     * The scan keeps the last matching index, and the keys are distinct. If nothing matches,
     * mSnoozeTime is left as it was.
     */
    private void doSnoozeTime(Preference preference) {
        int k = -1;
        for (int i = 0; i < TIMES_KEYS.length; i++) {
            if (TIMES_KEYS[i].equals(preference.getKey())) {
                k = i;
            }
        }
        if (k != -1) {
            mSnoozeTime = TIMES_VALUES[k];
        }
        Logging.d("SnoozeSetAlarm, onPreferenceChange TIMES_VALUES[k]= " + TIMES_VALUES[k]);
    }

    /**
     * Example: snooze_duration4 matches at index 3, so mSnooze becomes 20. An unknown key leaves
     * mSnooze unchanged.
     */
    private void doSnoozeDuration(Preference preference) {
        int k = -1;
        for (int i = 0; i < DURATION_KEYS.length; i++) {
            if (DURATION_KEYS[i].equals(preference.getKey())) {
                k = i;
            }
        }
        if (k != -1) {
            mSnooze = DURATION_VALUES[k];
        }
    }

    private void getSnoozeSet() {
        // These key strings must stay identical to the ones written in saveSnoozeSet, or the saved
        // values are not read back.
        mSnooze = mSharedPrefs.getInt("Soonze_duration", 5);
        mSnoozeTime = mSharedPrefs.getInt("Soonze_times", 3);
        Logging.d("SnoozeSetAlarm getSnoozeSet, mSnooze = " + mSnooze + ",mSnoozeTime =" + mSnoozeTime);
    }

    private void saveSnoozeSet() {
        Logging.d("SnoozeSetAlarm, saveAlarm() mSnooze= " + mSnooze + " mSnoozeTime=" + mSnoozeTime);
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putInt("Soonze_duration", mSnooze);
        editor.putInt("Soonze_times", mSnoozeTime);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Saving here covers back, up and the done item alike, since each of them ends in finish.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logging.v("SnoozeSetAlarm onPause ");
        saveSnoozeSet();
    }

    /**
     * The done item finishes and still passes the event to super. Home finishes and reports the
     * event as handled without calling super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean shouldCallSuper = true;
        if (item.getItemId() == R.id.action_done) {
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            shouldCallSuper = false;
        }

        return shouldCallSuper ? super.onOptionsItemSelected(item) : true;
    }

    @Override
    public void onSetChanged(SnoozeSetPreference preference, CompoundButton buttonView) {
        if (mCurrentChecked != null) {
            mCurrentChecked.setChecked(false);
        }
        mCurrentChecked = buttonView;
        mCurrentChecked.setChecked(true);
    }
}
