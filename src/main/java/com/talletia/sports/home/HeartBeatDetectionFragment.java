/*
 * Settings screen for the watch's heart-rate detection range and high-rate warning, built from a
 * preference XML. Each change is refused while the watch is disconnected or busy. Otherwise the
 * chosen string is stored by hand in SharedPreferencesManager and turned into a command object
 * that GTDeviceFunProxy sends to the watch. When attached to MainActivity it sets the title and
 * hides the bottom tabs, and the toolbar home button goes back.
 */
package com.talletia.sports.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.talletia.sports.R;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.ble.GTDeviceFunProxy;
import com.talletia.sports.ble.tellavio.shortConmand.HeartBeatDetectionMode;
import com.talletia.sports.ble.tellavio.shortConmand.HeartBeatDetectionRange;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.utils.Utils;

import java.util.Arrays;
import java.util.HashSet;

public class HeartBeatDetectionFragment extends PreferenceFragmentCompat {

    private static final String TAG = "HeartBeatDetectionFragment";

    private static final String KEY_HEART_RATE_DETECTION_RANGE = "heart_rate_detection_range";

    private static final String KEY_HEART_RATE_HIGH_WARING = "heart_rate_high";

    @Nullable
    private ListPreference mDetectRangePreference;

    @Nullable
    private ListPreference mHighWaringPreference;

    /**
     * Returns false in every path, so the preference framework never stores the value itself;
     * accepted values are written through setValue and SharedPreferencesManager instead, and
     * refused ones leave the old value shown.
     */
    private Preference.OnPreferenceChangeListener preferenceChangeListener =
            new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange (Preference preference, Object value) {
            if (Utils.isCurWatchDisConnected()) {
                Utils.showBleNotConnectedToast();
                return false;
            }
            if (!CmdTransmissionController.canSendCmd()) {
                Utils.showWatchBusyToast();
                return false;
            }
            final String key = preference.getKey();
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                String newValue = (String) value;
                listPreference.setValue(newValue);
                SharedPreferencesManager.putString(key, newValue);
            }
            switch (key) {
                case KEY_HEART_RATE_DETECTION_RANGE:
                    // A value outside the resource array becomes -1, which selects 85 instead of
                    // 136 as the first argument; the parsed value itself is passed last.
                    int target = getIntValue((String)value, R.array.heart_rate_detection_range_values);
                    Logs.d(TAG, "onPreferenceChange -> KEY_HEART_RATE_DETECTION_RANGE -> value = " + target);
                    HeartBeatDetectionMode mode = new HeartBeatDetectionMode(
                            target == -1 ? 85 : 136, 0, 0, 0, 23, 59, target);
                    GTDeviceFunProxy.setHeartBeatMode(mode);
                    break;
                case KEY_HEART_RATE_HIGH_WARING:
                    int highValue = getIntValue((String)value, R.array.heart_rate_high_waring_values);
                    // All five zone limits are scaled from the warning value, or from 120 when it
                    // is -1 and truncated to int: 100 gives 110, 120, 130, 135 and 150, and -1
                    // gives 132, 144, 156, 162 and 180.
                    int warmUp = (int)((highValue == -1 ? 120 : highValue) * 1.1); //110%
                    int fatBurning = (int)((highValue == -1 ? 120 : highValue) * 1.2); //120%
                    int aerobicsExercise = (int)((highValue == -1 ? 120 : highValue) * 1.3); //130%
                    int anaerobicExercise = (int)((highValue == -1 ? 120 : highValue) * 1.35); //135%
                    int XSport = (int)((highValue == -1 ? 120 : highValue) * 1.5); //150%
                    Logs.d(TAG, "onPreferenceChange -> KEY_HEART_RATE_HIGH_WARING -> highValue = " + highValue +
                            "  warmUp = " + warmUp + " fatBurning = " + fatBurning + " aerobicsExercise = " + aerobicsExercise +
                            "  anaerobicExercise = " + anaerobicExercise + "  XSport = " + XSport);
                    // highValue is sent as-is even when it is -1, and the eighth argument is 0 for
                    // -1 and 1 otherwise.
                    HeartBeatDetectionRange range = new HeartBeatDetectionRange(
                            highValue, warmUp, fatBurning, aerobicsExercise, anaerobicExercise, XSport, -1,
                            highValue == -1 ? 0 : 1, 0);
                    GTDeviceFunProxy.setHeartBeatRange(range);
                    break;
            }
            return false;
        }
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.heart_beat_preference);
        mDetectRangePreference = (ListPreference) findPreference(KEY_HEART_RATE_DETECTION_RANGE);
        mHighWaringPreference = (ListPreference) findPreference(KEY_HEART_RATE_HIGH_WARING);

        if (mDetectRangePreference != null) {
            mDetectRangePreference.setOnPreferenceChangeListener(preferenceChangeListener);
        }
        if (mHighWaringPreference != null) {
            mHighWaringPreference.setOnPreferenceChangeListener(preferenceChangeListener);
            // Seeds the stored value with the close string on first use only, so an existing
            // choice is kept.
            if (!SharedPreferencesManager.contains(KEY_HEART_RATE_HIGH_WARING)) {
                SharedPreferencesManager.putString(
                        KEY_HEART_RATE_HIGH_WARING, getString(R.string.close_value));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to receive the toolbar home button.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        // Only a MainActivity host gets the title and the hidden bottom tabs.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.setActionBarShowHomeAndTitle(context.getString(R.string.heart_beat_detection));
            mainActivity.setBottomRadioGroupVisibility(View.GONE);
        }
    }

    /**
     * onClick返回键
     *
     * @param item menu item
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns -1 for null or for any string that is not one of the array's entries; a listed entry
     * is parsed as an int, so the array's entries must be numeric.
     */
    private int getIntValue(@Nullable String value, int strArrayId) {
        int intVal = -1;
        if (value != null) {
            String[] valueList = getResources().getStringArray(strArrayId);
            HashSet<String> hashSet = new HashSet<>(Arrays.asList(valueList));
            if (hashSet.contains(value)) {
                intVal = Integer.parseInt(value);
            }
        }
        return intVal;
    }
}
