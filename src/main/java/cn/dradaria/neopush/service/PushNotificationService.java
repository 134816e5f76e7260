/*
 * Watches notifications posted on the device and reacts to one that carries a nonzero message_id
 * in its extras but is not flagged show_on_notification_bar. For such a notification it asks the
 * push service to show that message. onNotificationPosted reads the extras, and showMessage wraps
 * the id in a bundle. sendShowCommand then sends that bundle as a SEND_COMMAND intent to the
 * component returned by PushUtils.getServiceComponent.
 */
package cn.dradaria.neopush.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import cn.dradaria.neopush.commons.PushLog;
import cn.dradaria.neopush.commons.PushUtils;

@SuppressLint("NewApi")
public class PushNotificationService extends NotificationListenerService {

    private static void showMessage(Context context,long messageId) {
        // 发送显示命令
        Bundle bundle = new Bundle();
        bundle.putLong("message_id", messageId);
        sendShowCommand(context,bundle);
    }
    /**
     * The command keys are put before putAll, so a caller key of the same name would replace them;
     * here the caller bundle holds only message_id. A failure to start the service is dropped
     * silently.
     */
    private static void sendShowCommand(Context context,Bundle bundle) {
        try {
            PushLog.debug("MessageHandleService sendShowMessage messageid=" + bundle.getLong("message_id"));
            Intent msgIntent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
            msgIntent.setComponent(PushUtils.getServiceComponent(context.getApplicationContext()));
            Bundle dataBndle = new Bundle();
            dataBndle.putString("command","show");
            dataBndle.putString("push_show","show");
            dataBndle.putAll(bundle);
            msgIntent.putExtras(dataBndle);
            context.startService(msgIntent);
        }catch (Exception e) {

        }
    }
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);

        try {
            // 判断是否是挂载的push消息
            PushLog.info("luzhi", "receive Notification");
            Notification notification = sbn.getNotification();

            Bundle bundle = notification.extras;
            if (bundle != null) {
                // A notification without the flag counts as not yet shown. An id of 0, the default
                // when the key is absent, is skipped, so notifications that lack message_id
                // trigger nothing.
                boolean isAlready = bundle.getBoolean("show_on_notification_bar", false);
                if (!isAlready) {
                    PushLog.info("luzhi", "isAlready Notification false");
                    long messageId = bundle.getLong("message_id", 0);
                    PushLog.info("luzhi", "isAlready Notification false messageid:" + messageId);
                    if (messageId != 0) {
                        Context context = getApplicationContext();
                        showMessage(context, messageId);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
