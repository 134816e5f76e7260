/*
 * Executes a Replace command by handing each of its items, in list order, to the tree performer
 * together with the server id and this command itself. The result is false only when no Replace
 * was supplied. Otherwise it is true whatever each item's outcome, because outcomes are not read
 * here.
 */
package com.talletia.zdm.engine.action;

import com.talletia.zdm.engine.tree.perform.TreePerformer;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.Replace;
import com.talletia.zdm.util.logger.Log;

import java.util.ArrayList;

public class ReplaceCommand extends AbstractActionCommand {
	private Replace replace;

	public ReplaceCommand(String inboxUri, String cmdId, Replace rc) {
		super(cmdId, inboxUri, rc);
		this.replace = rc;
	}

	public ReplaceCommand(String inboxUri, String cmdId, Replace rc,
			TreePerformer treePerformer) {
		super(cmdId, inboxUri, rc, treePerformer);
		this.replace = rc;
	}

	@Override
	public boolean execute() {
		return performActionOperation();
	}

	private boolean performActionOperation() {
		// 处理客户端本地节点
		if (replace == null) {
			// With no Replace there are no items to walk, so the command reports failure at once.
			return false;
		} else {
			ArrayList<Item> items = replace.getItems();
			for (int i = 0; i < items.size(); i++) {
				Item it = items.get(i);
				processItem(it);
			}
		}
		return true;
	}

	private void processItem(Item i) {
		Log.debug("cx", "proccessItem:\t" + i.getTargetLocURI());
		this.treePerformer.performReplace(serverId, i, this);
	}

}
