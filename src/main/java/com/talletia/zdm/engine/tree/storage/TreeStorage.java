/*
 * Abstract contract for loading and saving a node tree, and for finishing with either a commit or
 * a discard through close(boolean).
 */
package com.talletia.zdm.engine.tree.storage;

import com.talletia.zdm.engine.tree.Tree;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.engine.tree.visit.TreeException;

/**
 * Tree存储基类。
 */
public abstract class TreeStorage
{
	/**
	 * The no-argument form commits by default.
	 */
	public void close()
	{
		close(true);
	}
	
	public abstract void close(boolean commit);

	public abstract Tree<Node> load() throws TreeException;
	
	public abstract void save(Tree<Node> tree);
	
}
