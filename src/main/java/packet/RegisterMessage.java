/*
 * Outgoing type-20 registration packet holding an app's identity and its initial alias and topics;
 * the getters let callers read that identity back.
 */
package packet;

import message.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Registers an app for push, type 20; answered by REGACK (21) with the reg id. */
public class RegisterMessage extends PushMessage {
    public static final int TYPE = 20;
    private final String packageName;
    private final String alias;
    private final String topics;
    private final String regId;
    private final String appId;
    private final String appKey;

    public RegisterMessage(String packageName, String alias, String topics, String regId, String appId, String appKey) {
        super(TYPE);
        this.packageName = packageName;
        this.alias = alias;
        this.topics = topics;
        this.regId = regId;
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRegId() {
        return regId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    protected void writeBody(JSONObject body) throws JSONException {
        // Null fields are left out of the body, because JSONObject.put drops a key given null;
        // with regId null the body has no reg_id key.
        body.put("package", packageName).put("alias", alias).put("topics", topics)
                .put("reg_id", regId).put("app_id", appId);
    }
}
