/*
 * Typed wrapper for the server's type-25 reply to an ActivePacket; its fields stay in the JSON
 * body.
 */
package packet;

import message.ReceivedMessage;

import org.json.JSONObject;

/**
 * Server packet, type 25.
 */
public class ActiveAckMessage extends ReceivedMessage {
    public static final int TYPE = 25;

    public ActiveAckMessage(JSONObject body, int length) {
        super(TYPE, body, length);
    }
}
