package com.talletia.zdm.engine.action;

import com.talletia.zdm.engine.tree.perform.TreePerformer;
import com.talletia.zdm.framework.syncml.Copy;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.util.logger.Log;

import java.util.List;

/**
 * <b>设计描述</b>COPY 执行器，用于操作DM-Tree，完成COPY功能
 * <p>
 * 
 */
public class CopyCommand extends AbstractActionCommand {

	private Copy copy;

	/**
	 * <b>设计描述</b>构造方法
	 * <p>
	 * 
	 * @param correlator
	 * @param serverId
	 * @param copy
	 * @notice none
	 */
	public CopyCommand(String correlator, String serverId, Copy copy) {
		super(serverId, correlator, copy);
		this.copy = copy;
	}

	/**
	 * <b>设计描述</b>构造方法
	 * <p>
	 * 
	 * @param correlator
	 * @param serverId
	 * @param copy
	 * @param treePerformer
	 * @notice none
	 */
	public CopyCommand(String correlator, String serverId, Copy copy,
			TreePerformer treePerformer) {
		super(serverId, correlator, copy, treePerformer);
		this.copy = copy;
	}

	/**
	 * <b>设计描述</b> 指令实现
	 * <p>
	 * 
	 */
	@Override
	public boolean execute() {
		return performActionOperation();
	}

	/**
	 * <b>设计描述</b> 实现方法
	 * <p>
	 * 
	 * @return 始终返回true
	 * @notice none
	 */
	private boolean performActionOperation() {
		// Always returns true. Items are handed to the tree performer together with this command,
		// so per-item outcomes are not shown by the return value.
		List<Item> items = copy.getItems();
		for (int i = 0; i < items.size(); i++) {
			processItem(items.get(i));
		}
		return true;
	}

	/**
	 * <b>设计描述</b> 单条指令实现
	 * <p>
	 * 
	 * @notice none
	 */
	private void processItem(final Item item) {
		// The source is read here, so every Copy item must carry one.
		String source_uri = item.getSource().getLocURI();
		String target_uri =  item.getTargetLocURI();

		Log.debug(this,"proccessItem----" + "target_uri:\t"+ target_uri);
		Log.debug(this,"proccessItem----" + "source_uri:\t"+ source_uri);
		
		treePerformer.performCopy(serverId, item, this);
	}
}
