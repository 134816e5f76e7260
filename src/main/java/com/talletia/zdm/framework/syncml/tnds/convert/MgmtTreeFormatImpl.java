/*
 * Feeds a MgmtTree to the serializer factory as a chain of formatters. The outer formatter writes
 * the MgmtTree element with its namespace and the Man, Mod and VerDTD fields, then hands out one
 * NodeFormatter per top-level node through nexChildFormat. Each NodeFormatter writes its node's
 * fields and RTProperties, then yields formatters for its own sub-nodes, with a depth counter one
 * higher at each level. setData must come before any other call, since it sets both the data and
 * the child iterator.
 */
package com.talletia.zdm.framework.syncml.tnds.convert;

import com.talletia.zdm.framework.syncml.tnds.MgmtTree;
import com.talletia.zdm.framework.syncml.tnds.Node;
import com.talletia.zdm.framework.syncml.tnds.RTProperties;
import com.talletia.zdm.util.xml.XmlFormatFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

/**
 * 格式化MgmtTree根树的formater
 */

public class MgmtTreeFormatImpl implements XmlFormatFactory.Formatable<MgmtTree> {

	private MgmtTree tree;
	/**
	 * Stays null when the tree has no nodes, and nexChildFormat then returns null at once.
	 */
	private Iterator<Node> iterator;

	@Override
	public void setData(MgmtTree data) {
		this.tree = data;
		ArrayList<Node> nodes = tree.getTreeNodes();
		if (nodes != null && nodes.size() > 0)
			iterator = nodes.iterator();
	}

	@Override
	public void formatSimpleTags(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
		XmlFormatFactory.FormatTool.formatSimpleTag(serializer, "Man", tree.getMan());
		XmlFormatFactory.FormatTool.formatSimpleTag(serializer, "Mod", tree.getMod());
		// getVerDTD() must not be null here, because its value is read unconditionally.
		XmlFormatFactory.FormatTool.formatSimpleTag(serializer, "VerDTD", tree.getVerDTD().getValue());
	}

	@Override
	public void startTag(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag(null, "MgmtTree");
		serializer.attribute(null, "xmlns", "syncml:dmddf1.2");
	}

	@Override
	public void endTag(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.endTag(null, "MgmtTree");
	}

	@Override
	public XmlFormatFactory.Formatable<?> nexChildFormat() {
		if (iterator == null)
			return null;
		// Each call advances the iterator by one node, so successive calls walk the nodes in list
		// order, and null signals that none are left.
		if (iterator.hasNext()) {
			NodeFormatter formatter = new NodeFormatter();
			formatter.setData(iterator.next());
			// Top-level nodes start at depth 1 and each level adds 1, so a grandchild of the tree
			// gets 3.
			formatter.setStartTableNum(1);
			return formatter;
		}
		return null;
	}

	class NodeFormatter implements XmlFormatFactory.Formatable<Node> {
		Node node;
		int tablenum;
		/**
		 * Each node has its own iterator over its sub-nodes, separate from the outer formatter's;
		 * it is null for a leaf.
		 */
		private Iterator<Node> iterator;

		@Override
		public void setData(Node data) {
			this.node = data;
			ArrayList<Node> nodes = node.getSubNodes();
			if (nodes != null && nodes.size() > 0)
				iterator = nodes.iterator();
		}

		@Override
		public void setStartTableNum(int tablenum) {
			this.tablenum = tablenum;
		}

		@Override
		public void formatSimpleTags(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
			// 需要按特定的顺序输出

			for (MgmtTreeNodeBuilder.MgmtNodeField field : MgmtTreeNodeBuilder.MgmtNodeField.values()) {
				String text = field.get(node);
				String name = field.name();
				// A Format value becomes the name of an empty child element, so "chr" gives Format
				// containing an empty chr element. A null Format falls through to the generic
				// branch below.
				if (name.equals("Format") && text!=null) {							//格式名作为Format下的空标签输出
					serializer.startTag(null, "Format");
					serializer.startTag(null, text);	
					serializer.endTag(null, text);	
					serializer.endTag(null, "Format");
				} else if (name.equals("Type")) {										//补齐wbxml类型
					serializer.startTag(null,"Type");
					serializer.startTag(null,"MIME");
					if(text!=null){
						serializer.text(text);
					}else{
						serializer.text("type");						//无值时写入默认值
					}
					serializer.endTag(null,"MIME");
					serializer.endTag(null,"Type");
				} else
					XmlFormatFactory.FormatTool.formatSimpleTag(serializer, name, text);
			}

			// RTProperties come after the simple fields and are skipped when the node has none.
			RTProperties rtproperties = node.getRtProperties();
			formatRtProperties(serializer, rtproperties);
		}

		private void formatRtProperties(XmlSerializer serializer, RTProperties rtproperties) throws IllegalArgumentException, IllegalStateException, IOException {
			if (rtproperties == null)
				return;
			serializer.startTag(null, "RTProperties");
			// Every RT field, Format and Type included, is written through formatSimpleTag as a
			// plain element named by its constant.
			for (MgmtTreeNodeBuilder.RTPropertiesField field : MgmtTreeNodeBuilder.RTPropertiesField.values()) {
				String text = field.get(rtproperties);
				XmlFormatFactory.FormatTool.formatSimpleTag(serializer, field.name(), text);
			}
			serializer.endTag(null, "RTProperties");
		}

		@Override
		public void startTag(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
			serializer.startTag(null, "Node");
		}

		@Override
		public void endTag(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
			serializer.endTag(null, "Node");
		}

		@Override
		public XmlFormatFactory.Formatable<?> nexChildFormat() {
			if (iterator == null)
				return null;
			if (iterator.hasNext()) {
				NodeFormatter formatter = new NodeFormatter();
				formatter.setData(iterator.next());
				formatter.setStartTableNum(tablenum + 1);
				return formatter;
			}
			return null;
		}
	}

	@Override
	public void setStartTableNum(int tablenum) {
		// do nothing
	}

}
