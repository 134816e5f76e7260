package socket;

/**
 * Socket settings; a null ConnectOptions means the defaults.
 */
public class ConnectOptions {
    public int connectTimeoutMs = 15000;
}
