/*
 * First-run setup screen for the cycle tracker. The activity hosts MenstrualPrefsFragment, whose
 * last-date, duration and cycle-length preferences copy each change into PrefsUtils, with the date
 * picker limited to the past year up to today. A setup button marks the guide complete and makes
 * sure a last period date exists. It then closes this screen and opens MenstrualActivity.
 */
package com.talletia.sports.home.health.menstrual;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.talletia.sports.R;
import com.talletia.sports.user.BaseChronoPreferenceFragment;
import com.talletia.sports.user.DateDialogPreference;
import com.talletia.sports.user.ChronoUtil;
import com.talletia.sports.user.DaysDialogPreference;
import com.talletia.sports.utils.Logs;

import com.talletia.sports.utils.PrefsUtils;

import java.util.Calendar;

public class MenstrualGuideActivity extends FragmentActivity {

    /**
     * Uses the platform action bar; when the theme provides none, the title and up arrow are
     * simply not set.
     */
    public void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setTitle(getResources().getString(R.string.menstrual_heading));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menstrual_guide);

        setupActionBar();

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_menstrual,
                            new MenstrualPrefsFragment(), "menstrual_prefs_fragment")
                    .disallowAddToBackStack()
                    .commit();
        }

        findViewById(R.id.setup_menstrual_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsUtils.putBoolean("complete_guide_menstrual", true);
                String lastDate = PrefsUtils.getString("menstrual_last_date");
                // If the user never picked a date, today's date is stored in the ChronoUtil
                // format, so the tracker always has a last date to start from.
                if (TextUtils.isEmpty(lastDate)) {
                    lastDate = ChronoUtil.date2LocalDate(Calendar.getInstance().getTime()).format(ChronoUtil.getFormatter());
                    PrefsUtils.putString("menstrual_last_date", lastDate);
                }
                Logs.i("MenstrualGuideActivity", "menstrual last date is " + lastDate);
                // Finishing first removes the guide from the back stack, so backing out of
                // MenstrualActivity does not return here.
                finish();
                MenstrualActivity.start(view.getContext());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow set in setupActionBar closes the guide without setting the completed flag.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logs.d("MenstrualGuideActivity", "onResume()");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MenstrualGuideActivity.class));
    }

    public static class MenstrualPrefsFragment extends BaseChronoPreferenceFragment
            implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        private DateDialogPreference lastDatePref;
        private DaysDialogPreference durationPref;
        private DaysDialogPreference cycleDaysPref;
        private Context context;

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Each change is mirrored into PrefsUtils under the same key, with the value cast to
            // String; other keys are ignored. Returning true lets the preference keep the new
            // value as well.
            switch (preference.getKey()) {
                case "menstrual_last_date":
                    PrefsUtils.putString("menstrual_last_date", (String) newValue);
                    break;

                case "menstrual_duration":
                    PrefsUtils.putString("menstrual_duration", (String) newValue);
                    break;

                case "menstrual_cycle_days":
                    PrefsUtils.putString("menstrual_cycle_days", (String) newValue);
                    break;

                default:
                    break;
            }
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Returning false leaves click handling to the preference's default behaviour.
            return false;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // These preferences are stored in device-protected storage.
            getPreferenceManager().setStorageDeviceProtected();
            addPreferencesFromResource(R.xml.menstrual_guide_preferences);
            context = getActivity();
            lastDatePref = (DateDialogPreference) findPreference("menstrual_last_date");

            String dateString = PrefsUtils.getString("menstrual_last_date");
            Calendar dateStart = Calendar.getInstance();
            // Builds the lower bound as the same day one year earlier. Calendar is lenient by
            // default, so on Feb 29 the date rolls over to Mar 1 of the previous year.
            dateStart.set(
                    Calendar.getInstance().get(Calendar.YEAR) - 1,
                    Calendar.getInstance().get(Calendar.MONTH),
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            java.util.Date date = Calendar.getInstance().getTime();
            java.util.Date past = dateStart.getTime();
            lastDatePref.setMaxDate(ChronoUtil.date2LocalDate(date).format(ChronoUtil.getFormatter()));
            // The picker opens on today, while the text shown below is the stored date or a prompt
            // when none is stored.
            lastDatePref.setSelectedDate(ChronoUtil.date2LocalDate(date).format(ChronoUtil.getFormatter()));
            lastDatePref.setMinDate(ChronoUtil.date2LocalDate(past).format(ChronoUtil.getFormatter()));
            if (TextUtils.isEmpty(dateString)) {
                lastDatePref.setDateText(getString(R.string.menstrual_select_date));
            } else {
                lastDatePref.setDateText(dateString);
            }
            lastDatePref.setOnPreferenceChangeListener(this);

            durationPref = (DaysDialogPreference) findPreference("menstrual_duration");
            durationPref.setOnPreferenceChangeListener(this);

            cycleDaysPref = (DaysDialogPreference) findPreference("menstrual_cycle_days");
            cycleDaysPref.setOnPreferenceChangeListener(this);
        }
    }
}
