/*
 * Wraps the command ID string; toString returns it unchanged, null included.
 */
package com.talletia.zdm.framework.syncml;

public class CmdID {
    private String cmdID;

    public CmdID(String cmdID) {
        this.cmdID = cmdID;
    }

    public String getCmdID() {
        return cmdID;
    }

    @Override
    public String toString() {
        return cmdID;
    }
}
