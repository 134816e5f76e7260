/*
 * Mutable holder for one parsed tree element: its field values plus an ordered list of child
 * NodeData. Parsers fill the package-visible fields directly (NodeFiledEnum) or by key through
 * setField (NodeField). toTreeNode then recursively turns the holder into an InteriorNode or
 * LeafNode wrapped in a TreeNode. toRootTreeNode does the same for the top element and afterwards
 * walks the finished tree once with setFullPath to assign paths and URIs. Children are converted
 * in insertion order, so the TreeNode child order matches the XML order.
 */
package com.talletia.zdm.engine.tree.convert;

import com.talletia.zdm.engine.tree.TaskTree;
import com.talletia.zdm.engine.tree.TreeNode;
import com.talletia.zdm.engine.tree.node.AccessType;
import com.talletia.zdm.engine.tree.node.Acl;
import com.talletia.zdm.engine.tree.node.InteriorNode;
import com.talletia.zdm.engine.tree.node.LeafNode;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.engine.tree.node.NodeException;
import com.talletia.zdm.engine.tree.visit.TreeException;
import com.talletia.zdm.util.logger.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

class NodeData 
{

	/**
	 * Type codes passed to the constructor; toTreeNode builds a LeafNode for 1 and an InteriorNode
	 * for 0.
	 */
	public static final int LEAF_TYPE = 1;

	public static final int INTER_NODE_TYPE = 0;
		String name,format,type,title;
		/**
		 * scope starts at 1, and only the permanent tag sets it to 0.
		 */
		int scope=1,version, size=0;
		byte[] value;		
		Acl acl;
		String action;
		AccessType accesstype;

		private List<NodeData> children;
		private int node_type;
        
        /**
         * Resets the fields explicitly; scope keeps its initializer value of 1 and format stays at
         * its default null.
         */
        public NodeData(int node_type)
        {
        	type=null;
        	acl=null;
        	title=null;
        	version=0;
        	size=0;
        	value=null;
        	action=null;
        	name=null;
        	accesstype=null;
        	this.node_type=node_type;
        	children = new ArrayList<NodeData>();
        }

        public NodeData(NodeData nodeData, int node_type)
        {
        	this.node_type=node_type;
        	children = new ArrayList<NodeData>();
        }
        
        public String getName() {
			return name;
		}
        
        /**
         * The key is upper-cased here and lower-cased again by NodeField.valuefrom, so the lookup
         * ignores case. For example, "Permanent" resolves to SCOPE. A null name, or a key with no
         * NodeField entry, is ignored silently.
         */
        public void setField(String name,String value)
        {
        	if(name==null)return ;
        	NodeField nf = NodeField.valuefrom(name.toUpperCase());
        	if(nf!=null)
        		nf.set(this, value);
        	
        }
        
        public void addChild(NodeData data)
        {
        	this.children.add(data);        
        }
        
        public List<NodeData> getChildren() {
			return children;
		}

        
        /**
         * Always builds an InteriorNode, whatever node_type holds. Each child's name is registered
         * on the InteriorNode before that child is converted recursively. The whole subtree must
         * exist before setFullPath runs, because setFullPath walks the finished children.
         */
        public TreeNode<Node> toRootTreeNode() throws NodeException
        {
        	InteriorNode option = new InteriorNode(name, scope, type, acl);
        	option.setTitle(title);
        	option.setAction(action);
        	option.setAccessType(accesstype);
        	TreeNode<Node> node = new TreeNode<Node>(option);
            for (NodeData child : children)
            {
            	option.addNode(child.name);
            	TreeNode<Node> tchild=child.toTreeNode();
            	node.addChild(tchild);
            }
            
            setFullPath(node);
            
        	return node;
        }
        
        /**
         * Pre-order recursion. The value handed to TreeNode.setFullPath is only the node's own
         * name, and the URI is read back from getFullPath. The URI therefore follows whatever rule
         * TreeNode applies when storing the path.
         */
        static void setFullPath(TreeNode<Node> tnode)
        {
        	String fp=  tnode.getData().getName();
        	tnode.setFullPath(fp);
        	tnode.getData().setUri(tnode.getFullPath());
        	
        	for(TreeNode<Node> child: tnode.getChildren())
        	{
        		setFullPath(child);
        	}
        	
        }
        
        /**
         * Interior nodes recurse into their children. The leaf branch ignores any children
         * collected for it.
         */
        TreeNode<Node> toTreeNode() throws NodeException
        {
        	TreeNode<Node> node;
        	if(node_type==INTER_NODE_TYPE)
        	{
        		InteriorNode option = new InteriorNode(name, scope, type, acl);
               	option.setTitle(title);
               	option.setName(name);
               	option.setAction(action);
               	option.setAccessType(accesstype);
                node = new TreeNode<Node>(option);
                for (NodeData child : children)
                {
                	option.addNode(child.name);
                	TreeNode<Node> tchild=child.toTreeNode();
                	node.addChild(tchild);
                }
                
        		
        	}else
        	{
        		// A leaf with no value, or with an empty value element, gets a zero-length array,
        		// so LeafNode never receives null bytes.
        		if(null==value)value=new byte[0];
            	LeafNode leaf = new LeafNode(name,format,scope,type,acl,0,title,null,version,value);
            	leaf.setAction(action);
            	leaf.setAccessType(accesstype);
            	node = new TreeNode<Node>(leaf);
        	}
        	return node;
        	
        }

        @Override
		public String toString() {
			return "NodeData [name=" + name + ", children=" + children + "]";
		}
        
		/**
		 * Debug entry point: loads resource/out.xml through TreeParser and logs the root node's
		 * action.
		 */
		public static void main(String[] args) throws NodeException, TreeException,
				IllegalArgumentException, IllegalStateException, IOException,
				XmlPullParserException {
			TaskTree tr = null;
			tr = TreeParser.createTree(new FileInputStream("resource/out.xml"));
			TreeNode<Node> root=tr.getRootElement();
			Node tn= root.getData();
			Log.debug("", tn.getAction());

		}

}
