/*
 * A checked exception for representation failures, carrying a message and optionally the
 * underlying cause; the SyncML constructor declares it.
 */
package com.talletia.zdm.framework.syncml;

public class RepresentationException extends Exception {
    private static final long serialVersionUID = 1L;

    public RepresentationException(String message) {
        super(message);
    }

    public RepresentationException(String message, Throwable cause) {
        super(message, cause);
    }
}
