/*
 * Checked exception that Node constructors and converters throw for a missing URI, format or data.
 */
package com.talletia.zdm.engine.tree.node;

public class NodeException extends Exception {

    private static final long serialVersionUID = 1L;

    public NodeException() {
        super();
    }

    public NodeException(String message) {
        super(message);
    }
}
