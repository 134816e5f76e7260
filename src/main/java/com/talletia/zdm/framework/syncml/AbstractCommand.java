package com.talletia.zdm.framework.syncml;

/**
 * Base of every SyncML command. getName() is the element name ("Alert", "Exec", ...), which a
 * Status echoes back in its Cmd element.
 */
public abstract class AbstractCommand {
    private CmdID cmdID;

    public CmdID getCmdID() {
        return cmdID;
    }

    public void setCmdID(CmdID cmdID) {
        this.cmdID = cmdID;
    }

    public abstract String getName();
}
