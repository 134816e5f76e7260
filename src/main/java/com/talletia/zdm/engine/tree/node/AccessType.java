package com.talletia.zdm.engine.tree.node;

/**
 * Commands a node supports (its DDF AccessType): 1 Get, 2 Add, 4 Replace, 8 Delete, 16 Exec,
 * 32 Copy; 63 is all of them. As text: "Get&Replace" (the '&' may come escaped), or the number.
 */
public class AccessType {
    private static final String[] NAMES = { "Get", "Add", "Replace", "Delete", "Exec", "Copy" };

    private final int mask;

    public AccessType(int mask) {
        this.mask = mask;
    }

    public AccessType(String text) {
        int m = 0;
        if (text != null) {
            String t = text.trim();
            if (t.matches("\\d+")) {
                m = Integer.parseInt(t);
            } else {
                for (String name : t.replace("&amp;", "&").split("&")) {
                    for (int bit = 0; bit < NAMES.length; bit++) {
                        if (NAMES[bit].equalsIgnoreCase(name.trim())) {
                            m |= 1 << bit;
                        }
                    }
                }
            }
        }
        this.mask = m;
    }

    /**
     * True when every bit of mode is allowed.
     */
    public boolean hasPermission(int mode) {
        return mode != 0 && (mask & mode) == mode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int bit = 0; bit < NAMES.length; bit++) {
            if ((mask & (1 << bit)) != 0) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(NAMES[bit]);
            }
        }
        return sb.toString();
    }
}
