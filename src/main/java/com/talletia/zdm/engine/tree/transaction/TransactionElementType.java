/*
 * Kinds of recorded change; Transaction.rollbackCommand has a case for every kind except
 * e_transactionReplaceProperty.
 */
package com.talletia.zdm.engine.tree.transaction;

/**
 * 
 * 事务元素枚举类型。
 */
enum TransactionElementType
{
	e_transactionAdd, e_transactionDelete, e_transactionReplace, e_transactionReplaceProperty, e_transactionCopy
}
