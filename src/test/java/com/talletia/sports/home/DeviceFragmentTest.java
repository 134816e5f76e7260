/*
 * Exercises MainActivity's device tab. With no watch bound it offers pairing. With a connected
 * watch, its preferences send commands, ask for overlay or notification-listener access first, and
 * open the setting screens. Tests open the tab with device_button and find it through shown.
 * Access is granted or revoked by writing Settings.Secure enabled_notification_listeners, or
 * through ShadowSettings. pause followed by resume plays the return from another screen. Commands
 * are checked by prefix through watch.lastCommand.
 */
package com.talletia.sports.home;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.preference.SwitchPreference;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.guide.AppUserGuideActivity;
import com.talletia.sports.home.device.AboutWatchActivity;
import com.talletia.sports.home.device.AppNotificationActivity;
import com.talletia.sports.home.device.DrinkingReminderActivity;
import com.talletia.sports.home.device.HeartBeatDetectionActivity;
import com.talletia.sports.home.device.RaiseHandActivity;
import com.talletia.sports.home.device.SettingScreensTest;
import com.talletia.sports.home.device.WeatherActivity;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.devices.DeviceManagementActivity;
import com.talletia.sports.devices.NewDeviceActivity;
import com.talletia.sports.home.dialplate.MoreDialPlateActivity;
import com.talletia.sports.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device tab: its add-device view while no watch is bound, its entries once one is. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    @Before
    public void startApp() {
        // Each test starts from freshApp, and the flag is written before any activity is built, so
        // MainActivity reads false when it is created.
        WatchStandIn.freshApp();
        SharedPreferencesManager.putBoolean("IS_USER_FIRST_IN_APP", false);
    }

    @Test
    public void withNoWatchBoundTheTabOffersToPairOne() {
        UserCenterMgr.get().onUserLogin("user-1");
        // Bluetooth is on but no watch is plugged in, so the tab has nothing bound.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.device_button).performClick();
        // Idling the main looper runs whatever the tab click posted before the tab is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DeviceFragment tab = (DeviceFragment) shown(activity);

        View pair = tab.getView().findViewById(R.id.bind_device);
        assertTrue(pair.isShown());
        pair.performClick();
        // The pair button must start NewDeviceActivity.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewDeviceActivity.class.getName(), scan.getComponent().getClassName());
    }

    @Test
    public void withAWatchItsEntriesSetTheWatchAndOpenTheSettingScreens() {
        UserCenterMgr.get().onUserLogin("user-1");
        WatchStandIn watch = WatchStandIn.plugIn().battery(70, false).connectFromApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.device_button).performClick();
        WatchStandIn.settle();
        DeviceFragment tab = (DeviceFragment) shown(activity);
        // bind_device may be missing from the bound layout, so the check passes whether it is
        // missing or hidden.
        assertFalse(tab.getView().findViewById(R.id.bind_device) != null
                && tab.getView().findViewById(R.id.bind_device).isShown());

        // The card shows what the watch told.
        assertEquals(activity.getString(R.string.bound), text(activity, R.id.connection_status));
        // battery_level is formatted with the string 70, the level given to battery(70, false).
        assertEquals(activity.getString(R.string.battery_level, "70"), text(activity, R.id.battery_status));

        tab.findPreference(DeviceFragment.KEY_SEDENTARY).performClick();
        WatchStandIn.settle();
        // Turning sedentary on sends this whole command, found by its 0320 prefix, and the switch
        // then reads checked.
        assertEquals("03200700163B3C00FF000C000D1E", watch.lastCommand("0320"));
        assertTrue(((SwitchPreference) tab.findPreference(DeviceFragment.KEY_SEDENTARY)).isChecked());
        // Wearing hand: the row opens its list, and the right hand is picked.
        SettingScreensTest.pick(tab, "preference_wear_hand", activity.getString(R.string.wear_hand_right));
        // Picking the right hand sends the command with prefix 0322.
        assertEquals("032201", watch.lastCommand("0322"));
        // Find phone needs the overlay permission first; allowed on its page, it is on and saved.
        tab.findPreference(DeviceFragment.KEY_FIND_PHONE).performClick();
        // Without the overlay permission, the click starts the overlay settings page instead of
        // turning the switch on.
        Intent overlayPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlayPage.getAction());
        // Granting before the result is delivered means the tab finds the permission when the page
        // returns.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(overlayPage, android.app.Activity.RESULT_OK, null);
        WatchStandIn.settle();
        assertTrue(((SwitchPreference) tab.findPreference(DeviceFragment.KEY_FIND_PHONE)).isChecked());
        assertEquals("0326AA3C", watch.lastCommand("0326"));
        // The state is also stored under KEY_FIND_PHONE. Because the default is false, only a
        // stored true passes.
        assertTrue(SharedPreferencesManager.getBoolean(DeviceFragment.KEY_FIND_PHONE, false));
        // Music control needs the notification access first.
        android.provider.Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                "com.talletia.sports/com.talletia.sports.services.MusicService");
        // The listener setting names the app's MusicService component, so access reads as granted
        // and the click goes straight to the watch.
        tab.findPreference(DeviceFragment.KEY_MUSIC_CONTROL).performClick();
        WatchStandIn.settle();
        assertEquals("032AAA", watch.lastCommand("032A"));
        activity.findViewById(R.id.dial_plate1).performClick();
        WatchStandIn.settle();
        // Clicking dial plate 1 sends this command and marks its frame selected.
        assertEquals("03E601000000", watch.lastCommand("03E6"));
        assertTrue(activity.findViewById(R.id.dial_plate_frame_layout_1).isSelected());

        // Each row key is paired with the activity its click must start.
        String[][] entries = {
                {"preference_raise_light", RaiseHandActivity.class.getName()},
                {"preference_app_notification", AppNotificationActivity.class.getName()},
                {"preference_weather_setting", WeatherActivity.class.getName()},
                {"preference_heartbeat_mode", HeartBeatDetectionActivity.class.getName()},
                {"preference_about_watch", AboutWatchActivity.class.getName()},
                {"preference_screen_unlock", ScreenUnlockActivity.class.getName()},
                {"preference_user_guide", AppUserGuideActivity.class.getName()},
                {"preference_camera_control", CameraControlActivity_R.class.getName()},
                {"preference_drinking_reminder", DrinkingReminderActivity.class.getName()},
                {"preference_update", com.talletia.zdm.zdmforapp.MainActivity.class.getName()},
        };
        // getNextStartedActivity removes each intent from the queue, so every click is matched
        // with its own intent. The key is used as the failure message.
        for (String[] entry : entries) {
            tab.findPreference(entry[0]).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(entry[0], entry[1], opened.getComponent().getClassName());
        }
        activity.findViewById(R.id.arrow_right).performClick();
        assertEquals(DeviceManagementActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.more_dial_plate_text).performClick();
        assertEquals(MoreDialPlateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tab.findPreference("preference_alarm_notification").performClick();
        // The alarm row starts an intent whose action is a fragment's class name rather than a
        // component.
        assertEquals("com.talletia.sports.home.alarmsetting.AlarmClockFragment",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void calendarRemindersTurnedOffStayOffAfterTheTripToTheAccessPage() {
        UserCenterMgr.get().onUserLogin("user-1");
        WatchStandIn.plugIn().connectFromApp();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.device_button).performClick();
        WatchStandIn.settle();
        // The same preference object is held across pause and resume, so the checks read what the
        // tab shows.
        SwitchPreference calendar = ((DeviceFragment) shown(main.get())).findPreference(DeviceFragment.KEY_CALENDAR_NOTIFICATION);
        calendar.performClick();
        // Without access, the click opens the notification-listener settings page.
        assertEquals(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(main.get()).getNextStartedActivity().getAction());
        // OK on the access page allows the app's listeners; the tab shows again with the switch on.
        android.provider.Settings.Secure.putString(main.get().getContentResolver(), "enabled_notification_listeners",
                "com.talletia.sports/com.talletia.sports.services.MusicService");
        // Returning from that page with access now granted turns the switch on.
        main.pause().resume();
        assertTrue(calendar.isChecked());
        // Turned off, it stays off when the tab shows again (after About watch, say).
        calendar.performClick();
        // Once the user turns it off, it stays off through the next resume even though access is
        // still granted.
        main.pause().resume();
        assertFalse(calendar.isChecked());
        // The default is true, so this passes only if false was actually stored.
        assertFalse(SharedPreferencesManager.getBoolean(DeviceFragment.KEY_CALENDAR_NOTIFICATION, true));
    }

    @Test
    public void musicControlTurnedOffWhileTheAccessIsRevokedGoesOff() {
        UserCenterMgr.get().onUserLogin("user-1");
        WatchStandIn watch = WatchStandIn.plugIn().connectFromApp();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.device_button).performClick();
        WatchStandIn.settle();
        SwitchPreference music = ((DeviceFragment) shown(main.get())).findPreference(DeviceFragment.KEY_MUSIC_CONTROL);
        android.provider.Settings.Secure.putString(main.get().getContentResolver(), "enabled_notification_listeners",
                "com.talletia.sports/com.talletia.sports.services.MusicService");
        music.performClick();
        WatchStandIn.settle();
        assertTrue(music.isChecked());
        // The access revoked, the switch turned off goes off, and stays off once the access is back.
        android.provider.Settings.Secure.putString(main.get().getContentResolver(), "enabled_notification_listeners", "");
        // With access revoked, turning the switch off still turns it off and sends 032A55 to the
        // watch.
        music.performClick();
        WatchStandIn.settle();
        assertFalse(music.isChecked());
        assertEquals("032A55", watch.lastCommand("032A"));
        android.provider.Settings.Secure.putString(main.get().getContentResolver(), "enabled_notification_listeners",
                "com.talletia.sports/com.talletia.sports.services.MusicService");
        // Access is restored and the tab shows again, but the switch keeps the user's off.
        main.pause().resume();
        assertFalse(music.isChecked());
    }

    @Test
    public void aHiddenDeviceTabLeavesTheActionBarToTheShownTabOnResume() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Goes to the Me tab, then the device tab, then Me again, so the device tab exists but is
        // hidden when the activity resumes.
        main.get().findViewById(R.id.user_button).performClick();
        main.get().findViewById(R.id.device_button).performClick();
        main.get().findViewById(R.id.user_button).performClick();
        // Back from About, say: the Me tab keeps the watch name off the action bar.
        main.pause().resume();
        // The action bar's custom view must stay INVISIBLE; the hidden device tab's resume must
        // not show it.
        assertEquals(View.INVISIBLE, main.get().getActionBar().getCustomView().getVisibility());
    }

    @Test
    public void aRecreatedViewWithNoWatchShowsThePairButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.device_button).performClick();
        Fragment tab = shown(activity);
        // Detaching and then attaching with commitNow destroys the tab's view and builds a new one
        // at once. With no login and no watch, the new view must still show the pair button.
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        assertTrue(tab.getView().findViewById(R.id.bind_device).isShown());
    }

    private static String text(MainActivity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the last fragment in the manager's list that is not hidden, or null if every
     * fragment is hidden. The tests treat it as the one tab on screen.
     */
    static Fragment shown(MainActivity activity) {
        Fragment found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                found = fragment;
            }
        }
        return found;
    }
}
