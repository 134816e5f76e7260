package com.talletia.sports.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.home.calendar.CalendarNotificationActivity;
import com.talletia.sports.home.call.CallNotifyActivity;
import com.talletia.sports.home.music.MusicControlActivity;
import com.talletia.sports.services.MainService;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.yc.nadalsdk.ble.open.WatchDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The music, calendar and call switches of the newer screens, with their access granted. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSwitchesTest {
    /**
     * The watch connected in the setup. Tests read the commands it received from it.
     */
    private WatchStandIn watch;

    @Before
    public void connectAndGrantAccess() {
        WatchStandIn.freshApp();
        watch = WatchStandIn.plugIn().connectFromApp();
        Application app = RuntimeEnvironment.getApplication();
        // The value names the listener component as package/class, the form in which Android
        // records granted notification listener access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.talletia.sports/com.talletia.sports.services.MusicService");
    }

    @Test
    public void musicControlIsTurnedOnOnTheWatch() {
        SwitchPreference music = tap(MusicControlActivity.class, "preference_music_control");
        assertTrue(music.isChecked());
        // The latest command that begins with 032A must be exactly 032AAA.
        assertEquals("032AAA", watch.lastCommand("032A"));
    }

    /**
     * With listener access already granted, one click checks the calendar switch and stores true
     * under its key.
     */
    @Test
    public void calendarRemindersAreKeptOn() {
        SwitchPreference calendar = tap(CalendarNotificationActivity.class, "preference_calendar_notification");
        assertTrue(calendar.isChecked());
        assertTrue(SharedPreferencesManager.getBoolean("preference_calendar_notification", false));
    }

    @Test
    public void calendarRemindersTurnOnOnceAccessIsGrantedInTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the listener list so access is missing when the screen opens. The click then
        // leaves the switch unchecked.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        ActivityController<CalendarNotificationActivity> screen =
                Robolectric.buildActivity(CalendarNotificationActivity.class).setup();
        SwitchPreference calendar = ((PreferenceFragmentCompat) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).findPreference("preference_calendar_notification");
        calendar.performClick();
        assertFalse(calendar.isChecked());
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.talletia.sports/com.talletia.sports.services.MusicService");
        // Pausing and resuming makes the screen check access again. With access now granted, it
        // turns the switch on and stores it.
        screen.pause().resume();
        assertTrue(calendar.isChecked());
        assertTrue(SharedPreferencesManager.getBoolean("preference_calendar_notification", false));
    }

    @Test
    public void callAlertsAreTurnedOnOnTheWatchAndStartTheForegroundService() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants notification policy access and the contacts, call log and call-answer
        // permissions, so the switch can turn on without asking for any of them.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.ANSWER_PHONE_CALLS);
        // Drops any services started during setup, so the next started service is the one that
        // turning on the switch starts.
        shadowOf(app).clearStartedServices();
        SwitchPreference call = tap(CallNotifyActivity.class, "preference_call_notification");
        assertTrue(call.isChecked());
        assertTrue(WatchDevice.getInstance().incomingCallRemind);
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Expects the screen to host a PreferenceFragmentCompat in R.id.fragment_container that holds
     * a SwitchPreference under the key. The switch is returned after the click and the settle, so
     * its checked state can be asserted.
     */
    private static SwitchPreference tap(Class<? extends FragmentActivity> screen, String key) {
        FragmentActivity activity = Robolectric.buildActivity(screen).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        SwitchPreference preference = fragment.findPreference(key);
        preference.performClick();
        WatchStandIn.settle();
        return preference;
    }
}
