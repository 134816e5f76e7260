/*
 * Inverse of PushNotification.toBundle: it reads the same keys back and rebuilds messageKey from
 * the id, since the bundle does not store it.
 */
package helper;

import android.os.Bundle;

import messages.PushNotification;

/**
 * Rebuilds a stored notification message from its bundle.
 */
public class PushEvent {
    public static PushNotification fromBundle(Bundle b) {
        PushNotification n = new PushNotification();
        // Missing keys read as 0 or null, so a bundle without message_id gives the key "0".
        n.messageId = b.getLong("message_id");
        n.messageKey = String.valueOf(n.messageId);
        n.messageType = b.getInt("message_type");
        n.packageName = b.getString("package_name");
        n.title = b.getString("title");
        n.content = b.getString("content");
        n.extraInfo = b.getString("extra");
        n.notifyTime = b.getLong("notify_time");
        n.overdateTime = b.getLong("overdate_time");
        return n;
    }
}
