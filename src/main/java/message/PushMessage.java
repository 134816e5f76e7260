/*
 * Base of every outgoing packet: subclasses only fill a JSON body in writeBody, and encode turns
 * that body into a frame by prefixing the type byte and the body's byte length.
 */
package message;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * A packet of the push protocol. On the wire: type (1 byte), body length (4 bytes, big-endian),
 * body (UTF-8 JSON).
 */
public abstract class PushMessage {

    public static final class Header {
        private final int type;

        Header(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private final Header header;

    protected PushMessage(int type) {
        header = new Header(type);
    }

    public Header getHeader() {
        return header;
    }

    /** Fills the body with this packet's fields. */
    protected abstract void writeBody(JSONObject body) throws JSONException;

    /**
     * Builds a fresh JSONObject on each call, so the body reflects the subclass's fields at that
     * moment; JSON errors become unchecked.
     */
    public JSONObject body() {
        JSONObject body = new JSONObject();
        try {
            writeBody(body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    public byte[] encode() {
        byte[] payload;
        try {
            payload = body().toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // Example: a 300-byte body gives length bytes 0, 0, 1, 44 (300 = 256 + 44) and a 305-byte
        // frame.
        byte[] frame = new byte[5 + payload.length];
        // Only the low 8 bits of the type are kept.
        frame[0] = (byte) header.getType();
        frame[1] = (byte) (payload.length >>> 24);
        frame[2] = (byte) (payload.length >>> 16);
        frame[3] = (byte) (payload.length >>> 8);
        frame[4] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        return frame;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(type=" + header.getType() + ")";
    }
}
