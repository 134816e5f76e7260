/*
 * Implements TreeStorage with no effect on any file: close and save return immediately, and load
 * hands back null rather than a tree.
 */
package com.talletia.zdm.engine.tree.storage;

import com.talletia.zdm.engine.tree.Tree;
import com.talletia.zdm.engine.tree.node.Node;

/**
 * Tree文件系统存储。
 */
public class FileSystemTreeStorage extends TreeStorage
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
