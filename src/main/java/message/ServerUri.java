/*
 * Immutable host and port pair taken from a ticket's server list; toString gives host:port.
 */
package message;

/**
 * A push socket server named by a ticket.
 */
public class ServerUri {
    private final String host;
    private final int port;

    /**
     * Nothing is checked: host may be null and port may be any int.
     */
    public ServerUri(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
