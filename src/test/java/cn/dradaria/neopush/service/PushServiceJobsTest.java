/*
 * Checks three background jobs of the push service one by one: the ping alarm's PendingIntent
 * starts NeoPushService with the PING_TIMER action, PushNotificationService turns a posted
 * notification into a "show" command carrying its message_id, and DataUploadService logs the
 * upload of a registration event.
 */
package cn.dradaria.neopush.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import androidx.test.core.app.ApplicationProvider;

import cn.dradaria.neopush.timers.PingTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceJobsTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void thePingAlarmWakesThePushServiceThroughItsReceiver() throws Exception {
        long before = System.currentTimeMillis();
        PingTimer.INSTACE.startPingAlarm(app, false);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The alarm must be due 270 to 275 seconds after the start time; the upper bound leaves
        // room for the time the call itself takes.
        assertTrue(alarm.triggerAtTime - before >= 270_000L && alarm.triggerAtTime - before < 275_000L);

        // Fires the alarm's PendingIntent; idling the looper delivers it to the receiver, which
        // then records the service start.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("cn.dradaria.neopush.PING_TIMER", started.getAction());
        assertEquals(NeoPushService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aPostedPushNotificationIsReportedAsShown() {
        Notification n = new Notification();
        n.extras = new Bundle();
        // The message_id is read from the notification's extras; the StatusBarNotification id is
        // also 42 here.
        n.extras.putLong("message_id", 42L);
        PushNotificationService listener = Robolectric.buildService(PushNotificationService.class).create().get();
        // Calls the listener directly, as the system would when a notification is posted.
        listener.onNotificationPosted(new StatusBarNotification(app.getPackageName(), app.getPackageName(), 42,
                null, 0, 0, 0, n, UserHandle.getUserHandleForUid(0), 0));

        Intent command = shadowOf(app).getNextStartedService();
        assertEquals("cn.dradaria.neopush.SEND_COMMAND", command.getAction());
        assertEquals("show", command.getStringExtra("command"));
        assertEquals(42L, command.getLongExtra("message_id", 0));
    }

    @Test
    public void aPushStatisticsEventIsUploaded() throws Exception {
        Intent event = new Intent("push_app_register").setClass(app, DataUploadService.class)
                .putExtra("app_package", app.getPackageName()).putExtra("push_app_regid", "r1");
        Robolectric.buildService(DataUploadService.class, event).create().startCommand(0, 1);
        boolean logged = false;
        // Up to 50 rounds of 50 ms, since the upload logs off the test thread.
        for (int tries = 0; tries < 50 && !logged; tries++) {
            Thread.sleep(50);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("luzhi")) {
                logged |= item.msg.equals("upload push_app_register typecount");
            }
        }
        assertTrue(logged);
    }
}
