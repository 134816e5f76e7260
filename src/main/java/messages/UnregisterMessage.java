/*
 * Outgoing type-22 request naming the app by package and reg_id only; it carries no request id.
 */
package messages;

import message.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Unregisters an app, type 22; answered by type 23. */
public class UnregisterMessage extends PushMessage {
    public static final int TYPE = 22;
    private final String packageName;
    private final String regId;

    public UnregisterMessage(String packageName, String regId) {
        super(TYPE);
        this.packageName = packageName;
        this.regId = regId;
    }

    @Override
    protected void writeBody(JSONObject body) throws JSONException {
        // A null regId or packageName removes that key, since JSONObject.put treats null as
        // removal.
        body.put("package", packageName).put("reg_id", regId);
    }
}
