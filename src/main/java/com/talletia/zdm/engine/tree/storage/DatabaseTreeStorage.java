/*
 * Implements the TreeStorage contract without touching any store: close and save return at once,
 * and load returns null instead of a tree.
 */
package com.talletia.zdm.engine.tree.storage;

import com.talletia.zdm.engine.tree.Tree;
import com.talletia.zdm.engine.tree.node.Node;

/**
 * Tree数据库存储。
 */
public class DatabaseTreeStorage extends TreeStorage
{

	@Override
	public void close(boolean commit)
	{

	}

	@Override
	public Tree<Node> load()
	{
		return null;
	}

	@Override
	public void save(Tree<Node> tree)
	{

	}

}
