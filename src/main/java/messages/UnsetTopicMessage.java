/*
 * Outgoing type-16 packet that mirrors SetTopicMessage's body, with the same keys, but asks the
 * server to drop the topics.
 */
package messages;

import message.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Unsubscribes the app from topics; answered by type 17, type 16. */
public class UnsetTopicMessage extends PushMessage {
    public static final int TYPE = 16;
    private final int requestId;
    private final String packageName;
    private final String regId;
    private final String value;

    /**
     * topics is sent exactly as given, so a multi-topic value must already be a single joined
     * string.
     */
    public UnsetTopicMessage(int requestId, String packageName, String regId, String topics) {
        super(TYPE);
        this.requestId = requestId;
        this.packageName = packageName;
        this.regId = regId;
        this.value = topics;
    }

    @Override
    protected void writeBody(JSONObject body) throws JSONException {
        // Null topics or regId vanish from the body rather than appearing as null.
        body.put("request_id", requestId).put("package", packageName).put("reg_id", regId).put("topics", value);
    }
}
