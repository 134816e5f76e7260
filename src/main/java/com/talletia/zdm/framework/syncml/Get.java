/*
 * Get command: an item-carrying command whose element name is "Get".
 */
package com.talletia.zdm.framework.syncml;

public class Get extends ItemizedCommand {
    public static final String COMMAND_NAME = "Get";

    public Get() {
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }
}
