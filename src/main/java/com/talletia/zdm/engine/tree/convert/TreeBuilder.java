/*
 * Top-level builder for a whole tree document; it produces a TaskTree. A node tag starts a
 * NodeBuilder for the root. A version tag's following text becomes the tree version. Every other
 * tag is ignored, and this builder stays current. When the root builder finishes, addChild
 * converts its NodeData through toRootTreeNode, which also assigns full paths, and installs the
 * result as the tree's root. isBuildEnd reports true only for a tag named "tree", ignoring case.
 */
package com.talletia.zdm.engine.tree.convert;

import com.talletia.zdm.engine.tree.TaskTree;
import com.talletia.zdm.engine.tree.TreeNode;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.engine.tree.node.NodeException;
import com.talletia.zdm.util.xml.XmlParserFactory;
import com.talletia.zdm.util.xml.XmlParserFactory.Buildable;

import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TreeBuilder implements Buildable<TaskTree>{

	TaskTree tree;
	
	{
		// Instance initializer, so every TreeBuilder starts with an empty TaskTree.
		tree= new TaskTree();
	}
	
	@Override
	public TaskTree getData() 
	{
		return tree;
	}
	
	@Override
	public Buildable<?> build(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		String tag = parser.getName();
		
		if(tag.compareToIgnoreCase(ITreeTag.NODE)==0)
		{
			return new NodeBuilder(NodeData.INTER_NODE_TYPE);
		}
		// next() steps onto the version element's text. The builder itself is still returned.
		if(tag.compareToIgnoreCase(ITreeTag.VERSION)==0){
			parser.next();
			tree.setVersion(parser.getText());
		}
		return this;
	}

	@Override
	public void addChild(Buildable<?> chiledData) {
		NodeBuilder nbuilder = (NodeBuilder) chiledData;
		try {
			// Each call passes a newly converted root to setRootElement. On NodeException the
			// trace is printed and no root is set.
			TreeNode<Node> node = nbuilder.nodedata.toRootTreeNode();
			tree.setRootElement(node);
		} catch (NodeException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean isBuildEnd(XmlPullParser parser) {
		String tag = parser.getName();
		
		if(tag.compareToIgnoreCase("tree")==0)return true;
		
		return false;
	}
	
	/**
	 * Debug entry point: parses resource/node3.xml with a NodeBuilder as the top builder and
	 * discards the result.
	 */
	public static void main(String[] args) throws NodeException, IOException, XmlPullParserException {
		NodeBuilder nd =  new NodeBuilder(NodeData.INTER_NODE_TYPE);
		XmlParserFactory<TreeNode<Node>> xf=new XmlParserFactory<TreeNode<Node>>();
		FileInputStream fin= new FileInputStream("resource/node3.xml");
		TreeNode<Node> pr=xf.parseXml(fin, null, nd);
		fin.close();
	}


}
