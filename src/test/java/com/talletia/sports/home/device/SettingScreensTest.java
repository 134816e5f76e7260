package com.talletia.sports.home.device;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.mifavor.widget.SwitchZTE;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.CameraControlActivity_R;
import com.talletia.sports.home.ScreenUnlockActivity;
import com.talletia.sports.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch settings that the device tab opens, with a bound watch. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private WatchStandIn watch;

    @Before
    public void bindWatch() {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("user-1");
        // This identity is what aboutWatchShowsWhatTheWatchTold expects on screen.
        watch = WatchStandIn.plugIn().identity("1.0.0.25", "SN0042", "W1").connectFromApp();
    }

    @Test
    public void raiseToWakeSendsItsSwitchAndHoursToTheWatch() {
        PreferenceFragmentCompat screen = screen(RaiseHandActivity.class);
        screen.findPreference("preference_raise_hand_switch").performClick();
        WatchStandIn.settle();
        // On (AA), 30 s, within a day, 08:00 to 22:00.
        assertEquals("0328AA1E0108001600", watch.lastCommand("0328"));
        // The start time, set to 09:00 in its dialog.
        setHour(screen, "preference_raise_start", 9);
        // The two expected commands differ in one place, 08 against 09, following the start hour
        // picked in the dialog.
        assertEquals("0328AA1E0109001600", watch.lastCommand("0328"));
    }

    @Test
    public void raiseToWakeKeepsItsHoursUnderALocaleWithOtherDigits() {
        Locale locale = Locale.getDefault();
        // Egyptian Arabic formats numbers with Arabic-Indic digits by default, yet the command
        // must carry the same hex text as in the other test.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            PreferenceFragmentCompat screen = screen(RaiseHandActivity.class);
            screen.findPreference("preference_raise_hand_switch").performClick();
            WatchStandIn.settle();
            setHour(screen, "preference_raise_start", 9);
            assertEquals("0328AA1E0109001600", watch.lastCommand("0328"));
        } finally {
            // Restores the locale even when an assertion fails, since Locale.setDefault changes it
            // for every later test in this JVM.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void heartRateDetectionSendsTheIntervalAndTheAlertZones() {
        PreferenceFragmentCompat screen = screen(HeartBeatDetectionActivity.class);
        // pick matches the shown English text of an item, so these choices rely on the default
        // English resources.
        pick(screen, "heart_rate_detection_range", "Every 30 minutes");
        assertEquals("032588000000173B1E", watch.lastCommand("0325"));
        pick(screen, "heart_rate_detection_range", "Off");
        assertEquals("032555000000173B00", watch.lastCommand("0325"));
        // 120 bpm, then its 110 %, 120 %, 130 %, 135 % and 150 % zones, alert on.
        pick(screen, "heart_rate_high", "120 bpm");
        // From 120 bpm those percentages give 132, 144, 156, 162 and 180 bpm.
        assertEquals("03247884909CA2B4FF0100", watch.lastCommand("0324"));
    }

    @Test
    public void appNotificationsKeepTheAppsChosenForTheWatch() {
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = chat.packageName;
        launcher.activityInfo.name = "com.example.chat.Main";
        launcher.activityInfo.applicationInfo = chat.applicationInfo;
        // Built without setup, only to reach the package manager and register the app before the
        // screen lists apps.
        FragmentActivity host = Robolectric.buildActivity(AppNotificationActivity.class).get();
        shadowOf(host.getPackageManager()).installPackage(chat);
        // A launcher entry for the package, so that a query for launchable apps returns it.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);

        PreferenceFragmentCompat screen = screen(AppNotificationActivity.class);
        PreferenceCategory apps = screen.findPreference("preference_notify_app_list");
        // The list fills after work that settles over time, so the watch is settled up to 100
        // times until a row appears; the next assertion fails if none does.
        for (int i = 0; i < 100 && apps.getPreferenceCount() == 0; i++) {
            WatchStandIn.settle();
        }
        assertEquals("Chat", apps.getPreference(0).getTitle().toString());
        // Calls the row's change listener directly, as a switch turned on would, and the listener
        // must store the package in the string set.
        apps.getPreference(0).callChangeListener(true);
        assertEquals(Collections.singleton("com.example.chat"),
                SharedPreferencesManager.getStringSet("preference_notify_app_list", null));
    }

    @Test
    public void forwardingAllowedOnTheAccessPageIsSaved() {
        ActivityController<AppNotificationActivity> page = Robolectric.buildActivity(AppNotificationActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) page.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        screen.findPreference("preference_notify_switch").performClick();
        // The switch opens the system page for notification access instead of changing the setting
        // itself.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(page.get()).getNextStartedActivity().getAction());
        // OK on the page allows the app's listener; the screen shows again.
        Settings.Secure.putString(page.get().getContentResolver(), "enabled_notification_listeners",
                "com.talletia.sports/com.talletia.sports.services.MusicService");
        // Pausing and resuming, as when the screen shows again after the system page, makes it
        // read the listener setting just written.
        page.pause().resume();
        assertTrue(SharedPreferencesManager.getBoolean("preference_notify_switch", false));
    }

    @Test
    public void aboutWatchShowsWhatTheWatchTold() {
        AboutWatchActivity about = Robolectric.buildActivity(AboutWatchActivity.class).setup().get();
        // Each text matches the identity given to the watch in bindWatch.
        assertEquals("W1", text(about, R.id.about_watch_model));
        assertEquals(watch.address(), text(about, R.id.about_watch_address));
        assertEquals("1.0.0.25", text(about, R.id.about_watch_version));
        assertEquals("SN0042", text(about, R.id.about_watch_serial));
    }

    @Test
    public void cameraRemotePairsThePhoneWithTheWatch() {
        CameraControlActivity_R camera = Robolectric.buildActivity(CameraControlActivity_R.class).setup().get();
        camera.findViewById(R.id.switchContainer).performClick();
        WatchStandIn.settle();
        // The toast and the checked switch show the pairing request before any bond exists.
        assertEquals(camera.getString(R.string.pair_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(((SwitchZTE) camera.findViewById(R.id.zteSwitch)).isChecked());
        // Android reports the bond made: the watch is told to act as the camera's shutter.
        camera.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        // The broadcast's change from bonding to bonded must lead to the shutter command, which
        // this settle lets reach the watch.
        WatchStandIn.settle();
        assertEquals("032F01", watch.lastCommand("032F"));
    }

    @Test
    public void screenUnlockOpensTheSecuritySettings() {
        ScreenUnlockActivity unlock = Robolectric.buildActivity(ScreenUnlockActivity.class).setup().get();
        unlock.findViewById(R.id.screen_unlock_settings).performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(unlock).getNextStartedActivity().getAction());
    }

    /**
     * Builds and sets up the host activity, runs the main looper so the fragment is attached, and
     * returns the preference fragment in fragment_container.
     */
    private static PreferenceFragmentCompat screen(Class<? extends FragmentActivity> host) {
        FragmentActivity activity = Robolectric.buildActivity(host).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Presses the time row, turns its dialog's picker to the hour and confirms. */
    private static void setHour(PreferenceFragmentCompat screen, String key, int hour) {
        screen.findPreference(key).performClick();
        WatchStandIn.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TimePicker) dialog.findViewById(R.id.time_picker)).setHour(hour);
        // The hour is set on the picker view itself before OK, leaving its minute as it was.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WatchStandIn.settle();
    }

    /** Presses the row, then the shown item of its list that holds the text. */
    public static void pick(PreferenceFragmentCompat screen, String key, String item) {
        screen.findPreference(key).performClick();
        WatchStandIn.settle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Only laid-out children are searched, so an item scrolled out of view is not found; a
        // match's adapter position is the first visible position plus the child index, and every
        // matching child is clicked.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                int position = items.getFirstVisiblePosition() + i;
                items.performItemClick(items.getChildAt(i), position, position);
            }
        }
        // Settles after the click so that the chosen value reaches the watch before the caller
        // compares commands.
        WatchStandIn.settle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
