/*
 * Outgoing type-11 packet whose body holds request_id and message_id, both set once in the
 * constructor.
 */
package messages;

import message.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports that the user deleted a message, type 11. */
public class DeleteMessage extends PushMessage {
    public static final int TYPE = 11;
    private final int requestId;
    private final long messageId;

    /**
     * Both ids are sent as given, with no check for 0 or negative values.
     */
    public DeleteMessage(int requestId, long messageId) {
        super(TYPE);
        this.requestId = requestId;
        this.messageId = messageId;
    }

    @Override
    protected void writeBody(JSONObject body) throws JSONException {
        body.put("request_id", requestId).put("message_id", messageId);
    }
}
