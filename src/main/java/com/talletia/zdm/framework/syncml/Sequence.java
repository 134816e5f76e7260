/*
 * Holds the commands of a Sequence in an ordered list, replaced as a whole by setCommands and
 * exposed directly by getCommands.
 */
package com.talletia.zdm.framework.syncml;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Container command: the commands inside run as one unit.
 */
public class Sequence extends AbstractCommand {
    public static final String COMMAND_NAME = "Sequence";

    private ArrayList<AbstractCommand> commands = new ArrayList<AbstractCommand>();

    public Sequence() {
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    public ArrayList<AbstractCommand> getCommands() {
        return commands;
    }

    public void setCommands(AbstractCommand[] commands) {
        // Assigns a new list rather than clearing the old one, so a list obtained earlier from
        // getCommands keeps the previous commands; a null array leaves the sequence empty.
        this.commands = new ArrayList<AbstractCommand>();
        if (commands != null) {
            this.commands.addAll(Arrays.asList(commands));
        }
    }
}
