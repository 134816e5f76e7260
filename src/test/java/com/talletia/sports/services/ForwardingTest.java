package com.talletia.sports.services;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;

import com.talletia.host.PhoneContacts;
import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForwardingTest {
    private WatchStandIn watch;

    @Before
    public void bindWatch() {
        WatchStandIn.freshApp();
        watch = WatchStandIn.plugIn().connectFromApp();
    }

    @Test
    public void ringingCallShowsTheNumberAndContactOnTheWatch() {
        SharedPreferencesManager.putBoolean("preference_call_notification", true);
        // A provider under the standard contacts authority holds one entry, so looking up the
        // ringing number can fill the name into the second slot of the call record.
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = "com.android.contacts";
        Robolectric.buildContentProvider(PhoneContacts.class).create(contacts).get().add("Alice", "13800138000");
        // The call preference is set before the service starts; the service then reacts to the
        // ringing state set on the telephony shadow.
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        WatchStandIn.settle();

        assertEquals(1, watch.calls().size());
        // Each call record is an array of the number followed by the contact's name.
        assertArrayEquals(new String[]{"13800138000", "Alice"}, watch.calls().get(0));
    }

    @Test
    public void ringerMutedTwiceFromTheWatchComesBackWhenTheCallEnds() {
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        WatchStandIn.settle();

        // The same command is sent twice, so the second one arrives when the ringer is already
        // silent. The check after the call ends then requires the mode from before the first
        // command, normal, to come back.
        watch.controlPhone(0x0E);
        watch.controlPhone(0x0E);
        WatchStandIn.settle();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Going idle ends the call, and that is what restores the ringer.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "13800138000");
        WatchStandIn.settle();

        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void chatNotificationReachesTheWatch() {
        SharedPreferencesManager.putBoolean("preference_notify_switch", true);
        SharedPreferencesManager.putStringSet("preference_notify_app_list", Collections.singleton("com.tencent.mm"));
        // The listener is only created, not started, and onNotificationPosted is called on it
        // directly below, as the system would.
        MusicService listener = Robolectric.buildService(MusicService.class).create().get();

        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle("Bob").setContentText("Lunch at noon?").build();
        // The package matches the single entry on the allowed list, and the switch is on, both set
        // before the listener was created.
        listener.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 7, null,
                Process.myUid(), Process.myPid(), 0, n, Process.myUserHandle(), System.currentTimeMillis()));
        WatchStandIn.settle();

        // Title and text reach the watch as one message joined by a newline.
        assertEquals(Collections.singletonList("Bob\nLunch at noon?"), watch.messages());
    }

    @Test
    public void styledNotificationReachesTheWatch() {
        SharedPreferencesManager.putBoolean("preference_notify_switch", true);
        SharedPreferencesManager.putStringSet("preference_notify_app_list", Collections.singleton("com.tencent.mm"));
        MusicService listener = Robolectric.buildService(MusicService.class).create().get();

        SpannableString text = new SpannableString("Lunch at noon?");
        // The bold span covers indexes 9 to 12 of "Lunch at noon?" (end 13 is exclusive), the word
        // "noon". The watch must still get only the plain characters, the same message as in the
        // unstyled test.
        text.setSpan(new StyleSpan(Typeface.BOLD), 9, 13, 0);
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle("Bob").setContentText(text).build();
        listener.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 8, null,
                Process.myUid(), Process.myPid(), 0, n, Process.myUserHandle(), System.currentTimeMillis()));
        WatchStandIn.settle();

        assertEquals(Collections.singletonList("Bob\nLunch at noon?"), watch.messages());
    }

    @Test
    public void watchRingsThePhoneUntilStopped() {
        // The overlay permission is granted first, since the find-phone service adds a window
        // through the WindowManager.
        ShadowSettings.setCanDrawOverlays(true);
        watch.findPhone();
        WatchStandIn.settle();

        Intent ring = null;
        // Keeps the last started-service intent whose class name ends with
        // FindPhoneFloatingService, so the service is built from the same intent the app started
        // it with.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            ring = i.getComponent() != null && i.getComponent().getClassName().endsWith("FindPhoneFloatingService") ? i : ring;
        }
        FindPhoneFloatingService service = Robolectric.buildService(FindPhoneFloatingService.class, ring)
                .create().startCommand(0, 1).get();
        WindowManager windows = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // The overlay is the first view the window-manager shadow holds, and clicking its stop
        // button is what must send the command to the watch.
        View overlay = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().get(0);
        overlay.findViewById(R.id.stop_find_button).performClick();
        WatchStandIn.settle();

        assertEquals("0607", watch.lastCommand("0607"));
    }
}
