/*
 * Holds the commands of a message body in order and whether it is the final message. The
 * constructor copies the array's elements into its own list, so a null array gives an empty body.
 * getFinalMsg boxes the same flag that isFinalMsg returns.
 */
package com.talletia.zdm.framework.syncml;

import java.util.ArrayList;
import java.util.Arrays;

public class SyncBody {
    private ArrayList<AbstractCommand> commands = new ArrayList<AbstractCommand>();
    private boolean finalMsg;

    public SyncBody(AbstractCommand[] commands, boolean finalMsg) {
        if (commands != null) {
            this.commands.addAll(Arrays.asList(commands));
        }
        this.finalMsg = finalMsg;
    }

    public ArrayList<AbstractCommand> getCommands() {
        return commands;
    }

    public boolean isFinalMsg() {
        return finalMsg;
    }

    public Boolean getFinalMsg() {
        return finalMsg;
    }
}
