/*
 * Records undo data for tree changes in a TransactionData stack, then either discards it on commit
 * or replays it in reverse on rollback. lock and commit toggle a flag that callers can query,
 * while rollback leaves that flag unchanged.
 */
package com.talletia.zdm.engine.tree.transaction;

import com.talletia.zdm.engine.tree.Tree;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.util.logger.Log;

/**
 * 
 * 事务管理器。
 */
public class Transaction
{
	private TransactionData data;

	private boolean isLocked;

	public Transaction(Tree<Node> tree){
		data = new TransactionData(tree);
	}

	public boolean isLocked()
	{
		return isLocked;
	}

	public void lock(){
		isLocked = true;
	}

	public boolean commit()
	{
		data.clear();
		isLocked = false;
		return true;
	}

	public boolean rollback()
	{
		Log.debug("rollback all the commands...");
		boolean success = true;
		// Stops at the first element whose rollback fails and leaves the rest on the stack; an
		// empty stack returns true.
		while (!data.empty() && success)
		{
			success = rollbackCommand();
		}
		return success;
	}

	public TransactionData data()
	{
		return data;
	}

	/**
	 * 按照命令类型回滚相应命令。
	 */
	private boolean rollbackCommand()
	{
		TransactionElement element = data.pop();
		boolean success = true;
		Log.debug("rollbackCommand the command type: " + element.type);
		switch (element.type)
		{
			case e_transactionAdd:
				success = data.rollbackAdd(element);
				break;
			case e_transactionDelete:
				success = data.rollbackDelete(element);
				break;
			case e_transactionReplace:
				success = data.rollbackReplace(element);
				break;
			case e_transactionCopy:
				success = data.rollbackCopy(element);
				break;
			// e_transactionReplaceProperty has no case here, so an element of that kind makes
			// rollback report failure.
			default :
				success = false;
				break;
		}
		return success;
	}

}
