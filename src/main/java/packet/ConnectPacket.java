/*
 * Outgoing type-1 packet whose body is whatever the builder collected: each setter puts one key
 * into a JSONObject, build wraps that object, and writeBody copies its keys into the fresh body at
 * encode time. Only keys that were set appear.
 */
package packet;

import message.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First packet on a new socket: who connects and with which ticket. Type 1; the server answers
 * with a CONNACK (type 2) whose return_code 0 opens the connection.
 */
public class ConnectPacket extends PushMessage {
    public static final int TYPE = 1;

    private final JSONObject fields;

    /**
     * Private, so packets can only be made through ConnectPacketBuilder.build.
     */
    private ConnectPacket(JSONObject fields) {
        super(TYPE);
        this.fields = fields;
    }

    @Override
    protected void writeBody(JSONObject body) throws JSONException {
        // Copied key by key because body() hands writeBody a new object on each call.
        for (java.util.Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String key = it.next();
            body.put(key, fields.get(key));
        }
    }

    public static class ConnectPacketBuilder {
        private final JSONObject fields = new JSONObject();

        /**
         * The JSONException can only come from a NaN or infinite number passed to setLatitude or
         * setLongitude; it is rethrown unchecked so the setter chain needs no try blocks.
         */
        private ConnectPacketBuilder put(String key, Object value) {
            try {
                fields.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public ConnectPacketBuilder setVersion(int version) {
            return put("version", version);
        }

        public ConnectPacketBuilder setPackageName(String packageName) {
            return put("package", packageName);
        }

        public ConnectPacketBuilder setTicket(String ticket) {
            return put("ticket", ticket);
        }

        public ConnectPacketBuilder setClientId(String clientId) {
            return put("client_id", clientId);
        }

        public ConnectPacketBuilder setNetworkType(int networkType) {
            return put("network_type", networkType);
        }

        public ConnectPacketBuilder setDeviceId(String deviceId) {
            return put("device_id", deviceId);
        }

        public ConnectPacketBuilder setLatitude(double latitude) {
            return put("latitude", latitude);
        }

        public ConnectPacketBuilder setLongitude(double longitude) {
            return put("longitude", longitude);
        }

        public ConnectPacket build() {
            // The builder's own object is passed, not a copy, so setters called after build still
            // change the built packet's body.
            return new ConnectPacket(fields);
        }

        @Override
        public String toString() {
            return fields.toString();
        }
    }
}
