/*
 * Fills NodeData fields straight from an XmlPullParser that sits on a field's start tag. Each
 * constant's name equals the lower-case XML tag, because NodeBuilder picks the constant with
 * valueOf(tag.toLowerCase()). Most setters call next() to step onto the element's content and read
 * it with getText. permanent does not advance the parser: its presence alone sets scope 0.
 * accesstype and value differ from NodeField: accesstype exists only here, and value leaves the
 * field untouched on empty text.
 */
package com.talletia.zdm.engine.tree.convert;

import com.talletia.zdm.engine.tree.node.AccessType;
import com.talletia.zdm.engine.tree.node.Acl;
import com.talletia.zdm.framework.xml.XmlEntities;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

enum NodeFiledEnum {
	
	name{
		@Override
		public void set(NodeData node, XmlPullParser parser)
				throws XmlPullParserException, IOException {
			// next() moves off the start tag; getText then returns the element's text content.
			parser.next();
			String text = parser.getText();
			node.name=text;
		}	
	},
	
	format{
		@Override
		public void set(NodeData node, XmlPullParser parser)
				throws XmlPullParserException, IOException {
			parser.next();
			String text = parser.getText();
			node.format=text;
		}	
	},
	
	/**
	 * Marker element: the parser is not advanced, and scope 0 means permanent.
	 */
	permanent{
		@Override
		public void set(NodeData node, XmlPullParser parser) {
			node.scope=0;
		}	
	},
	
	type{
		@Override
		public void set(NodeData node, XmlPullParser parser)
		throws XmlPullParserException, IOException {
			parser.next();
			String text = parser.getText();
			node.type=text;
		}	
	},
	
	acl{
		@Override
		public void set(NodeData node, XmlPullParser parser)
		throws XmlPullParserException, IOException {
			parser.next();
			String text = parser.getText();
			// Escaped before constructing Acl; NodeFormatter unescapes on output.
			node.acl=new Acl(xmlEntity.escape(text));
		}	
	},
	
	title{
		@Override
		public void set(NodeData node, XmlPullParser parser)
		throws XmlPullParserException, IOException {
			parser.next();
			String text = parser.getText();
			node.title=text;
		}	
	},
	
	verno{
		@Override
		public void set(NodeData node, XmlPullParser parser)
		throws XmlPullParserException, IOException {
			parser.next();
			String text = parser.getText();
			// Non-numeric text throws NumberFormatException and aborts the parse.
			node.version=Integer.parseInt(text);
		}	
	},
	
	size{
		@Override
		public void set(NodeData node, XmlPullParser parser)
		throws XmlPullParserException, IOException {
			parser.next();
			String text = parser.getText();
			node.size=Integer.parseInt(text);
		}	
	},
	
	value{
		@Override
		public void set(NodeData node, XmlPullParser parser)
		throws XmlPullParserException, IOException {
			parser.next();
			String text = parser.getText();
			
			// Null or empty text leaves value null; NodeData.toTreeNode later replaces that with
			// an empty array.
			if (null != text)
			{
				if(text.length()>0)node.value=text.getBytes();
			}
		}	
	},
	
	action{
		public void set(NodeData node, XmlPullParser parser)
		throws XmlPullParserException, IOException 
		{
			parser.next();
			String text = parser.getText();
			node.action=text;
		}	
	},
	accesstype{
		public void set(NodeData node, XmlPullParser parser)
		throws XmlPullParserException, IOException 
		{
			parser.next();
			String text = parser.getText();
			// Escaped before constructing AccessType, mirroring the unescape in NodeFormatter.
			node.accesstype = new AccessType(xmlEntity.escape(text));
			
		}	
	}
;
	static final XmlEntities xmlEntity = new XmlEntities();

	
	public abstract void set(NodeData node, XmlPullParser parser) throws XmlPullParserException, IOException ;
	
}
