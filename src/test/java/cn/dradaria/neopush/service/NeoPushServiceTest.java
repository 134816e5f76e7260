/*
 * Drives NeoPushService against a local PushServer through registration, pass-through and
 * notification messages, shown and click reports, a refused ticket, a click for a removed package
 * and a pushed download. Robolectric only records service starts, so the tests pull each recorded
 * Intent with nextStartedService and feed it back into the push service or PushMessageHandler
 * themselves, with a new startId each time. Results are read as packets the server receives, log
 * lines on tag "xxx" and posted notifications, all awaited by polling because the service works
 * off the test thread. Each test gets a fresh server, and the NeoPushSocketManager singleton is
 * reset around it.
 */
package cn.dradaria.neopush.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import cn.dradaria.neopush.commons.NeoPushSocketManager;
import cn.dradaria.neopush.sdk.PushMessageHandler;

import com.talletia.host.PushServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.Predicate;

import store.TicketStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NeoPushServiceTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private PushServer server;

    @Before
    public void start() throws Exception {
        // The package, "app-1" and "key-1" registered here must match the extras that
        // registerIntent sends, or registration has nothing to match on the server.
        server = new PushServer().addApp(app.getPackageName(), "app-1", "key-1").start();
        // The socket manager is a singleton that outlives each test, so a connection or saved
        // ticket left by the previous test is dropped before this one starts.
        NeoPushSocketManager.INSTANCE.disConnect();
        NeoPushSocketManager.INSTANCE.clearTicket(app);
    }

    @After
    public void stop() throws Exception {
        // Disconnects before stopping the server so the client is not left talking to a closed
        // socket.
        NeoPushSocketManager.INSTANCE.disConnect();
        server.stop();
    }

    @Test
    public void registersReceivesAMessageAndHandsItsClickToTheAppsReceiver() throws Exception {
        String pkg = app.getPackageName();

        ServiceController<NeoPushService> push = start(registerIntent());
        // Makes a bindService call naming NeoPushService receive this same instance's binder,
        // since Robolectric does not connect bindings on its own.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NeoPushService.class), push.get().onBind(null));

        // connect, register: the REGACK goes through the push service to the app's receiver
        assertNotNull(server.awaitPacket(20, 10000));
        handToApp(push, i -> i.getIntExtra("message_type", 0) == 21);
        assertTrue(awaitLog("register success"));
        // the id the REGACK gave activates the app
        JSONObject active = server.awaitPacket(24, 5000);
        assertNotNull(active);
        // The reg_id the server gets in the type-24 packet must equal the one TicketStore saved
        // from the REGACK.
        assertEquals(TicketStore.getRegId(app), active.getString("reg_id"));

        // pass-through messages are kept until the app fetches them: the push system's own is shown as a
        // notification, the app's reaches its receiver
        server.publish(pkg, new JSONObject().put("message_type", 1).put("content",
                new JSONObject().put("source", "NubiaPush").put("message_id", 7).put("title", "Push news").toString()));
        server.publish(pkg, new JSONObject().put("message_type", 1).put("content", "{\"goal\":10000}"));
        // Takes and drops one matching start without running it; the one that follows is the start
        // handToApp hands to the app, and the log expects exactly one message.
        nextStartedService(i -> "CLICK_SDK_APP_BROADCAST".equals(i.getAction()) && i.getIntExtra("message_type", 0) == 7);
        handToApp(push, i -> i.getIntExtra("message_type", 0) == 7);
        assertTrue(awaitLog("I receive 1 message"));
        // The push system's own message is shown under its message_id, which is 7 in the published
        // content.
        assertEquals("Push news", awaitNotification(7).extras.getString(Notification.EXTRA_TITLE));

        // a notification is pushed, shown, reported as shown, and its click reaches the receiver
        long id = server.publish(pkg, new JSONObject().put("message_type", 2).put("title", "Run goal")
                .put("content", "10 000 steps reached"));
        // publish returns the message id, and the notification is posted under that id narrowed to
        // int.
        Notification n = awaitNotification((int) id);
        assertEquals("Run goal", n.extras.getString(Notification.EXTRA_TITLE));
        // The recorded "show" command is run in the push service, which reports it as a type-8
        // packet whose message_ids list starts with this id.
        push.withIntent(nextStartedService(i -> "show".equals(i.getStringExtra("command")))).startCommand(0, 3);
        assertEquals(id, server.awaitPacket(8, 5000).getJSONArray("message_ids").getLong(0));

        // Delivers the intent saved in the notification's content PendingIntent, as a tap would.
        push.withIntent(shadowOf(n.contentIntent).getSavedIntent()).startCommand(0, 4);
        Robolectric.buildService(PushMessageHandler.class,
                nextStartedService(i -> PushMessageHandler.class.getName().equals(i.getComponent().getClassName())))
                .create().startCommand(0, 1);
        // The receiver logs the click as PushEvent(id, title, content), so a message id of 12 with
        // these fields gives "PushEvent(12, Run goal, 10 000 steps reached)".
        assertTrue(awaitLog("I click message ,the content is PushEvent(" + id + ", Run goal, 10 000 steps reached)"));
        push.withIntent(nextStartedService(i -> "send_click".equals(i.getStringExtra("command")))).startCommand(0, 5);
        assertEquals(id, server.awaitPacket(9, 5000).getLong("message_id"));
    }

    @Test
    public void aTicketTheServerRefusesIsDroppedAndANewOneFetched() throws Exception {
        // Saves a ticket the server does not know, pointing at the server's own socket port, with
        // a fresh save time so age alone does not discard it.
        TicketStore.saveTicket(app, "{\"code\":0,\"ticket\":\"stale\",\"expires_in\":3600,\"servers\":"
                + "[{\"host\":\"127.0.0.1\",\"port\":" + server.socketPort() + "}]}");
        TicketStore.saveTicketTime(app, System.currentTimeMillis());
        start(registerIntent());

        assertNotNull(server.awaitPacket(20, 10000));
        // Two type-1 packets are expected, one with the stale ticket and one after it is refused,
        // and the one read back carries "stale".
        assertEquals(2, server.count(1));
        assertEquals("stale", server.awaitPacket(1, 0).getString("ticket"));
        // the REGACK reaches the app in this test, not in the next one
        nextStartedService(i -> i.getIntExtra("message_type", 0) == 21);
    }

    @Test
    public void aClickOnTheNotificationOfAnAppNoLongerInstalledOpensNothing() {
        start(new Intent("CLICK_NORMAL_APP_BROADCAST").setClass(app, NeoPushService.class)
                .putExtra("package_name", "com.example.removed").putExtra("message_id", 5L));

        // Nothing may be launched for a package that is not installed.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPushedPackageIsDownloadedIntoTheAppsOwnFolderNotThePublicDownloads() throws Exception {
        ServiceController<NeoPushService> push = start(new Intent("start_download").setClass(app, NeoPushService.class)
                .putExtra("isnubiapush_show", true).putExtra("extra", "{\"download_uri\":\"http://127.0.0.1/app.apk\"}"));
        // packageHandler appears off the test thread; this waits up to 100 rounds of 50 ms for it.
        for (int tries = 0; tries < 100 && push.get().packageHandler == null; tries++) {
            Thread.sleep(50);
        }
        // Redelivers the same start_download intent with startId 2, now that packageHandler
        // exists.
        push.startCommand(0, 2);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        for (int tries = 0; tries < 100 && shadowOf(dm).getRequestCount() == 0; tries++) {
            Thread.sleep(50);
        }

        Uri destination = shadowOf(shadowOf(dm).getRequest(0)).getDestination();
        // The trailing "/" makes a folder that merely shares the prefix fail the check.
        assertTrue(destination.getPath(), destination.getPath()
                .startsWith(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/"));
    }

    private ServiceController<NeoPushService> start(Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as connected Wi-Fi, so the service sees a network before it
        // starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return Robolectric.buildService(NeoPushService.class, intent).create().startCommand(0, 1);
    }

    private Intent registerIntent() {
        return new Intent("cn.dradaria.neopush.SEND_COMMAND").setClass(app, NeoPushService.class)
                .putExtra("command", "register_app").putExtra("package_name", app.getPackageName())
                .putExtra("appId", "app-1").putExtra("appKey", "key-1");
    }

    /** The push service hands a result to the app's PushMessageHandler, as Android would start it. */
    private void handToApp(ServiceController<NeoPushService> push, Predicate<Intent> result) throws Exception {
        // The push service runs the recorded CLICK_SDK_APP_BROADCAST start, which in turn records
        // a RECEIVE_MESSAGE start that is then run in PushMessageHandler.
        push.withIntent(nextStartedService(i -> "CLICK_SDK_APP_BROADCAST".equals(i.getAction()) && result.test(i)))
                .startCommand(0, 2);
        Robolectric.buildService(PushMessageHandler.class, nextStartedService(
                i -> "cn.dradaria.neopush.RECEIVE_MESSAGE".equals(i.getAction()))).create().startCommand(0, 1);
    }

    /**
     * Each round idles the main looper and drains the recorded starts; starts that do not match
     * are consumed and lost, so a later call cannot find them. Gives up after 100 rounds of 100
     * ms, about ten seconds.
     */
    private Intent nextStartedService(Predicate<Intent> match) throws Exception {
        for (int tries = 0; tries < 100; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent i;
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                if (match.test(i)) {
                    return i;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no such service start");
    }

    /**
     * Matches by prefix, and every earlier line on the tag counts too, so a line logged before
     * this call also satisfies it; returns false after about ten seconds.
     */
    private boolean awaitLog(String text) throws Exception {
        for (int tries = 0; tries < 100; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xxx")) {
                if (item.msg.startsWith(text)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * Polls by notification id without idling the looper, for about ten seconds.
     */
    private Notification awaitNotification(int id) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int tries = 0; tries < 100; tries++) {
            Notification n = shadowOf(nm).getNotification(id);
            if (n != null) {
                return n;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no notification " + id);
    }
}
