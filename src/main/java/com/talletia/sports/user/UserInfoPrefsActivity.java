/*
 * Hosts a settings screen where the user views and edits gender, birthday, height and weight. The
 * activity adds PrefsFragment once and closes on the up arrow. On every resume the fragment reads
 * the current UserData from UserCenterMgr, copies its non-empty values into the four preferences
 * and registers itself as their change listener. Each accepted change updates the screen at once.
 * A task then looks up the stored user row by id, copies the new value and row id into the cached
 * UserData and writes it back. The activity result starts as canceled and becomes OK after any
 * change.
 */
package com.talletia.sports.user;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.source.WatchDataRepository;

public class UserInfoPrefsActivity extends FragmentActivity {
    public static final String PREFS_FRAGMENT_TAG = "prefs_fragment";
    public static final String KEY_USER_BIRTHDAY = "user_birthday_key";
    public static final String KEY_USER_WEIGHT = "user_weight_key";
    public static final String KEY_USER_HEIGHT = "user_height_key";
    public static final String KEY_USER_GENDER = "user_gender_key";
    private static final String TAG = "UserInfoPrefsActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_userinfo_preference);
        setActionBar();

        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment under the same tag, and replacing it again would discard its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.user_info_prefs_container, new PrefsFragment(), PREFS_FRAGMENT_TAG)
                    .disallowAddToBackStack()
                    .commit();
        }
    }

    public void setActionBar() {
        // This is the platform action bar, not a support one. It is null when the theme has none,
        // and the setup is then skipped.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
            actionBar.setTitle(getResources().getString(R.string.user_info));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logs.d(TAG, "UserInfoPrefsActivity: onResume()");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow simply finishes, returning whatever result the fragment has set.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static class PrefsFragment extends BaseChronoPreferenceFragment implements
            Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        private boolean isNotShowAgain = false;
        /**
         * Fetched in onActivityCreated. While it is null, preference changes still update the
         * screen but no database write is scheduled.
         */
        private WatchDataRepository mWatchDataRepository;
        private UserCenterMgr mUserManager;
        /**
         * Replaced on every resume and mutated by the scheduled update tasks, which copy new
         * values into it before writing.
         */
        private UserData mUserData;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            Log.d(TAG, "----onCreatePreference----");
            // Preference values go to device-protected storage instead of the default
            // credential-protected location, so they can be read before the first unlock.
            getPreferenceManager().setStorageDeviceProtected();
            addPreferencesFromResource(R.xml.user_info_prefs);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Canceled by default; onPreferenceChange switches it to OK once anything is changed.
            getActivity().setResult(RESULT_CANCELED);
            if (mWatchDataRepository == null) {
                mWatchDataRepository = WatchDataRepository.getInstance();
            }
        }

        @Override
        public void onResume() {
            Logs.d(TAG, "PrefsFragment: onResume() --->");
            super.onResume();

            // Fetched again on each resume so that values changed elsewhere while this screen was
            // hidden are shown.
            mUserManager = UserCenterMgr.get();

            if (mUserManager != null) {
                mUserData = mUserManager.getUserData();
            }

            // Each refresh looks its preference up by key and returns early when the XML lacks it.
            refreshPrefs();
        }

        private void refreshPrefs() {
            refreshGenderPref();
            refreshDatePrefs();
            refreshHeightPrefs();
            refreshWeightPrefs();
        }

        private void refreshGenderPref() {
            final ListPreference mGenderPicker = findPreference(KEY_USER_GENDER);
            if (mGenderPicker == null) {
                return;
            }
            if (mUserData != null) {
                // gender is turned into its decimal string, for example 1 becomes "1", to match
                // the list's string values.
                String gender = String.valueOf(mUserData.gender);
                Logs.d(TAG, "gender = " + gender);
                updateGenderSummary(mGenderPicker, gender);
            } else {
                // Without user data, the list's own stored value drives the summary.
                updateGenderSummary(mGenderPicker, mGenderPicker.getValue());
            }
            // Registered on every refresh; setting the same listener again just replaces it.
            mGenderPicker.setOnPreferenceChangeListener(this);
        }

        private void refreshDatePrefs() {
            DateDialogPreference mDatePreference = findPreference(KEY_USER_BIRTHDAY);
            if (mDatePreference == null) {
                return;
            }
            if (mUserData != null) {
                String birthday = mUserData.birthday;
                Logs.d(TAG, "birthday = " + birthday);
                // An empty birthday leaves the preference's existing value alone rather than
                // overwriting it.
                if (!TextUtils.isEmpty(birthday)) {
                    mDatePreference.setSerializedValue(birthday);
                }
            }
            mDatePreference.setOnPreferenceChangeListener(this);
        }

        private void refreshHeightPrefs() {
            HeightDialogPreference mHeightPicker = findPreference(KEY_USER_HEIGHT);
            if (mHeightPicker == null) {
                return;
            }
            if (mUserData != null) {
                String height = mUserData.height;
                Logs.d(TAG, "height = " + height);
                if (!TextUtils.isEmpty(height)) {
                    // setSerializedValue persists the height and refreshes the "cm" summary
                    // without going through the change listener, so no database write follows from
                    // this call.
                    mHeightPicker.setSerializedValue(height);
                }
            }
            mHeightPicker.setOnPreferenceChangeListener(this);
        }

        private void refreshWeightPrefs() {
            WeightDialogPreference mWeightPicker = findPreference(KEY_USER_WEIGHT);
            if (mWeightPicker == null) {
                return;
            }

            if (mUserData != null) {
                String weight = mUserData.weight;
                Logs.d(TAG, "weight = " + weight);
                if (!TextUtils.isEmpty(weight)) {
                    // Same pattern as height: a non-empty value is pushed in without triggering
                    // onPreferenceChange.
                    mWeightPicker.setSerializedValue(weight);
                }
            }
            mWeightPicker.setOnPreferenceChangeListener(this);
        }

        private void updateGenderSummary(final ListPreference preference, final String genderType) {
            if (!TextUtils.isEmpty(genderType)) {
                // A non-numeric string throws NumberFormatException here.
                int gender = Integer.parseInt(genderType);

                // Only 1 maps to man; any other number maps to woman and stores "0", so "2" is
                // shown and saved as woman with the value "0".
                if (gender == 1) {
                    preference.setSummary(R.string.man);
                    preference.setValue(String.valueOf(1));
                } else {
                    preference.setSummary(R.string.woman);
                    preference.setValue(String.valueOf(0));
                }
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Logs.d(TAG, "onPreferenceChange() ---------> Key: " + preference.getKey());
            switch (preference.getKey()) {
                case KEY_USER_GENDER:
                    String genderType = (String) newValue;
                    // The summary updates on the calling thread before the database write is even
                    // scheduled.
                    updateGenderSummary((ListPreference) preference, genderType);

                    if (mWatchDataRepository != null) {
                        // The lookup and update are handed to TaskScheduler rather than run inside
                        // the listener.
                        TaskScheduler.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (mUserData != null) {
                                    // Only an existing row is updated; when the lookup finds
                                    // nothing, the change lives only in the preference.
                                    UserData data = mWatchDataRepository.getUserDataFromId(mUserData.userId);
                                    if (data != null) {
                                        Logs.d(TAG, "UPDATE GENDER DATA TO DATABASE!");

                                        // newValue is parsed again inside the task; it is the same
                                        // string that updateGenderSummary already parsed.
                                        mUserData.gender = Integer.parseInt((String) newValue);

                                        // The stored row's mId is copied into the cached object
                                        // before the update call, so the written object carries
                                        // that row's id.
                                        mUserData.mId = data.mId;
                                        mWatchDataRepository.updateUserDataByUserId(mUserData);
                                    }
                                }
                            }
                        });
                    }
                    break;

                case KEY_USER_BIRTHDAY:

                    String birthday = (String) newValue;
                    if (mWatchDataRepository != null) {
                        TaskScheduler.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (mUserData != null) {
                                    UserData data = mWatchDataRepository.getUserDataFromId(mUserData.userId);
                                    if (data != null) {
                                        Logs.d(TAG, "UPDATE BIRTHDAY DATA TO DATABASE!");

                                        // Same sequence as gender, except that the string is
                                        // stored as given, with no parsing.
                                        mUserData.birthday = birthday;

                                        mUserData.mId = data.mId;
                                        mWatchDataRepository.updateUserDataByUserId(mUserData);
                                    }
                                }
                            }
                        });
                    }
                    break;

                case KEY_USER_HEIGHT:
                    String height = (String) newValue;
                    if (mWatchDataRepository != null) {
                        TaskScheduler.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (mUserData != null) {
                                    UserData data = mWatchDataRepository.getUserDataFromId(mUserData.userId);
                                    if (data != null) {
                                        Logs.d(TAG, "UPDATE HEIGHT DATA TO DATABASE!");
                                        // Height is stored as the picker's string, for example
                                        // "172", matching what setSerializedValue received.
                                        mUserData.height = height;
                                        mUserData.mId = data.mId;
                                        mWatchDataRepository.updateUserDataByUserId(mUserData);
                                    }
                                }
                            }
                        });
                    }
                    break;

                case KEY_USER_WEIGHT:

                    String weight = (String) newValue;
                    if (mWatchDataRepository != null) {
                        TaskScheduler.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (mUserData != null) {
                                    UserData data = mWatchDataRepository.getUserDataFromId(mUserData.userId);
                                    if (data != null) {
                                        Logs.d(TAG, "UPDATE WEIGHT DATA TO DATABASE!");
                                        mUserData.weight = weight;
                                        mUserData.mId = data.mId;
                                        mWatchDataRepository.updateUserDataByUserId(mUserData);
                                    }
                                }
                            }
                        });
                    }
                    break;

                default:
                    break;
            }
            // Set for every key, including ones the switch ignores; getActivity is null once the
            // fragment is detached.
            if (getActivity() != null) {
                getActivity().setResult(RESULT_OK);
            }
            // Returning true lets the preference accept the value; HeightPreferenceDialogFragment,
            // for example, calls setSerializedValue only after this returns true.
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Returning false leaves click handling to the preference's default behaviour.
            return false;
        }
    }
}
