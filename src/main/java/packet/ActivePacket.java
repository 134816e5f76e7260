/*
 * Outgoing type-24 packet built from an app's package and reg id, optionally with app id and key;
 * writeBody puts package, reg_id and app_id into the body.
 */
package packet;

import message.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Tells the server a registered app is alive, type 24; answered by ACTIVEACK (25). */
public class ActivePacket extends PushMessage {
    public static final int TYPE = 24;
    private final String packageName;
    private final String regId;
    private final String appId;
    private final String appKey;

    public ActivePacket(String packageName, String regId) {
        // The two-argument form leaves app id and key null, and a null app_id is then omitted from
        // the body, because JSONObject.put drops a key given null.
        this(packageName, regId, null, null);
    }

    public ActivePacket(String packageName, String regId, String appId, String appKey) {
        super(TYPE);
        this.packageName = packageName;
        this.regId = regId;
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    protected void writeBody(JSONObject body) throws JSONException {
        body.put("package", packageName).put("reg_id", regId).put("app_id", appId);
    }
}
