/*
 * Parses the config server's JSON answer once, in the constructor, into read-only fields and a
 * list of ServerUri; malformed JSON surfaces as NeoPushException.
 */
package message;

import cn.dradaria.neopush.protocol.NeoPushException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticket the config server hands out: {"code":0,"ticket":"..","expires_in":seconds,
 * "servers":[{"host":"..","port":n}]}.
 */
public class Ticket {
    private final int code;
    private final String ticketValue;
    private final long expiresIn;
    private final List<ServerUri> serverUris = new ArrayList<ServerUri>();

    public Ticket(String json) throws NeoPushException {
        try {
            JSONObject o = new JSONObject(json);
            // code is required: a missing or non-numeric value throws and fails the whole ticket,
            // while ticket and expires_in default to an empty string and 0.
            code = o.getInt("code");
            ticketValue = o.optString("ticket");
            expiresIn = o.optLong("expires_in");
            JSONArray servers = o.optJSONArray("servers");
            // A missing servers array leaves the list empty, but any entry without host or port
            // rejects the whole ticket.
            for (int i = 0; servers != null && i < servers.length(); i++) {
                JSONObject s = servers.getJSONObject(i);
                serverUris.add(new ServerUri(s.getString("host"), s.getInt("port")));
            }
        } catch (JSONException e) {
            throw new NeoPushException("bad ticket", e);
        }
    }

    public int getCode() {
        return code;
    }

    public String getTicketValue() {
        return ticketValue;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public List<ServerUri> getServerUris() {
        return serverUris;
    }
}
