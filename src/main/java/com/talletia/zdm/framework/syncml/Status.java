/*
 * Models a Status command answering another command. It holds message and command references, the
 * command name, target and source references, credentials, a challenge, a Data element holding the
 * code, and items. The single-reference constructor wraps its references in arrays and delegates
 * to the array constructor. The list setters rebuild their lists, and getStatusCode turns Data
 * into an int.
 */
package com.talletia.zdm.framework.syncml;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Status of one command (or of the SyncHdr, CmdRef "0"). The status code is the Data element.
 */
public class Status extends ItemizedCommand {
    public static final String COMMAND_NAME = "Status";

    private String msgRef;
    private String cmdRef;
    private String cmd;
    private ArrayList<TargetRef> targetRef = new ArrayList<TargetRef>();
    private ArrayList<SourceRef> sourceRef = new ArrayList<SourceRef>();
    private Chal chal;
    private Data data;

    public Status() {
    }

    public Status(CmdID cmdID, String msgRef, String cmdRef, String cmd, TargetRef[] targetRefs,
            SourceRef[] sourceRefs, Cred cred, Chal chal, Data data, Item[] items) {
        setCmdID(cmdID);
        this.msgRef = msgRef;
        this.cmdRef = cmdRef;
        this.cmd = cmd;
        setTargetRef(targetRefs);
        setSourceRef(sourceRefs);
        setCred(cred);
        this.chal = chal;
        this.data = data;
        setItems(items);
    }

    public Status(CmdID cmdID, String msgRef, String cmdRef, String cmd, TargetRef targetRef,
            SourceRef sourceRef, Cred cred, Chal chal, Data data, Item[] items) {
        // A null single reference becomes a null array, which the array constructor turns into an
        // empty list rather than a list holding null.
        this(cmdID, msgRef, cmdRef, cmd,
                targetRef == null ? null : new TargetRef[] { targetRef },
                sourceRef == null ? null : new SourceRef[] { sourceRef }, cred, chal, data, items);
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    public String getMsgRef() {
        return msgRef;
    }

    public void setMsgRef(String msgRef) {
        this.msgRef = msgRef;
    }

    public String getCmdRef() {
        return cmdRef;
    }

    public void setCmdRef(String cmdRef) {
        this.cmdRef = cmdRef;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public ArrayList<TargetRef> getTargetRef() {
        return targetRef;
    }

    public void setTargetRef(TargetRef[] targetRefs) {
        // Assigns a new list each time, so a list returned by an earlier getTargetRef call is not
        // changed; a null array gives an empty list.
        targetRef = new ArrayList<TargetRef>();
        if (targetRefs != null) {
            targetRef.addAll(Arrays.asList(targetRefs));
        }
    }

    public ArrayList<SourceRef> getSourceRef() {
        return sourceRef;
    }

    public void setSourceRef(SourceRef[] sourceRefs) {
        // Same rebuild rule as setTargetRef: a fresh list each time, empty for a null array.
        sourceRef = new ArrayList<SourceRef>();
        if (sourceRefs != null) {
            sourceRef.addAll(Arrays.asList(sourceRefs));
        }
    }

    public Chal getChal() {
        return chal;
    }

    public void setChal(Chal chal) {
        this.chal = chal;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The Data element read as a number, or -1 when it is missing or not a number.
     */
    public int getStatusCode() {
        if (data == null || data.getData() == null) {
            return -1;
        }
        try {
            // Trimming lets padded text such as " 200 " parse to 200. Text such as "OK" throws
            // NumberFormatException and falls through to -1, just as a missing Data does.
            return Integer.parseInt(data.getData().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
