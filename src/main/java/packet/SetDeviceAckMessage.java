/*
 * Typed type-6 server reply to SetDeviceMessage; it adds nothing beyond the return code and body
 * access of ReceivedMessage.
 */
package packet;

import message.ReceivedMessage;

import org.json.JSONObject;

/**
 * Server packet, type 6.
 */
public class SetDeviceAckMessage extends ReceivedMessage {
    public static final int TYPE = 6;

    public SetDeviceAckMessage(JSONObject body, int length) {
        super(TYPE, body, length);
    }
}
