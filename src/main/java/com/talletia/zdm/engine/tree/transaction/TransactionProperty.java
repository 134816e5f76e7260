/*
 * Name and value pair for one node property; both stay null until assigned.
 */
package com.talletia.zdm.engine.tree.transaction;

/**
 * 
 * 事务属性：MetaData。
 */
class TransactionProperty
{
	String name;

	String value;

}
