/*
 * Typed type-13 server reply to GetTopicsMessage; getTopics gives an empty string when the body
 * has no topics.
 */
package packet;

import message.ReceivedMessage;

import org.json.JSONObject;

/**
 * Server packet, type 13.
 */
public class GetSubAckMessage extends ReceivedMessage {
    public static final int TYPE = 13;

    public GetSubAckMessage(JSONObject body, int length) {
        super(TYPE, body, length);
    }

    public String getTopics() {
        return body.optString("topics");
    }
}
