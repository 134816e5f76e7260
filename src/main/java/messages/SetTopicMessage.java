/*
 * Outgoing type-14 packet that subscribes an app to a topic string, tagged with a request id, the
 * package and the reg id.
 */
package messages;

import message.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Subscribes the app to topics (comma-separated); answered by type 15, type 14. */
public class SetTopicMessage extends PushMessage {
    public static final int TYPE = 14;
    private final int requestId;
    private final String packageName;
    private final String regId;
    private final String value;

    /**
     * topics is passed through unchanged, so several topics must already be joined, e.g.
     * "news,sports".
     */
    public SetTopicMessage(int requestId, String packageName, String regId, String topics) {
        super(TYPE);
        this.requestId = requestId;
        this.packageName = packageName;
        this.regId = regId;
        this.value = topics;
    }

    @Override
    protected void writeBody(JSONObject body) throws JSONException {
        // A null topics or regId is dropped from the body by JSONObject.put instead of being sent
        // as null.
        body.put("request_id", requestId).put("package", packageName).put("reg_id", regId).put("topics", value);
    }
}
