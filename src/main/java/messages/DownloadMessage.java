/*
 * Outgoing type-10 packet with the same two-field body as the click and delete reports: request_id
 * and message_id.
 */
package messages;

import message.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports that the user started downloading the app of a message, type 10. */
public class DownloadMessage extends PushMessage {
    public static final int TYPE = 10;
    private final int requestId;
    private final long messageId;

    /**
     * Both ids are stored as given and written unchanged by writeBody.
     */
    public DownloadMessage(int requestId, long messageId) {
        super(TYPE);
        this.requestId = requestId;
        this.messageId = messageId;
    }

    @Override
    protected void writeBody(JSONObject body) throws JSONException {
        body.put("request_id", requestId).put("message_id", messageId);
    }
}
