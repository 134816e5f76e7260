/*
 * Runs the target of each Exec item through treePerformer.performExec, passing itself as the
 * callback along with the Exec's correlator. It returns false only when no Exec was given.
 */
package com.talletia.zdm.engine.action;

import com.talletia.zdm.engine.tree.perform.TreePerformer;
import com.talletia.zdm.framework.syncml.Exec;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.util.logger.Log;

import java.util.ArrayList;

public class ExecCommand extends AbstractActionCommand {

    private Exec exec;

    public ExecCommand(String correlator, String serverId, Exec exec) {
        super(serverId, correlator, exec);
        this.exec = exec;
    }

    public ExecCommand(String correlator, String serverId, Exec exec, TreePerformer treePerformer) {
        super(serverId, correlator, exec, treePerformer);
        this.exec = exec;
    }

    public boolean execute() {
        return performActionOperation();
    }

    private boolean performActionOperation() {
        if (exec == null) {
            return false;
        }
        ArrayList<Item> items = exec.getItems();
        for (int i = 0; i < items.size(); i++) {
            processItem(items.get(i));
        }

        return true;
    }

    private void processItem(final Item item) {
        Log.debug("proccessItem:\t" + item.getTargetLocURI());

        // The conditional passes getCorrelator() in both branches, so a null correlator is passed
        // as null.
        treePerformer.performExec(serverId,
                                  item,
                                  this,
                                  (exec.getCorrelator() == null) ? null : exec.getCorrelator());

        // Logs the statusCode field as it stands after performExec returns.
        Log.debug("proccessItem executeRet = \t" + statusCode);
    }

    private boolean isMO() {
    	return false;
    }

}
