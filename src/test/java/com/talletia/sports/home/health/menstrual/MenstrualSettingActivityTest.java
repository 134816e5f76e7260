/*
 * Two tests of the menstrual settings screen, both reaching its preferences through the fragment
 * found by its tag. The first checks that the watch reminder switch ignores a weather forecast
 * preference set to on. The second checks that a newly picked period length marks days counted
 * from the stored last start.
 */
package com.talletia.sports.home.health.menstrual;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.home.device.SettingScreensTest;
import com.talletia.sports.utils.PrefsUtils;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MenstrualSettingActivityTest {

    @Test
    public void theWatchReminderSwitchShowsItsOwnSettingNotTheWeatherForecasts() {
        WatchStandIn.freshApp();
        // Turning on this other switch's key tests that the reminder reads its own key rather than
        // a shared one.
        PrefsUtils.putBoolean("preference_weather_forecast_switch", true);

        MenstrualSettingActivity activity = Robolectric.setupActivity(MenstrualSettingActivity.class);
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag("menstrual_setting_prefs_fragment");
        SwitchPreference watchReminder = prefs.findPreference("enable_watch_reminder");
        assertFalse(watchReminder.isChecked());
    }

    @Test
    public void aNewPeriodLengthIsPaintedFromTheLastPeriodsStart() {
        WatchStandIn.freshApp();
        // The records are emptied, so no earlier record can decide which days are checked. Only
        // the stored last date is left to count from.
        MenstrualManager.setRecords(Collections.emptyList());
        LocalDate start = LocalDate.now().minusDays(1);
        PrefsUtils.putString("menstrual_last_date", start.toString());

        MenstrualSettingActivity activity = Robolectric.setupActivity(MenstrualSettingActivity.class);
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag("menstrual_setting_prefs_fragment");
        // Picking 4 first makes 8 a change away from an earlier choice rather than a first choice.
        SettingScreensTest.pick(prefs, "menstrual_duration", "4");
        SettingScreensTest.pick(prefs, "menstrual_duration", "8");
        // An 8-day period starting yesterday covers the start plus 0 through 7 days, so the start
        // plus 8 is the first day outside it.
        assertTrue(MenstrualManager.isInPeriod(start.plusDays(7)));
        assertFalse(MenstrualManager.isInPeriod(start.plusDays(8)));
    }
}
