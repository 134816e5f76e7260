/*
 * Wraps a type-23 server packet, handing its JSON body and byte length unchanged to
 * ReceivedMessage.
 */
package packet;

import message.ReceivedMessage;

import org.json.JSONObject;

/**
 * Server packet, type 23.
 */
public class UnregAckMessage extends ReceivedMessage {
    public static final int TYPE = 23;

    public UnregAckMessage(JSONObject body, int length) {
        super(TYPE, body, length);
    }
}
