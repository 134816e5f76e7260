/*
 * Typed type-19 server reply to SetAliasMessage; getAlias gives an empty string when the body has
 * no alias.
 */
package packet;

import message.ReceivedMessage;

import org.json.JSONObject;

/**
 * Server packet, type 19.
 */
public class SetAliasAckMessage extends ReceivedMessage {
    public static final int TYPE = 19;

    public SetAliasAckMessage(JSONObject body, int length) {
        super(TYPE, body, length);
    }

    public String getAlias() {
        return body.optString("alias");
    }
}
