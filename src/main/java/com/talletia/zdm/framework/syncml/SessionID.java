/*
 * Wraps the session identifier string of a SyncHdr, read back through getSessionID.
 */
package com.talletia.zdm.framework.syncml;

public class SessionID {
    private String value;

    public SessionID(String value) {
        this.value = value;
    }

    public String getSessionID() {
        return value;
    }
}
