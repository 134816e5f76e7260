/*
 * Serializes one TreeNode as a `<leaf>` or `<node>` XML element for the Formatable framework.
 * setData must come first, since every other method reads treenode, and setData also starts a
 * fresh iterator over the children. startTag and endTag choose the element name from the node's
 * runtime class. formatSimpleTags writes the field elements, and the writes pair with the
 * NodeFiledEnum readers: permanent becomes an empty marker, acl and accesstype are unescaped, and
 * version 0 is omitted. nexChildFormat hands out one new formatter per child, with depth one
 * greater than this one, until the children run out.
 */
package com.talletia.zdm.engine.tree.convert;

import com.talletia.zdm.engine.tree.TreeNode;
import com.talletia.zdm.engine.tree.node.AccessType;
import com.talletia.zdm.engine.tree.node.Acl;
import com.talletia.zdm.engine.tree.node.LeafNode;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.framework.xml.XmlEntities;
import com.talletia.zdm.util.xml.XmlFormatFactory.FormatTool;
import com.talletia.zdm.util.xml.XmlFormatFactory.Formatable;

import java.io.IOException;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

class NodeFormatter implements Formatable<TreeNode<Node>>  {
	private static  XmlEntities xmlEntity = new XmlEntities();
	private TreeNode<Node> treenode;
	/**
	 * Consumed by nexChildFormat, so each child is handed out once per setData call.
	 */
	private Iterator<TreeNode<Node>> iterator;
	/**
	 * Depth passed down to child formatters, incremented by one per level.
	 */
	private int tablenum;

	@Override
	public void setData(TreeNode<Node> data) {
		treenode=data;
		iterator=treenode.getChildren().iterator();
	}

	@Override
	public void setStartTableNum(int num) {
		tablenum=num;
	}

    @Override
	public void formatSimpleTags(XmlSerializer xmlSerializer)
			throws IllegalArgumentException, IllegalStateException, IOException {
		Node node = treenode.getData();
		FormatTool.formatSimpleTag(xmlSerializer, "name", node.getName());
		FormatTool.formatSimpleTag(xmlSerializer, "type", node.getType());
		FormatTool.formatSimpleTag(xmlSerializer, "format", node.getFormat());
		FormatTool.formatSimpleTag(xmlSerializer, "action", node.getAction());
		// Written only for scope 0, as an empty element whose presence is what the reader checks.
		if(node.getScope()==0)
			FormatTool.formatSimpleTag(xmlSerializer, "permanent", "");
		
		Acl acl = node.getACL();
		if(acl!=null)
		{
			FormatTool.formatSimpleTag(xmlSerializer, "acl",  xmlEntity.unescape(acl.toString()));
		}
		
		AccessType accessType = node.getAccessType();
		if(accessType!=null)
		{
			FormatTool.formatSimpleTag(xmlSerializer, "accesstype",  xmlEntity.unescape(accessType.toString()));
		}
		
		
		FormatTool.formatSimpleTag(xmlSerializer, "title", node.getTitle());
		// Version 0 is left out, matching the reader's default of 0.
		if(node.getVersion()!=0)
			FormatTool.formatSimpleTag(xmlSerializer, "verno", String.valueOf(node.getVersion()));
		if (LeafNode.class.isInstance(node))
		{
			LeafNode leaf = (LeafNode) node;
			// Value bytes are decoded with the default charset. size is the byte length, not the
			// character count: with a UTF-8 default, the value "é" gives size 2.
			FormatTool.formatSimpleTag(xmlSerializer, "value", new String(leaf.getValueWithoutIO()));
			FormatTool.formatSimpleTag(xmlSerializer, "size", String.valueOf(leaf.getValueWithoutIO().length));
		}
	}


	@Override
	public void startTag(XmlSerializer xmlSerializer)
			throws IllegalArgumentException, IllegalStateException, IOException 
	{
		if (LeafNode.class.isInstance(treenode.getData())) {
			xmlSerializer.startTag(null, "leaf");
		} else {
			xmlSerializer.startTag(null, "node");
		}
	}


	@Override
	public void endTag(XmlSerializer xmlSerializer)
			throws IllegalArgumentException, IllegalStateException, IOException 
	{
		if (LeafNode.class.isInstance(treenode.getData())) {
			xmlSerializer.endTag(null, "leaf");
		} else {
			xmlSerializer.endTag(null, "node");
		}
	}


	@Override
	public Formatable<?> nexChildFormat() 
	{
		// Returns null if setData was never called or every child has already been handed out.
		if(iterator==null)return null;
		
		if(!iterator.hasNext())return null;
		
		NodeFormatter formatter = new NodeFormatter() ;
		formatter.setData( iterator.next());
		formatter.setStartTableNum(tablenum+1);
		return formatter;
	}

	

}
