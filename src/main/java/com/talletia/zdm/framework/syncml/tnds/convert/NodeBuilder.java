/*
 * Builds one Node from a Node element during parsing. Nested Node and RTProperties elements get
 * their own builders, and their results come back through addChild as a sub-node or as the node's
 * RTProperties. Every other child tag is looked up in MgmtNodeField and read straight into the
 * node.
 */
package com.talletia.zdm.framework.syncml.tnds.convert;

import com.talletia.zdm.framework.syncml.tnds.Node;
import com.talletia.zdm.util.xml.XmlParserFactory;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class NodeBuilder implements XmlParserFactory.Buildable<Node> {
	Node node = new Node();

	@Override
	public Node getData() {
		return node;
	}

	@Override
	public XmlParserFactory.Buildable<?> build(XmlPullParser parser) throws XmlPullParserException, IOException {
		String name = parser.getName();
		if (name.compareToIgnoreCase("node") == 0) {
			return new NodeBuilder();
		} else if (name.compareToIgnoreCase("RTProperties") == 0) {
			return new RTPropertiesBuilder();
		} else {
			MgmtTreeNodeBuilder.MgmtNodeField.valueOf(parser).set(node, parser);
			return this;
		}
	}

	@Override
	public void addChild(XmlParserFactory.Buildable<?> buildable) {
		// build only returns RTPropertiesBuilder and NodeBuilder as children, so anything that is
		// not the former is a NodeBuilder.
		if (RTPropertiesBuilder.class.isInstance(buildable)) {
			RTPropertiesBuilder rtpbuilder = (RTPropertiesBuilder) buildable;
			node.setRtProperties(rtpbuilder.rtpro);
		} else {
			NodeBuilder nodebuilder = (NodeBuilder) buildable;
			node.addNode(nodebuilder.getData());
		}
	}
	
	@Override
	public boolean isBuildEnd(XmlPullParser parser) {
		return (parser.getName().compareToIgnoreCase("node") == 0);
	}

}
