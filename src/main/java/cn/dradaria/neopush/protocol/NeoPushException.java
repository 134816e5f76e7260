package cn.dradaria.neopush.protocol;

/**
 * A push connection, packet or ticket error.
 */
public class NeoPushException extends Exception {
    public NeoPushException(String message) {
        super(message);
    }

    public NeoPushException(String message, Throwable cause) {
        super(message, cause);
    }
}
