package com.talletia.sports.home.device;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drinking and sedentary reminders: switched on the screen, sent whole to the watch. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private WatchStandIn watch;

    @Before
    public void connectTheWatch() {
        WatchStandIn.freshApp();
        watch = WatchStandIn.plugIn().connectFromApp();
    }

    @Test
    public void turningTheDrinkingReminderOnSendsItsHoursIntervalAndNoonPause() {
        tap(Robolectric.buildActivity(DrinkingReminderActivity.class).setup().get(), "preference_drinking");
        // The two tests' expected commands differ only in their first bytes and in FF01 against
        // 0001; the other parts are the same.
        assertTrue(watch.commands().contains("036008001600" + "3C00" + "FF01" + "0C000D1E"));
    }

    @Test
    public void turningTheSedentaryReminderOffSendsItWithoutRepeatDays() {
        tap(Robolectric.buildActivity(SedentarySettingActivity.class).setup().get(), "preference_sedentary");
        assertTrue(watch.commands().contains("032008001600" + "3C00" + "0001" + "0C000D1E"));
    }

    /**
     * Finds the preference screen in fragment_container, clicks the row with this key and settles
     * so that the command reaches the watch before the caller checks it.
     */
    private static void tap(FragmentActivity activity, String key) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        fragment.findPreference(key).performClick();
        WatchStandIn.settle();
    }
}
