/*
 * Models a Results command answering another command. It holds the message and command references,
 * meta data, target and source reference lists, and the items. The constructor sets everything at
 * once, and the class has only getters afterwards. The constructor adds at most one target
 * reference and at most one source reference.
 */
package com.talletia.zdm.framework.syncml;

import java.util.ArrayList;

/**
 * Results of a Get: the items carry the node values, CmdRef names the Get.
 */
public class Results extends ItemizedCommand {
    public static final String COMMAND_NAME = "Results";

    private String msgRef;
    private String cmdRef;
    private ArrayList<TargetRef> targetRef = new ArrayList<TargetRef>();
    private ArrayList<SourceRef> sourceRef = new ArrayList<SourceRef>();

    public Results(CmdID cmdID, String msgRef, String cmdRef, Meta meta, TargetRef targetRef,
            SourceRef sourceRef, Item[] items) {
        setCmdID(cmdID);
        this.msgRef = msgRef;
        this.cmdRef = cmdRef;
        setMeta(meta);
        // A null reference leaves its list empty rather than adding a null entry, so the
        // constructor never puts null into either list.
        if (targetRef != null) {
            this.targetRef.add(targetRef);
        }
        if (sourceRef != null) {
            this.sourceRef.add(sourceRef);
        }
        setItems(items);
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    public String getMsgRef() {
        return msgRef;
    }

    public String getCmdRef() {
        return cmdRef;
    }

    public ArrayList<TargetRef> getTargetRef() {
        return targetRef;
    }

    public ArrayList<SourceRef> getSourceRef() {
        return sourceRef;
    }
}
