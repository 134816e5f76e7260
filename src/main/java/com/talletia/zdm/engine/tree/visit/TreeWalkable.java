package com.talletia.zdm.engine.tree.visit;

/**
 * Tree遍历。
 */
public interface TreeWalkable
{	
	/**
	 * 打开树
	 */
	void open();
	
	/**
	 * 关闭树
	 */
	void close();
	
	/**
	 * 锁住树
	 */
	void lock();
	
	/**
	 * 解锁
	 */
	void unlock();
	
	/**
	 * 事务操作，提交
	 */
	void commit();
	
	/**
	 * 事务操作，回滚
	 */
	void rollback();
	
}
