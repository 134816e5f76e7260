/*
 * Outgoing type-9 packet whose body is {"request_id":..,"message_id":..}, built from two values
 * fixed at construction.
 */
package messages;

import message.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports that the user clicked a message, type 9. */
public class ClickMessage extends PushMessage {
    public static final int TYPE = 9;
    private final int requestId;
    private final long messageId;

    /**
     * Neither id is validated; 0 or a negative value is sent as given.
     */
    public ClickMessage(int requestId, long messageId) {
        super(TYPE);
        this.requestId = requestId;
        this.messageId = messageId;
    }

    @Override
    protected void writeBody(JSONObject body) throws JSONException {
        body.put("request_id", requestId).put("message_id", messageId);
    }
}
