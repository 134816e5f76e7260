/*
 * Reads each Get item's target through treePerformer.performGet, passing itself as the callback.
 * It returns false only when no Get was given.
 */
package com.talletia.zdm.engine.action;

import com.talletia.zdm.engine.tree.perform.TreePerformer;
import com.talletia.zdm.framework.syncml.Get;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.util.logger.Log;

import java.util.ArrayList;

public class GetCommand extends AbstractActionCommand {

    private Get get;

    public GetCommand(String correlator, String serverId, Get get) {
        super(serverId, correlator, get);
        this.get = get;
    }

    public GetCommand(String correlator, String serverId, Get get, TreePerformer treePerformer) {
        super(serverId, correlator, get, treePerformer);
        this.get = get;
    }

    public boolean execute() {
        return performActionOperation();
    }

    private boolean performActionOperation() {
        if (get == null) {
            return false;
        }

        // Items are processed in order; an empty list produces no calls, and true is still
        // returned.
        ArrayList<Item> items = get.getItems();
        for (int i = 0; i < items.size(); i++) {
            processItem(items.get(i));
        }
        return true;
    }

    private void processItem(final Item item) {
        Log.debug(this,"proccessItem:\t" + item.getTargetLocURI());

        System.out.println("xxxxx treePerfrom = " + treePerformer);
        treePerformer.performGet(serverId, item, this);
    }
}
