package com.talletia.zdm.engine.tree.perform;

import com.talletia.zdm.engine.tree.node.AccessType;
import com.talletia.zdm.engine.tree.node.Acl;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.engine.tree.node.Property;
import com.talletia.zdm.engine.tree.visit.TreeException;
import com.talletia.zdm.engine.tree.visit.TreeVisitable;
import com.talletia.zdm.engine.tree.visit.TreeVisitor;
import com.talletia.zdm.util.logger.Log;

/**
 * Checks if the current command is allowed for a given Node. based on the
 * access type defined in the Node
 */
public class TreeNodeVisitor implements TreeVisitor {

	/**
	 * Caller state, reset by TreePerformer before each tree operation because one instance serves
	 * every command. nodeProperty 0 means the node value rather than a property.
	 */
	private String principal = null; // for querying Acl
	private int nodeProperty = 0;
	private TreeVisitable tree = null;

	public TreeNodeVisitor(TreeVisitable tree) {
		this.tree = tree;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public void setProperty(int property) {
		this.nodeProperty = property;
	}

	/**
	 * Visit a Node in the Tree. 
	 * @param node 
	 * @param mode the command applied to the node
	 * @throws TreeException thrown if the command is not allowed for this node
	 */
	public void visit(Node node, int mode) throws TreeException {
		// The checks run in a fixed order: access type, then ACL, then the per-command rule. The
		// first one that fails throws, so a node with no access type gets 405 whatever its ACL
		// says.
		String uri = node.getURI();

		verifyAccessTypeVisit(mode, node);

		verfiyAclforVisit(mode, uri);

		// Modes are single bits: 1 get, 2 add, 4 replace, 8 delete, 16 exec. Any other value
		// passes after the two common checks.
		switch (mode) {
		case Acl.GET: // get
			verifyGetVisit(node);
			break;
		case Acl.ADD: // add
			verifyAddVisit(node);
			break;
		case Acl.REPLACE: // replace
			verifyReplaceVisit(node);
			break;
		case Acl.DELETE: // delete
			verifyDeleteVisit(node);
			break;
		case Acl.EXEC: // exec
			verifyExecVisit(node);
			break;
		default:
			break;
		}
	}

	private void verifyAccessTypeVisit(int mode, Node node)
			throws TreeException {
		AccessType accessType = node.getAccessType();

		if ((null == accessType) || !accessType.hasPermission(mode)) {
			throw new TreeException(node.getURI(),
					TreeException.COMMAND_NOT_ALLOWED, "command not allowed");
		}
	}

	private void verfiyAclforVisit(int mode, String nodeUri)
			throws TreeException {
		// Property 1 skips the ACL check here for Get, and for Replace, which checks it later.
		if ((nodeProperty == Property.PROPERTY_NAME_ACL) && ((mode == Acl.GET) || (mode == Acl.REPLACE))) { 
			// treat Get Acl as a special case here,
			return; 
		}
		
		/** get effective acl for the node */
		Acl acl = tree.getEffectiveNodeAcl(nodeUri);

		if (!acl.isPermitted(principal, mode)) {
			Log.error("acl.isPermitted return false command:" + mode +",Acl:"+acl);
			throw new TreeException(nodeUri, TreeException.PERMISSION_DENIED,
					"permissions denied");
		}
	}

	private void verifyAddVisit(Node node) throws TreeException {
		
		if(node.isLeaf()){
			throw new TreeException(node.getURI(), TreeException.COMMAND_NOT_ALLOWED, "Leaf nodes cannot have children.");
		}
	}

	private void verifyReplaceVisit(Node node) throws TreeException {
		/*
		 * the replace command can only be used for following properties: Name (4),
		 * ACL (1), Title (16)
		 */
		if (nodeProperty == Property.PROPERTY_NAME_NONE) {
			return;
		}
		switch (nodeProperty) {
		case Property.PROPERTY_NAME_NAME:
		case Property.PROPERTY_NAME_ACL:
		case Property.PROPERTY_NAME_TITLE:
			// Name (4) is refused on scope-0 nodes; ACL and Title are not.
			if((nodeProperty == Property.PROPERTY_NAME_NAME) && (node.getScope() == Node.SCOPE_PERMANENT_NODE)){
				throw new TreeException(node.getURI(), TreeException.COMMAND_NOT_ALLOWED, "'Name' MUST NOT be changed for permanent objects");
			}
			// The ACL check was skipped for property 1 in verfiyAclforVisit, so replacing an ACL
			// applies the Replace (4) permission here instead.
			if(nodeProperty == Property.PROPERTY_NAME_ACL){
				Acl acl = tree.getEffectiveNodeAcl(node.getURI());
				if (!acl.isPermitted(principal, Acl.REPLACE)) {
					Log.error("acl.isPermitted return false command:" + Acl.REPLACE +",Acl:"+acl);
					throw new TreeException(node.getURI(), TreeException.PERMISSION_DENIED,
							"permissions denied");
				}
				node.isLeaf();
			}
			return;
		default:
			String msg = "Replace is allowed only on Name, ACL and Title properties of the node.";
			throw new TreeException(node.getURI(), TreeException.COMMAND_NOT_ALLOWED,
					msg);
		
		}
	}

	private void verifyGetVisit(Node node) throws TreeException {
		// Properties that isGetPropertyPermit rejects pass without further checks.
		if(!Property.isGetPropertyPermit(nodeProperty)){
			return;
		}
		
		if(node.getProperty(nodeProperty) == null){
			throw new TreeException(node.getURI(), TreeException.COMMAND_FAILED, "Get property does not exsits.");
		}
		
		/**
		 * The Size property is not applicable for interior nodes.
		 */
		if ((nodeProperty == Property.PROPERTY_NAME_SIZE) && !node.isLeaf()){
			throw new TreeException(node.getURI(), TreeException.COMMAND_NOT_ALLOWED, "Get size property does not support.");
		}	
	}

	private void verifyDeleteVisit(Node node) throws TreeException {
		if(node.getScope() == Node.SCOPE_PERMANENT_NODE){	//can't delete the perm node
			throw new TreeException(node.getURI(), TreeException.COMMAND_NOT_ALLOWED, "Delete Failed, node is permanent node.");
		}
	}

	private void verifyExecVisit(Node node) throws TreeException {
		if(nodeProperty == Property.PROPERTY_NAME_NONE){
			return;
		}
	}
}
