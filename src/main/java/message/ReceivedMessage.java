/*
 * Wraps a decoded server packet so that typed subclasses can read their fields straight from the
 * JSON body.
 */
package message;

import org.json.JSONObject;

/**
 * A packet read from the server; its fields stay in the JSON body.
 */
public class ReceivedMessage extends PushMessage {

    protected final JSONObject body;
    private final int length;

    public ReceivedMessage(int type, JSONObject body, int length) {
        super(type);
        this.body = body;
        this.length = length;
    }

    public int getMessageType() {
        return getHeader().getType();
    }

    public int getLength() {
        return length;
    }

    public int getReturnCode() {
        // Gives -1 when return_code is absent, so a missing code cannot be taken for 0.
        return body.optInt("return_code", -1);
    }

    public String getPackageName() {
        return body.optString("package", null);
    }

    @Override
    protected void writeBody(JSONObject out) {
    }

    @Override
    public JSONObject body() {
        return body;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + body;
    }
}
