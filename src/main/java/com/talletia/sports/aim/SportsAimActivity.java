/*
 * An activity that hosts a preference screen for the daily step and calorie goals. The fragment
 * shows the current goals from WatchDataRepository's live data as row summaries. A tap on a row
 * opens a single reused dialog that checks the number against that goal's range, saves the target
 * through the repository and sends both goals to the watch as two SingleDailyGoal commands.
 * Because the dialog and its OK listener are built once, mClickPreference records which row opened
 * it most recently.
 */
package com.talletia.sports.aim;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.talletia.mifavor.widget.AlertDialog;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.ble.GTDeviceFunProxy;
import com.talletia.sports.ble.tellavio.shortConmand.SingleDailyGoal;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.source.WatchDataRepository;

public class SportsAimActivity extends FragmentActivity {

    private static final String TAG = "SportsAimActivity";

    public static final String PREFS_FRAGMENT_TAG = "sports_aim_fragment";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_sports_aim_preference);
        setActionBar();
        // After recreation the fragment manager restores the existing fragment under its tag, so a
        // new one is added only when there is no saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.sports_aim_prefs_container, new SportsAimFragment(), PREFS_FRAGMENT_TAG)
                    .disallowAddToBackStack()
                    .commit();
        }
    }

    public void setActionBar() {
        // This is the platform action bar, which is null when the theme provides none, hence the
        // guard.
        final ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
            actionBar.setTitle(getResources().getString(R.string.sports_aim));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home arrow closes the screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SportsAimFragment extends PreferenceFragmentCompat {
        /**
         * These keys are compared with getKey() to decide which goal the dialog edits, so they
         * must match the keys in sports_aim_prefs.
         */
        private String KEY_DAILY_STEP_AIM = "daily_step_aim_key";

        private DailyAimPreference stepPreference;

        private String KEY_DAILY_CALORIE_AIM = "daily_calorie_aim_key";

        private DailyAimPreference caloriePreference;

        private AlertDialog mAlertDialog;

        private Preference mClickPreference;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The preference manager is switched to device-protected storage before the resource
            // is loaded.
            getPreferenceManager().setStorageDeviceProtected();
            addPreferencesFromResource(R.xml.sports_aim_prefs);

            // The casts assume the XML declares these keys as DailyAimPreference; if a key is
            // missing, findPreference returns null and the next lines throw.
            stepPreference = (DailyAimPreference) findPreference(KEY_DAILY_STEP_AIM);
            caloriePreference = (DailyAimPreference) findPreference(KEY_DAILY_CALORIE_AIM);

            // The unit text goes beside each row, while the numbers come from the observer below.
            stepPreference.setValue(getString(R.string.step_unit));
            caloriePreference.setValue(getString(R.string.calorie_unit));

            // With the fragment as lifecycle owner, updates arrive only while it is alive. Each
            // new SportTargetUI rewrites both summaries, and initView later reads them back as the
            // dialog's starting text.
            WatchDataRepository.getInstance().getSportTargetLiveData().observe(this, new Observer<SportTargetUI>() {
                @Override
                public void onChanged(SportTargetUI sportTargetUI) {
                    stepPreference.setSummary(String.valueOf(sportTargetUI.mDailySteps));
                    caloriePreference.setSummary(String.valueOf(sportTargetUI.mDailyCal));
                }
            });
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            showDialog(preference);
            return true;
        }

        private void showDialog(Preference preference) {
            // The listener captures nothing from the first click, so it reads this field to know
            // which goal the current dialog edits.
            mClickPreference = preference;
            if (mAlertDialog == null) {
                // The builder's title comes from the first row clicked, and a later setTitle
                // corrects it on each reuse.
                mAlertDialog = new AlertDialog.Builder(getActivity())
                        .setView(R.layout.daily_aim)
                        .setTitle(preference.getTitle())
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // If the watch is disconnected or busy, the method returns
                                        // before the input is read, so nothing is saved or sent.
                                        if (Utils.isCurWatchDisConnected()) {
                                            Utils.showBleNotConnectedToast();
                                            return;
                                        }
                                        if (!CmdTransmissionController.canSendCmd()) {
                                            Utils.showWatchBusyToast();
                                            return;
                                        }
                                        EditText editText = mAlertDialog.getWindow().findViewById(R.id.daily_aim_edit_text);
                                        String editStr = editText.getText().toString();
                                        // With no stored target, new SportTargetUI("", "")
                                        // supplies the defaults of 8000 steps and 1000 calories,
                                        // so the goal not being edited is sent with its default.
                                        SportTargetUI target = WatchDataRepository.getInstance().getSportTarget();
                                        if(target == null){
                                            target = new SportTargetUI("", "");
                                        }
                                        // One flag covers both bad cases. For example, "abc" fails
                                        // to parse, and "700" for steps is below 800; both end at
                                        // the same range toast.
                                        int inputError = 0;
                                        int value = 0;
                                        try {
                                            value = Integer.parseInt(editStr);
                                        } catch (Exception e){
                                            inputError = 1;
                                        }
                                        if (inputError != 0) {
                                            Log.d("AppSports", "Error : parseInt");
                                        } else if (mClickPreference != null
                                                && TextUtils.equals(KEY_DAILY_STEP_AIM, mClickPreference.getKey())) {
                                            // The bounds are inclusive: 800 and 50000 are
                                            // accepted, while 50001 sets the error flag. If the
                                            // key matches neither goal, the target is saved and
                                            // sent unchanged.
                                            if (value >= 800 && value <= 50000) {
                                                target.mDailySteps = value;
                                            } else {
                                                inputError = 1;
                                            }
                                        } else if (mClickPreference != null
                                                && TextUtils.equals(KEY_DAILY_CALORIE_AIM, mClickPreference.getKey())) {
                                            if (value >= 100 && value <= 5000) {
                                                target.mDailyCal = value;
                                            } else {
                                                inputError = 1;
                                            }
                                        }
                                        if (inputError != 0) {
                                            Utils.showToast(SportsApplication.sAppContext, R.string.input_not_in_range);
                                            return;
                                        }
                                        // Both goals are sent on every save, so the watch also
                                        // receives the goal that was not edited.
                                        WatchDataRepository.getInstance().saveDailySportTarget(target);
                                        // type 0: step goal, type 1: calorie goal
                                        SingleDailyGoal goal = new SingleDailyGoal()
                                                .setType(0)
                                                .setStepGoal(target.mDailySteps);
                                        Logs.d(TAG, "setDailyGoals");
                                        GTDeviceFunProxy.setSingleDailyGoal(goal);
                                        goal = new SingleDailyGoal()
                                                .setType(1)
                                                .setCalorieGoal(target.mDailyCal);
                                        GTDeviceFunProxy.setSingleDailyGoal(goal);
                                    }
                                }
                        ).create();
            }

            // The dialog is reused, so it is shown only when not already visible; initView then
            // looks up its fields in the dialog window.
            if (!mAlertDialog.isShowing()) {
                mAlertDialog.show();
            }
            // The title is reset on every open because one dialog serves both rows.
            mAlertDialog.setTitle(preference.getTitle());
            initView(preference, mAlertDialog.getWindow());
        }

        private void initView(Preference preference, Window window) {
            // Range and unit hints are chosen by key. If the summary is empty, the field keeps
            // whatever text the reused dialog last held.
            String summary = (String) preference.getSummary();
            EditText editText = (EditText) window.findViewById(R.id.daily_aim_edit_text);
            TextView tipUnit = (TextView) window.findViewById(R.id.daily_aim_unit);
            TextView tipRange = (TextView) window.findViewById(R.id.daily_aim_range);
            if (TextUtils.equals(KEY_DAILY_STEP_AIM, preference.getKey())) {
                tipUnit.setText(getString(R.string.step_unit));
                tipRange.setText(getString(R.string.daily_step_range));
            }
            if (TextUtils.equals(KEY_DAILY_CALORIE_AIM, preference.getKey())) {
                tipUnit.setText(getString(R.string.calorie_unit));
                tipRange.setText(getString(R.string.daily_calorie_range));
            }
            // Numeric input narrows what can be typed, but empty text still reaches parseInt and
            // is rejected there.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            if (!TextUtils.isEmpty(summary)) {
                editText.setText(summary);
                editText.setSelection(summary.length());
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The dialog is dropped together with the fragment, so a recreated fragment builds a
            // fresh one for its own activity.
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
        }
    }


}
