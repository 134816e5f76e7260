/*
 * Add command: an item-carrying command whose element name is "Add".
 */
package com.talletia.zdm.framework.syncml;

public class Add extends ItemizedCommand {
    public static final String COMMAND_NAME = "Add";

    public Add() {
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }
}
