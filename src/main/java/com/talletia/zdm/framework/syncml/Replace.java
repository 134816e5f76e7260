/*
 * A command type with no fields of its own that names itself with COMMAND_NAME when formatted.
 */
package com.talletia.zdm.framework.syncml;

public class Replace extends ItemizedCommand {
    public static final String COMMAND_NAME = "Replace";

    public Replace() {
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }
}
