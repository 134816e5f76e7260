/*
 * Maps each field key used in the tree XML to a pair of operations. set stores text on a NodeData;
 * get reads the matching value back from a Node as text. The get methods return null for values
 * that are absent or default, such as version 0, scope other than 0, or size on a non-leaf. The
 * key map is filled in the static block. Enum constants are built before any static initializer
 * runs, and static initializers run in textual order. So the block must stay after the FieldMap
 * declaration, and the constructor must not touch FieldMap.
 */
package com.talletia.zdm.engine.tree.convert;

import com.talletia.zdm.engine.tree.handler.NodeIoException;
import com.talletia.zdm.engine.tree.node.Acl;
import com.talletia.zdm.engine.tree.node.LeafNode;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.framework.xml.XmlEntities;
import com.talletia.zdm.util.logger.Log;

import java.util.HashMap;
import java.util.Map;

//此处存放不同的Node可能存在的域
enum NodeField 
{
	
	NAME("name")
	{
		 
		public void set(NodeData o, String text)
		{
			o.name=text;
		}
		
		@Override
		public String get(Node node) {
			return node.getName();
		}
	},
	
    FORMAT("format")
    {
    	  
    public void set(NodeData o, String text)
    {
    	o.format=text;
    }
    @Override
    public String get(Node node) {
    	return node.getFormat();
    }
    },
    /**
     * Keyed by "permanent": the tag's presence alone marks scope 0, and its text is ignored.
     */
    SCOPE("permanent")
    {
		 
		public void set(NodeData o, String text)
		{
			o.scope= 0;
		}
		
		@Override
		public String get(Node node) {
			if(node.getScope()==0)
				return "permanent";
			return null;
		}
	},
	
	TYPE("type")
	{ 
    public void set(NodeData o, String text)
    {
    	o.type=text;
    }
    
	// A null or empty type is reported as "text/plain".
	@Override
	public String get(Node node) {
		String mime = node.getType();
		if(mime==null||mime.length()==0)mime="text/plain";
		
		return mime;
	}
	},
	ACL("acl")
	{ 
    public void set(NodeData o, String text)
    {
    	// Text is escaped before it builds the Acl, and get unescapes the Acl's string, so the two
    	// are inverse steps.
    	o.acl = new Acl(xmlEntity.escape(text));
    }
    
	@Override
	public String get(Node node) {
		Acl acl = node.getACL();
		if(acl==null)return null;
		return xmlEntity.unescape(acl.toString());
	}
	},
	TITLE("title")
	{ 
    public void set(NodeData o, String text)
    {
    	o.title=text;
    }
    
	@Override
	public String get(Node node) {
		return node.getTitle();
	}
	},
	VERNO("verno")
	{ 
    public void set(NodeData o, String text)
    {
    	// Non-numeric or null text throws NumberFormatException.
    	o.version=Integer.parseInt(text);
    }
    
	@Override
	public String get(Node node) {
		int version = node.getVersion();
		// Version 0 counts as absent and yields null.
		if(version==0)return null;
		
		return String.valueOf(version)	;
	}
	},
	SIZE("size")
	{ 
    public void set(NodeData o, String text)
    {
    	o.size=Integer.parseInt(text);
    }
    
	@Override
	public String get(Node node) {
		if(!LeafNode.class.isInstance(node))return null;
		return String.valueOf(((LeafNode)node).getSize()); 
	}
	},
	VALUE("value")
	{ 
    public void set(NodeData o, String text)
    {
    	// Bytes use the platform default charset, and get decodes with the same default.
    	o.value=text.getBytes();
    }
    
	@Override
	public String get(Node node) {
		String val =null;
		// Non-leaf nodes have no value. A NodeIoException while reading is logged, and null is
		// returned.
		if(!LeafNode.class.isInstance(node))return val;
		LeafNode leaf= (LeafNode)node;
		try {
			val= new String(leaf.getValue());
		} catch (NodeIoException e) {
			Log.error(this, "Leaf get value caught error", e);
		}
		return val;
	}
	},
	ACTION("action")
	{
		 
		public void set(NodeData o, String text)
		{
			o.action=text;
		}

		@Override
		public String get(Node node) {
			return node.getAction();
		}
	};
	static final XmlEntities xmlEntity = new XmlEntities();
	
	public abstract void  set(NodeData o, String text);
	public abstract  String get(Node nodedata);  
	
	private NodeField(String key)
	{
		this.key=key;	
	}
	
	private String key;
	private static final Map<String, NodeField> FieldMap = new HashMap<String, NodeField>();
	
	/**
	 * Lower-cases the text before lookup, so "VERNO" finds VERNO. Null text throws
	 * NullPointerException, and unknown keys return null.
	 */
	public static NodeField valuefrom(String text)
	{
		return FieldMap.get(text.toLowerCase());
	}

	static
	{
		for (NodeField nf : NodeField.values()) 
		{
			FieldMap.put(nf.key, nf);
		}
	}

}
