/*
 * Turns a server publish packet into a PushNotification and routes it by type and notify time.
 * Type 1 is stored for its app and acknowledged at once. Any other type may store a deep link
 * first. It is then either deferred or shown, and its showing is sent to the push service as a
 * "show" command.
 */
package cn.dradaria.neopush.commons;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import messages.DeepLinkMessage;
import messages.PushNotification;
import packet.PublishMessage;

import storage.SwitchSettings;

/**
 * A message pushed by the server. A pass-through message is kept until its app fetches it and the
 * app is told; a notification is shown (or kept until its notify time), and its showing is
 * reported to the server.
 */
public class PublishHandler {

    public static void handlePublish(Context context, PublishMessage msg) {
        PushNotification n = new PushNotification();
        n.messageId = msg.getMessageId();
        n.messageKey = String.valueOf(n.messageId);
        n.messageType = msg.getPushType();
        n.packageName = TextUtils.isEmpty(msg.getPackageName()) ? context.getPackageName() : msg.getPackageName();
        n.title = msg.getTitle();
        n.content = msg.getContent();
        n.extraInfo = msg.getExtra();
        n.notifyTime = msg.getNotifyTime();
        n.overdateTime = msg.getOverdateTime();

        // Pass-through messages (type 1) are never shown here; they end after the app is
        // acknowledged.
        if (n.messageType == 1) {
            SwitchSettings.addPassthroughMessage(context, n);
            // The acknowledgement carries result_code 0 and the publish packet type.
            context.startService(AckHandler.toApp(context, n.packageName, PublishMessage.TYPE, 1, n.messageId).putExtra("result_code", 0));
            return;
        }
        if (!TextUtils.isEmpty(msg.getDeepLink())) {
            DeepLinkMessage d = new DeepLinkMessage();
            d.messageId = n.messageId;
            d.deepLink = msg.getDeepLink();
            // The notify and overdate times come in seconds, while the deep link keeps
            // milliseconds.
            d.startTime = n.notifyTime * 1000L;
            // An overdate of 0 means the link never expires.
            d.endTime = n.overdateTime == 0 ? Long.MAX_VALUE : n.overdateTime * 1000L;
            SwitchSettings.saveDeepLinkMessage(context, n.packageName, d);
        }
        // Both sides are in seconds. With now 1000, a notify time of 1060 gives 60 and is
        // deferred, while 1059 is shown now. A notify time already past is shown at once.
        if (n.notifyTime - System.currentTimeMillis() / 1000L >= 60L) {
            SwitchSettings.savePendingMessage(context, n);
            return;
        }
        // The message is saved as shown before the notification is posted.
        SwitchSettings.saveShownMessage(context, n);
        NotificationHelper.showNotification(context, n, true);
        Intent show = new Intent("cn.dradaria.neopush.SEND_COMMAND");
        show.setComponent(PushUtils.getServiceComponent(context.getApplicationContext()));
        show.putExtra("command", "show");
        show.putExtra("message_id", n.messageId);
        show.putExtra("package_name", n.packageName);
        context.startService(show);
    }
}
