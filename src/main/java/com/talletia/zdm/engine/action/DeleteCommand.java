/*
 * Deletes the target of each Delete item through treePerformer.performDelete, passing itself as
 * the callback, and always returns true.
 */
package com.talletia.zdm.engine.action;

import com.talletia.zdm.engine.tree.perform.TreePerformer;
import com.talletia.zdm.framework.syncml.Delete;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.util.logger.Log;

import java.util.ArrayList;

public class DeleteCommand extends AbstractActionCommand {

	private Delete delete;

	public DeleteCommand(String correlator, String serverId, Delete delete) {
		super(serverId, correlator, delete);
		this.delete = delete;
	}

	public DeleteCommand(String correlator, String serverId, Delete delete,
			TreePerformer treePerformer) {
		super(serverId, correlator, delete, treePerformer);
		this.delete = delete;
	}

	public boolean execute() {
		return performActionOperation();
	}

	private boolean performActionOperation() {
		// Items are handled in order; an empty list means nothing is deleted, and true is still
		// returned.
		ArrayList<Item> items = delete.getItems();
		for (int i = 0; i < items.size(); i++) {
			processItem(items.get(i));
		}
		return true;
	}

	private void processItem(final Item item) {
		Log.debug(this,"proccessItem:\t" + item.getTargetLocURI());
		treePerformer.performDelete(serverId, item, this);
	}
}
