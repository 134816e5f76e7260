/*
 * Holds a root TreeNode and a version string, and looks nodes up by path. find normalizes the
 * path, then search descends from the root only into children whose full path leads toward it,
 * returning null when nothing matches. toList collects nodes in preorder, and clear empties every
 * children list below a node.
 */
package com.talletia.zdm.engine.tree;

import java.util.ArrayList;
import java.util.List;

public class Tree<T>
{
	private TreeNode<T> rootElement;
	private String version;

	public Tree()
	{

	}

	public TreeNode<T> getRootElement()
	{
		return rootElement;
	}

	public void setRootElement(TreeNode<T> rootElement)
	{
		this.rootElement = rootElement;
	}

	public List<TreeNode<T>> toList()
	{
		List<TreeNode<T>> list = new ArrayList<TreeNode<T>>();
		walk(rootElement, list);
		return list;
	}

	public TreeNode<T> find(String uri, TreeNode<T> from)
	{
		// A null from starts the search at the root.
		TreeNode<T> root = from == null ? getRootElement() : from;

		// Anything from '?' on and one trailing slash are dropped, e.g. ./A/B/?list=Struct becomes
		// ./A/B.
		int amppos = uri.indexOf("?");
		if (amppos != -1)
		{
			uri = uri.substring(0, amppos);
		}

		uri = uri.endsWith("/") ? uri.substring(0, uri.length() - 1)
				: uri;

		return search(uri, root);
	}

	public TreeNode<T> find(String uri)
	{
		return find(uri, null);
	}

	private void walk(TreeNode<T> element, List<TreeNode<T>> list)
	{
		// Preorder: each node is added before its descendants.
		list.add(element);
		for (TreeNode<T> data : element.getChildren())
		{
			walk(data, list);
		}

	}

	public void clear(TreeNode<T> root)
	{
		if (root.getChildren() == null)
		{
			return;
		}

		for (TreeNode<T> data : root.getChildren())
		{
			clear(data);
		}
		// Children are cleared bottom-up, so every descendant's list is emptied too.
		root.getChildren().clear();
	}


	private TreeNode<T> search(String uri, TreeNode<T> root)
	{

		if (root.getFullPath().equals(uri))
		{
			return root;
		}

		TreeNode<T> required = null;

		// Descends into every child that passes verifyWalkPath; if several pass, the last one's
		// result is kept.
		for (TreeNode<T> node : root.getChildren())
		{
			if (verifyWalkPath(node.getFullPath(), uri))
				required = search(uri, node);
		}

		return required;
	}

	/**
	 * True when curpath occurs in reqPath and the rest after curpath's length starts with a slash;
	 * otherwise only on equality. ./A against ./A/B is true, and ./AB against ./A/B is false. The
	 * substring runs only when curpath occurs in reqPath, so it cannot go past the end.
	 */
	private boolean verifyWalkPath(String curpath, String reqPath)
	{
		return reqPath.indexOf(curpath) != -1
				&& reqPath.substring(curpath.length()).startsWith(
						"/") ? true : curpath.equals(reqPath);
	}

	public void setVersion(String v)
	{
		this.version = v;
	}

	public String getVersion()
	{
		return this.version;
	}

}
