/*
 * Outgoing heartbeat whose body holds only the current network type, under the key network_type.
 */
package packet;

import message.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Heartbeat, type 3; the server answers with type 4. */
public class PingMessage extends PushMessage {
    public static final int TYPE = 3;
    private final int networkType;

    /**
     * The value is sent as given; nothing here checks its range.
     */
    public PingMessage(int networkType) {
        super(TYPE);
        this.networkType = networkType;
    }

    @Override
    protected void writeBody(JSONObject body) throws JSONException {
        body.put("network_type", networkType);
    }
}
