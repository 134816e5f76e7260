/*
 * Checks that a result sent by the push app reaches the app: PushActivity gets the RECEIVE_MESSAGE
 * intent and starts MessageHandleService, and that service logs the reason on tag "xxx".
 * Robolectric only records service starts, so the test runs the recorded one by hand and polls the
 * log.
 */
package cn.dradaria.neopush.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushActivityTest {

    @Test
    public void aResultSentByThePushAppReachesTheAppsReceiverThroughMessageHandleService() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Intent fromPushApp = new Intent("cn.dradaria.neopush.RECEIVE_MESSAGE")
                .putExtra("message_type", 19).putExtra("result_code", 7).putExtra("reason", "alias taken");
        // setup() takes the activity through create, start and resume, and the intent is forwarded
        // as a service start during those steps.
        Robolectric.buildActivity(PushActivity.class, fromPushApp).setup();

        Intent handle = shadowOf(app).getNextStartedService();
        assertTrue(handle.getComponent().getClassName().endsWith("MessageHandleService"));
        Robolectric.buildService(MessageHandleService.class, handle).create().startCommand(0, 1);
        boolean logged = false;
        // Up to 50 rounds of 100 ms, about five seconds, idling the main looper each round so work
        // posted to it runs before the log is read.
        for (int tries = 0; tries < 50 && !logged; tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xxx")) {
                logged |= item.msg.equals("set alias fail Reason is alias taken");
            }
        }
        assertTrue(logged);
    }
}
