/*
 * Delete command: an item-carrying command whose element name is "Delete".
 */
package com.talletia.zdm.framework.syncml;

public class Delete extends ItemizedCommand {
    public static final String COMMAND_NAME = "Delete";

    public Delete() {
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }
}
