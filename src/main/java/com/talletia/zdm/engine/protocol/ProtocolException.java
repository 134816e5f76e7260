package com.talletia.zdm.engine.protocol;

/**
 * A received message breaks the DM protocol, or authentication cannot go on.
 */
public class ProtocolException extends Exception {
    private static final long serialVersionUID = 1L;

    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
}
