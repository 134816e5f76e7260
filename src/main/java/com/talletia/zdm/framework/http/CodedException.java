package com.talletia.zdm.framework.http;

import java.io.IOException;

/**
 * A transport failure with its code: the HTTP status, or 110 when no connection could be made.
 */
public class CodedException extends IOException {
    private static final long serialVersionUID = 1L;

    private final int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
