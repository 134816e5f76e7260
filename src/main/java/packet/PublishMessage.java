package packet;

import message.ReceivedMessage;

import org.json.JSONObject;

/**
 * Server packet, type 7.
 */
public class PublishMessage extends ReceivedMessage {
    public static final int TYPE = 7;

    public PublishMessage(JSONObject body, int length) {
        super(TYPE, body, length);
    }

    public long getMessageId() {
        return body.optLong("message_id");
    }

    /** 1 pass-through; 2 notification; 3 web page; 4 download; 5 open app; 6 open activity. */
    public int getPushType() {
        return body.optInt("message_type");
    }

    public String getTitle() {
        return body.optString("title");
    }

    public String getContent() {
        return body.optString("content");
    }

    public String getExtra() {
        return body.optString("extra");
    }

    /** Seconds since 1970 when the notification is to be shown; 0 for at once. */
    public long getNotifyTime() {
        return body.optLong("notify_time");
    }

    /** Seconds since 1970 after which the message is dropped; 0 for never. */
    public long getOverdateTime() {
        return body.optLong("overdate_time");
    }

    public String getDeepLink() {
        return body.optString("deep_link");
    }
}
