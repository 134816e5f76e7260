package com.talletia.sports.receiver;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.talletia.host.PhoneContacts;
import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.services.ForwardingTest;
import com.talletia.sports.services.MainService;
import com.talletia.sports.utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallStateTest {

    @Test
    public void eachCallShowsOnceOnTheWatchWithItsCallerAndTheHangUp() {
        WatchStandIn.freshApp();
        WatchStandIn watch = WatchStandIn.plugIn().connectFromApp();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS);
        // Call forwarding is switched on through its preference key.
        SharedPreferencesManager.putBoolean("preference_call_notification", true);
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = "com.android.contacts";
        Robolectric.buildContentProvider(PhoneContacts.class).create(contacts).get().add("Alice", "13800138000");

        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "10086");
        // One ringing event gives one call, with the number first in its array.
        assertEquals(1, watch.calls().size());
        assertEquals("10086", watch.calls().get(0)[0]);
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "10086");
        // Going idle sends 050202 as the latest 0502 command.
        assertEquals("050202", watch.lastCommand("0502"));

        // The switch on starts MainService, whose listener forwards the next call: once, and one hang-up.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MainService.class);
        // MainService is listed as a running service in the ActivityManager shadow and then
        // created, so a lookup of running services finds it while its listener is in place.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        Robolectric.buildService(MainService.class).create();
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "10010");
        // Only two calls: with the service's listener and the receiver both present, the second
        // ring is forwarded once.
        assertEquals(2, watch.calls().size());
        assertEquals("10010", watch.calls().get(1)[0]);
        // The commands sent so far are counted so only those after the hang-up are compared.
        int sent = watch.commands().size();
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "10010");
        // Exactly one new command, a single 050202.
        assertEquals(Collections.singletonList("050202"), watch.commands().subList(sent, watch.commands().size()));
    }

    /** The state changes, then the phone-state broadcast tells of it, as Android does. */
    private static void phoneState(int state, String extraState, String number) {
        Application app = RuntimeEnvironment.getApplication();
        // The state is set before the broadcast, so anything that queries TelephonyManager while
        // handling it sees the new state.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(app.getPackageName())
                .putExtra(TelephonyManager.EXTRA_STATE, extraState)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        WatchStandIn.settle();
    }

    @Test
    public void smsSenderIsKeptForTheQuickReply() {
        WatchStandIn.freshApp();
        Application app = RuntimeEnvironment.getApplication();
        // Quick reply is switched on, so the sender is expected to be kept.
        SharedPreferencesManager.putBoolean("preference_quick_reply_switch", true);
        // A delivered SMS from +31641600986 ("How are you?"), as the radio hands it over.
        byte[] pdu = new BigInteger("0791132604000" + "0F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16)
                .toByteArray();
        // BigInteger.toByteArray keeps the bytes as written only because the hex has an even
        // number of digits and its first byte is below 80 hex. The PDU travels in the pdus extra
        // as a one-element array with format 3gpp, the form received-SMS intents carry.
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).setPackage(app.getPackageName())
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp"));
        WatchStandIn.settle();

        // The sender's number is read back under incoming_call_number.
        assertEquals("+31641600986", SharedPreferencesManager.getString("incoming_call_number"));
    }
}
