/*
 * Copy command: an item-carrying command whose element name is "Copy".
 */
package com.talletia.zdm.framework.syncml;

public class Copy extends ItemizedCommand {
    public static final String COMMAND_NAME = "Copy";

    public Copy() {
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }
}
