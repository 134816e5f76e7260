/*
 * Typed type-21 server reply to RegisterMessage; getRegId yields the assigned reg_id, or an empty
 * string when the body lacks it.
 */
package packet;

import message.ReceivedMessage;

import org.json.JSONObject;

/**
 * Server packet, type 21.
 */
public class RegAckMessage extends ReceivedMessage {
    public static final int TYPE = 21;

    public RegAckMessage(JSONObject body, int length) {
        super(TYPE, body, length);
    }

    public String getRegId() {
        return body.optString("reg_id");
    }
}
