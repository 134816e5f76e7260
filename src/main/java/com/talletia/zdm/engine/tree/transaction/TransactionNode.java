/*
 * Snapshot of one node: its URI, its raw value bytes and a property list that the constructor
 * always creates empty.
 */
package com.talletia.zdm.engine.tree.transaction;

import java.util.Vector;

/**
 * 
 * 事务节点。
 */
class TransactionNode
{
	String uri;
	
	byte[] value;
	
	Vector<TransactionProperty> properties;

	TransactionNode()
	{
		this.properties = new Vector<TransactionProperty>();
	}

}
