/*
 * One undo record: the change kind plus before and after node snapshots, both created by the
 * constructor so callers can assign into them directly.
 */
package com.talletia.zdm.engine.tree.transaction;

/**
 * 
 * 事务元素。
 */
class TransactionElement
{
	/**
	 * 如果需要备份文件，则需要同时回滚文件。
	 */
	boolean isNeedSerialize;

	TransactionElementType type;

	TransactionNode before;

	TransactionNode after;

	TransactionElement()
	{
		before = new TransactionNode();
		after = new TransactionNode();
	}

}
