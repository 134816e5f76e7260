/*
 * Outgoing type-5 packet whose fields are gathered into a JSONObject once, in the constructor, and
 * copied key by key into each fresh body that encode asks for.
 */
package packet;

import message.PushMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The device's description, type 5; answered by SETDEVICEACK (6). */
public class SetDeviceMessage extends PushMessage {
    public static final int TYPE = 5;
    private final JSONObject fields = new JSONObject();

    public SetDeviceMessage(String osVersion, String countryCode, String manufacturer, String model,
                            List<String> deviceIds, String language, String appVersion, String oaid) {
        super(TYPE);
        try {
            // Null strings drop their keys, and deviceIds becomes a JSON array in list order.
            fields.put("os_version", osVersion).put("country", countryCode).put("manufacturer", manufacturer)
                    .put("model", model).put("device_ids", new JSONArray(deviceIds)).put("language", language)
                    .put("app_version", appVersion).put("oaid", oaid);
        } catch (JSONException e) {
            // Rethrown unchecked so the constructor needs no throws clause.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    protected void writeBody(JSONObject body) throws JSONException {
        for (java.util.Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String key = it.next();
            body.put(key, fields.get(key));
        }
    }
}
