/*
 * Wraps the protocol version string, read back through getVersion.
 */
package com.talletia.zdm.framework.syncml;

public class VerProto {
    private String value;

    public VerProto(String value) {
        this.value = value;
    }

    public String getVersion() {
        return value;
    }
}
