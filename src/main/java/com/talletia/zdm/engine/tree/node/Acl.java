package com.talletia.zdm.engine.tree.node;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Access control list of a node, in the DM form "Add=*&Get=server1+server2&Replace=*": for each
 * command the server IDs allowed to run it, "*" meaning any. The text may come with the '&'
 * escaped as "&amp;"; toString gives the text back as it was given.
 */
public class Acl {
    /** Mode bits, as TreeNodeVisitor passes them. */
    public static final int GET = 1;
    public static final int ADD = 2;
    public static final int REPLACE = 4;
    public static final int DELETE = 8;
    public static final int EXEC = 16;

    private static final String[] COMMANDS = { "Get", "Add", "Replace", "Delete", "Exec" };

    private final String text;
    private final Map<String, List<String>> entries = new LinkedHashMap<String, List<String>>();

    public Acl(String text) {
        this.text = text;
        if (text == null) {
            return;
        }
        for (String entry : text.replace("&amp;", "&").split("&")) {
            int i = entry.indexOf('=');
            if (i <= 0) {
                continue;
            }
            List<String> principals = new ArrayList<String>();
            for (String principal : entry.substring(i + 1).split("\\+")) {
                if (principal.trim().length() > 0) {
                    principals.add(principal.trim());
                }
            }
            entries.put(entry.substring(0, i).trim().toLowerCase(), principals);
        }
    }

    /**
     * True when every command in mode lists "*" or this principal.
     */
    public boolean isPermitted(String principal, int mode) {
        boolean any = false;
        for (int bit = 0; bit < COMMANDS.length; bit++) {
            if ((mode & (1 << bit)) == 0) {
                continue;
            }
            any = true;
            List<String> principals = entries.get(COMMANDS[bit].toLowerCase());
            if (principals == null || !(principals.contains("*") || principals.contains(principal))) {
                return false;
            }
        }
        return any;
    }

    @Override
    public String toString() {
        return text;
    }
}
