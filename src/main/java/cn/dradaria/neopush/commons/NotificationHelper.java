/*
 * Builds and posts the system notification for one push message, opening the SDK channel on first
 * use. The click goes to a PendingIntent aimed at whichever push service getServiceComponent
 * picks, carrying the message fields with a "send_click" command. The notification id is also the
 * PendingIntent request code. After posting, the time is recorded in SwitchSettings under a key
 * built from the type, id and extra.
 */
package cn.dradaria.neopush.commons;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.dradaria.neopush.service.NeoPushService;

import messages.PushNotification;

import storage.SwitchSettings;

/**
 * Shows a push notification. Its click goes to NeoPushService: CLICK_SDK_APP_BROADCAST for apps
 * with the SDK's PushMessageHandler (the app's receiver gets the message), otherwise
 * CLICK_NORMAL_APP_BROADCAST (the app is opened).
 */
public class NotificationHelper {

    static final String CHANNEL_ID = "neopush";

    public static void showNotification(Context context, PushNotification n, boolean soundOrVibrate) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the channel only when it is missing keeps the user's later changes to it from
        // being overwritten on each message.
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A message without a package is treated as this app's own.
        String pkg = n.packageName == null ? context.getPackageName() : n.packageName;
        boolean sdkApp = NeoPushService.hasPushMessageHandler(context, pkg);
        Intent click = new Intent(sdkApp ? "CLICK_SDK_APP_BROADCAST" : "CLICK_NORMAL_APP_BROADCAST");
        click.setComponent(PushUtils.getServiceComponent(context.getApplicationContext()));
        click.putExtra("message_id", n.messageId);
        click.putExtra("package_name", pkg);
        // SDK apps get the fixed type 7, and the real type still travels in message_sub_type so it
        // is not lost.
        click.putExtra("message_type", sdkApp ? 7 : n.messageType);
        click.putExtra("message_sub_type", n.messageType);
        click.putExtra("extra", n.extraInfo);
        click.putExtra("content", n.content);
        click.putExtra("command", "send_click");
        click.putExtra("isclick", true);
        // The cast keeps only the low 32 bits of the message id. A later message with the same
        // value replaces this notification and reuses its PendingIntent slot.
        int id = (int) n.messageId;
        // FLAG_UPDATE_CURRENT puts the new extras into an existing PendingIntent for the same
        // request code instead of keeping the old ones.
        PendingIntent contentIntent = PendingIntent.getService(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bundle extras = new Bundle();
        extras.putLong("message_id", n.messageId);
        extras.putBoolean("show_on_notification_bar", true);
        // An app with no icon (0) falls back to a platform chat icon, because a notification needs
        // a small icon.
        int icon = context.getApplicationInfo().icon;
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(n.title)
                .setContentText(n.content)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .addExtras(extras);
        // With sound off, setOnlyAlertOnce stops an update of the same id from alerting again.
        if (soundOrVibrate) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            builder.setOnlyAlertOnce(true);
        }
        nm.notify(id, builder.build());
        SwitchSettings.setLastNotifyTime(context, PushUtils.buildNotifyKey(n.messageType, n.extraInfo, n.messageId),
                System.currentTimeMillis());
    }
}
