/*
 * Outgoing type-18 packet that sends one alias for an app, along with a request id, the package
 * and the reg id.
 */
package messages;

import message.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Sets the app's alias; answered by type 19, type 18. */
public class SetAliasMessage extends PushMessage {
    public static final int TYPE = 18;
    private final int requestId;
    private final String packageName;
    private final String regId;
    private final String value;

    public SetAliasMessage(int requestId, String packageName, String regId, String alias) {
        super(TYPE);
        this.requestId = requestId;
        this.packageName = packageName;
        this.regId = regId;
        this.value = alias;
    }

    @Override
    protected void writeBody(JSONObject body) throws JSONException {
        // The alias goes under the key alias; a null alias or regId is dropped from the body
        // rather than sent as null.
        body.put("request_id", requestId).put("package", packageName).put("reg_id", regId).put("alias", value);
    }
}
