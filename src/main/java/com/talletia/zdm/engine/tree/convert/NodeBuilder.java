/*
 * Collects one `<node>` or `<leaf>` XML element into a NodeData while an XmlPullParser walks the
 * document. For a tag at the parser's position, build hands back a fresh child builder when the
 * tag is a nested node or leaf. Any other tag is stored on this builder's NodeData through the
 * matching NodeFiledEnum constant. Finished child builders are joined to this one by addChild.
 * isBuildEnd reports the end once the parser shows this builder's own tag name again. getData then
 * turns the collected NodeData tree into TreeNode objects.
 */
package com.talletia.zdm.engine.tree.convert;

import com.talletia.zdm.engine.tree.TreeNode;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.engine.tree.node.NodeException;
import com.talletia.zdm.util.xml.XmlParserFactory.Buildable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class NodeBuilder implements Buildable<TreeNode<Node>> {

	NodeData nodedata;
	TreeNode<Node> treeNode;
	public String selfTag;// 末尾的树标签
	
	public final static String NODE_TAG = "node";
	public final static String LEAF_TAG = "leaf";

	@Override
	public TreeNode<Node> getData() {
		try {
			// On NodeException the stack trace is printed and null is returned, so callers must
			// handle a null tree node.
			return nodedata.toTreeNode();
		} catch (NodeException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Buildable<?> build(XmlPullParser parser) throws XmlPullParserException, IOException {
		String tag = parser.getName();
		if(tag.compareToIgnoreCase(NODE_TAG)==0)return new NodeBuilder(NodeData.INTER_NODE_TYPE);
		if(tag.compareToIgnoreCase(LEAF_TAG)==0)return new NodeBuilder(NodeData.LEAF_TYPE);
		// Any tag other than node or leaf must equal a NodeFiledEnum constant name after
		// lower-casing; otherwise Enum.valueOf throws IllegalArgumentException.
		NodeFiledEnum.valueOf(tag.toLowerCase()).set(nodedata, parser);
		return this;
	}
	
	NodeBuilder(int node_type)
	{
		nodedata = new NodeData(node_type);
		if(node_type==NodeData.INTER_NODE_TYPE)
		{
			selfTag = NODE_TAG;
		}else
		{
			selfTag = LEAF_TAG;
		}
	}

	@Override
	public void addChild(Buildable<?> chiledData) {
		// The child must be a NodeBuilder, or the cast throws ClassCastException; only its
		// NodeData is kept.
		NodeBuilder child=(NodeBuilder) chiledData; 
		nodedata.addChild(child.nodedata);
	}

	@Override
	public boolean isBuildEnd(XmlPullParser parser) {
		String tag = parser.getName();
		return  tag.compareToIgnoreCase(selfTag)==0;
	}

}
