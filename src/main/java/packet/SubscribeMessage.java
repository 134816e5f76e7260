/*
 * Wraps the JSON body of a type-15 server packet; getTopics returns its "topics" field, or an
 * empty string when the field is absent.
 */
package packet;

import message.ReceivedMessage;

import org.json.JSONObject;

/**
 * Server packet, type 15.
 */
public class SubscribeMessage extends ReceivedMessage {
    public static final int TYPE = 15;

    public SubscribeMessage(JSONObject body, int length) {
        super(TYPE, body, length);
    }

    public String getTopics() {
        return body.optString("topics");
    }
}
