/*
 * Exception for a failed node execution, passing the URI, numeric code and message to
 * TreeException, with a not-executed code (215) and a success code (200).
 */
package com.talletia.zdm.engine.tree.handler;

import com.talletia.zdm.engine.tree.visit.TreeException;

public class NodeExecuteException extends TreeException {
    /**
     * serial version UID
     */
    private static final long serialVersionUID = 1L;
    public static final int NODE_NOT_EXECUTED = 215;
    public static final int NODE_SUCCESSFUL = 200;

    public NodeExecuteException(String uri, int code, String message) {
        super(uri, code, message);
    }
}
