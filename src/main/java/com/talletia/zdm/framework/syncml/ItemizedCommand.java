/*
 * Holds the state shared by item-carrying commands: their items, meta, noResp flag and
 * credentials.
 */
package com.talletia.zdm.framework.syncml;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A command that carries items. The item list is never null; setItems(null) empties it.
 */
public abstract class ItemizedCommand extends AbstractCommand {
    private ArrayList<Item> items = new ArrayList<Item>();
    private Meta meta;
    /**
     * false unless setNoResp is called.
     */
    private boolean noResp;
    private Cred cred;

    public ArrayList<Item> getItems() {
        // Returns the live list, so callers can add items directly.
        return items;
    }

    public void setItems(Item[] items) {
        // Puts a new list in place of the old one instead of clearing it, so a list returned
        // earlier by getItems no longer reflects the command.
        this.items = new ArrayList<Item>();
        if (items != null) {
            this.items.addAll(Arrays.asList(items));
        }
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public boolean getNoResp() {
        return noResp;
    }

    public void setNoResp(boolean noResp) {
        this.noResp = noResp;
    }

    public Cred getCred() {
        return cred;
    }

    public void setCred(Cred cred) {
        this.cred = cred;
    }
}
