package com.talletia.sports.home.health.menstrual;

import static org.junit.Assert.assertFalse;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenstrualSettingActivityTest {

    @Test
    public void theWatchReminderSwitchShowsItsOwnSettingNotTheWeatherForecasts() {
        WatchStandIn.freshApp();
        PrefsUtils.putBoolean("preference_weather_forecast_switch", true);

        MenstrualSettingActivity activity = Robolectric.setupActivity(MenstrualSettingActivity.class);
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag("menstrual_setting_prefs_fragment");
        SwitchPreference watchReminder = prefs.findPreference("enable_watch_reminder");
        assertFalse(watchReminder.isChecked());
    }
}
