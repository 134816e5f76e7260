/*
 * Outgoing type-12 request carrying only package and reg_id, with no request id; the topics come
 * back in GetSubAckMessage.
 */
package messages;

import message.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks for the app's topics, type 12; answered by type 13. */
public class GetTopicsMessage extends PushMessage {
    public static final int TYPE = 12;
    private final String packageName;
    private final String regId;

    public GetTopicsMessage(String packageName, String regId) {
        super(TYPE);
        this.packageName = packageName;
        this.regId = regId;
    }

    @Override
    protected void writeBody(JSONObject body) throws JSONException {
        // A null regId leaves reg_id out, since JSONObject.put removes a key given null.
        body.put("package", packageName).put("reg_id", regId);
    }
}
