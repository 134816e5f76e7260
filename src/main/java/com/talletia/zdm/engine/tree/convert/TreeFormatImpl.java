package com.talletia.zdm.engine.tree.convert;

import com.talletia.zdm.engine.tree.Tree;
import com.talletia.zdm.engine.tree.TreeNode;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.util.xml.XmlFormatFactory.FormatTool;
import com.talletia.zdm.util.xml.XmlFormatFactory.Formatable;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Serializes a whole tree as a `<zdmtree>` element holding a version element, followed by the root
 * node. The root is written through one NodeFormatter at depth 1. isRootFormat is true once no
 * child remains to hand out. It is true from the start when the tree has no root, so an empty tree
 * yields just the version. Otherwise nexChildFormat returns the root's formatter exactly once and
 * sets the flag.
 */
public class TreeFormatImpl implements Formatable<Tree<Node>>  {
	private Tree<Node> tree;
	private int tablenum;
	private TreeNode<Node> root;
	boolean isRootFormat;

	/**
	 * Must run before nexChildFormat, since it caches the root and sets isRootFormat.
	 */
	@Override
	public void setData(Tree<Node> data) {
		tree=data;
		root=tree.getRootElement();
		if(root==null)
		{
			isRootFormat=true;
		}else
		{
			isRootFormat=false;
		}
	}

	@Override
	public void setStartTableNum(int num) {
		tablenum=num;
	}

    @Override
	public void formatSimpleTags(XmlSerializer xmlSerializer)
			throws IllegalArgumentException, IllegalStateException, IOException {
		FormatTool.formatSimpleTag(xmlSerializer, "version", tree.getVersion());		
	}

	@Override
	public void startTag(XmlSerializer xmlSerializer)
			throws IllegalArgumentException, IllegalStateException, IOException {
		xmlSerializer.startTag(null, "zdmtree");
	}

	@Override
	public void endTag(XmlSerializer xmlSerializer)
			throws IllegalArgumentException, IllegalStateException, IOException {
		xmlSerializer.endTag(null, "zdmtree");
	}

	@Override
	public Formatable<?> nexChildFormat() 
	{
		if(isRootFormat)return null;
		NodeFormatter formatter = new NodeFormatter() ;
		formatter.setData( root);
		formatter.setStartTableNum(1);
		// Set after handing out the root, so the next call returns null and ends the children.
		isRootFormat=true;
		return formatter;
	}

}
