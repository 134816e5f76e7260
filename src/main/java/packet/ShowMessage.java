/*
 * Outgoing type-8 report that holds exactly one message id, yet writes it as the array
 * message_ids.
 */
package packet;

import message.PushMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reports messages shown to the user, type 8. */
public class ShowMessage extends PushMessage {
    public static final int TYPE = 8;
    private final int requestId;
    private final long[] msgIds;

    public ShowMessage(int requestId, long messageId) {
        super(TYPE);
        this.requestId = requestId;
        this.msgIds = new long[] {messageId};
    }

    /**
     * Returns the internal array itself, so a change to it alters what encode sends.
     */
    public long[] getMsgIds() {
        return msgIds;
    }

    @Override
    protected void writeBody(JSONObject body) throws JSONException {
        // For id 42 and request 7 the body is {"request_id":7,"message_ids":[42]}.
        JSONArray ids = new JSONArray();
        for (long id : msgIds) {
            ids.put(id);
        }
        body.put("request_id", requestId).put("message_ids", ids);
    }
}
