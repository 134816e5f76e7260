/*
 * Builds push events from Bundles in the layout that SwitchSettings.toBundle produces. fromBundle
 * copies a single message, and listFromBundle makes one event for each nested Bundle value. Fields
 * are assigned only in fromBundle, so an event never changes after it is created.
 */
package v1;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A push message handed to the app's PushMessageReceiver: a clicked notification or a
 * pass-through message.
 */
public class PushEvent {
    private long messageId;
    private int messageType;
    private String packageName;
    private String title;
    private String content;
    private String extra;

    public static PushEvent fromBundle(Bundle b) {
        PushEvent e = new PushEvent();
        // Missing keys give 0 for the numbers and null for the strings.
        e.messageId = b.getLong("message_id");
        e.messageType = b.getInt("message_type");
        e.packageName = b.getString("package_name");
        e.title = b.getString("title");
        e.content = b.getString("content");
        e.extra = b.getString("extra");
        return e;
    }

    /** The messages of a bundle whose values are message bundles; the list may be changed while iterated. */
    public static List<PushEvent> listFromBundle(Bundle b) {
        // A copy-on-write list, so callers can add or remove events while iterating without a
        // ConcurrentModificationException.
        List<PushEvent> list = new CopyOnWriteArrayList<PushEvent>();
        for (String key : b.keySet()) {
            // Values that are not Bundles come back null and are skipped; the outer keys, such as
            // message ids, are not kept.
            Bundle message = b.getBundle(key);
            if (message != null) {
                list.add(fromBundle(message));
            }
        }
        return list;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "PushEvent(" + messageId + ", " + title + ", " + content + ")";
    }
}
