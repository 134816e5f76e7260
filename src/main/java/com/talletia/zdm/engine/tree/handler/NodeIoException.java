/*
 * Exception for failed node reads or writes, passing the URI, numeric code and message to
 * TreeException, with status code constants.
 */
package com.talletia.zdm.engine.tree.handler;

import com.talletia.zdm.engine.tree.visit.TreeException;

public class NodeIoException extends TreeException {
    /**
     * serial version No.
     */
    private static final long serialVersionUID = 1L;

    Throwable cause;

    public static final int NODE_NOT_FOUND = 404;
    public static final int NODE_SUCCESSFUL = 200;
    public static final int NODE_VALUE_NOT_READABLE = 405;
    /**
     * Same 405 as NODE_VALUE_NOT_READABLE, so the code alone cannot tell these two cases apart.
     */
    public static final int NODE_VALUE_NOT_WRITEABLE = 405;

    public NodeIoException(String uri, int code, String message) {
        super(uri, code, message);
    }
}
