package messages;

import android.os.Bundle;

/**
 * A notification message as stored and shown on this device.
 */
public class PushNotification {
    public String messageKey;
    public long messageId;
    /** 2 notification; 3 web page; 4 download; 5 open app; 6 open activity. */
    public int messageType;
    public String packageName;
    public String title;
    public String content;
    public String extraInfo;
    /** Seconds since 1970. */
    public long notifyTime;
    public long overdateTime;

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putLong("message_id", messageId);
        b.putInt("message_type", messageType);
        b.putString("package_name", packageName);
        b.putString("title", title);
        b.putString("content", content);
        b.putString("extra", extraInfo);
        b.putLong("notify_time", notifyTime);
        b.putLong("overdate_time", overdateTime);
        return b;
    }
}
