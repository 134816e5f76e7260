package com.talletia.zdm.engine.tree.perform;

import com.talletia.zdm.engine.Engine;
import com.talletia.zdm.engine.tree.TaskTree;
import com.talletia.zdm.engine.tree.TreeNode;
import com.talletia.zdm.engine.tree.listener.ActionListener;
import com.talletia.zdm.engine.tree.listener.TraverseTreeListener;
import com.talletia.zdm.engine.tree.node.AccessType;
import com.talletia.zdm.engine.tree.node.Acl;
import com.talletia.zdm.engine.tree.node.LeafNode;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.engine.tree.node.NodeException;
import com.talletia.zdm.engine.tree.node.Property;
import com.talletia.zdm.engine.tree.visit.TreeException;
import com.talletia.zdm.engine.tree.visit.TreePerformable;
import com.talletia.zdm.engine.tree.visit.TreeVisitable;
import com.talletia.zdm.engine.tree.visit.TreeVisitor;
import com.talletia.zdm.engine.tree.visit.TreeWalkable;
import com.talletia.zdm.framework.syncml.ComplexData;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.Meta;
import com.talletia.zdm.framework.syncml.Source;
import com.talletia.zdm.framework.syncml.tnds.MgmtTree;
import com.talletia.zdm.mos.ManagementObjectManager;
import com.talletia.zdm.util.Assert;
import com.talletia.zdm.util.logger.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that checks each SyncML item, primes the shared visitor, runs the tree operation and
 * reports a status code through the listener.
 */
public class TreePerformer implements TreePerformable, TreeWalkable {

	private static final int NOT_MO = 0;

	final static int STATUS_OK = 200;

	/**
	 * Built during class initialisation, so Engine.getInstance() must already return a manager by
	 * then.
	 */
	private static TreePerformer worker = new TreePerformer();

	protected ManagementObjectManager mosMgr = Engine.getInstance()
			.getManagementObjectManager();

	private boolean isOpen = false;

	private TreeVisitable tree = new TaskTree();
	/**
	 * The visitor holds the same tree, so its ACL lookups read the data being changed.
	 */
	private TreeVisitor visitor = new TreeNodeVisitor(tree);

	private TreePerformer() {
	}

	/**
	 * Lets the tree, visitor and manager be substituted; getInstance() and getTreeWorker() still
	 * return the default instance.
	 */
	TreePerformer(TreeVisitable tree, TreeVisitor visitor,
			ManagementObjectManager mosMgr) {
		this.tree = tree;
		this.visitor = visitor;
		this.mosMgr = mosMgr;
	}

	public static TreePerformer getInstance() {
		return worker;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void open() {
		Log.debug(this, "zcc_tree treePerformer_open");
		try {
			tree.open();
			tree.accept(visitor);
			// isOpen becomes true only if both open and accept succeed. A failure is logged and
			// leaves the flag false.
			isOpen = true;
		} catch (TreeException e) {
			Log.error(this, "can not load the tree from file", e);
		}
	}

	public void close() {
		Log.info(this, "zcc_tree treeperformer_closing");
		Assert.isNotNull(tree);

		try {
			tree.close();
			// If close throws, isOpen stays true.
			isOpen = false;
		} catch (TreeException e) {
			Log.error(this, "can not save the tree to file", e);
		}
	}

	public void commit() {
		Log.error(this, "zcc_trcommiting");
		Log.error(this, "zcc_tree rootelement = "
				+ ((TaskTree) tree).getRootElement());
		try {
			tree.commit();
		} catch (TreeException e) {
			Log.error(this, "can not commit the tree to file", e);
		}
	}

	public void rollback() {
		try {
			tree.rollback();
		} catch (TreeException e) {
			Log.error(this, "can not rollback the tree to file", e);
		}
	}

	public void lock() {
		tree.setLockType(2);
	}

	public void unlock() {
		tree.setLockType(0);
	}

	public TreePerformable getTreeWorker() {
		return worker;
	}

	//
	// Add (Internal)
	//
	public void performAdd(String principal, Item item, ActionListener listener) {
		Assert.isNotNull(listener);
		// An invalid item is reported as 500 and the tree is not touched.
		if (!verifyAddItem(item)) {
			listener.actionPerformed(item.getTargetLocURI(), 500, null);
			return;
		}

		int status = 0;
		// The property is reset because an earlier Get or Replace may have left a property set on
		// the shared visitor.
		visitor.setProperty(0);
		visitor.setPrincipal(principal);

		try {
			// Format "xml" carries a whole TNDS subtree that is grafted under the target URI; any
			// other format becomes a single node.
			if (item.getMeta().getFormat().equals("xml")) {
				tree.addTndsTreeNode(item.getTarget().getLocURI(), item
						.getData().getMgmtTree());
			} else {
			Node node = Node.Item2Node(item);
			/**
			 * set default access type
			 */
			node.setAccessType(new AccessType(63));
			tree.addTreeNode(node.getURI(), node);
			}
			status = STATUS_OK;
		} catch (NodeException e) {
			Log.error(this, "performAdd:NodeException:", e);
			status = 500;
		} catch (TreeException e) {
			// The visitor's code is passed on as the status, e.g. 405 or 425.
			status = e.getCode();
			Log.error(this, "performAdd:TreeException", e);
		}

		listener.actionPerformed(item.getTarget().getLocURI(), status, null);
	}

	//
	// Delete (Internal)
	//
	public void performDelete(String principal, Item item,
			ActionListener listener) {

		Assert.isNotNull(listener);
		if (!verifyDeleteItem(item)) {
			listener.actionPerformed(item.getTargetLocURI(),
					500, null);
			return;
		}

		int status = 0;

		visitor.setProperty(0);
		visitor.setPrincipal(principal);

		try {
			tree.deleteTreeNode(item.getTarget().getLocURI());
			status = STATUS_OK;
		} catch (TreeException e) {
			status = e.getCode();
			Log.error(this, "performDelete:TreeException", e);
		}
		listener.actionPerformed(item.getTarget().getLocURI(), status, null);
	}

	//
	// Execute
	//
	public int performExec(String principal, Item item,
			ActionListener listener, String correlator) {
		Assert.isNotNull(listener);
		
		if (!verifyExecItem(item)) {
			// Exec returns whatever the listener returns, unlike the other perform methods.
			return listener.actionPerformed(item.getTargetLocURI(), 500, null);
		}
		
		int status = STATUS_OK;
		visitor.setProperty(0);
		visitor.setPrincipal(principal);
		
		// A result of 0 means no management object took the URI, so the command runs on the tree.
		// Otherwise the tree is not consulted and 202 is reported.
		if (mosMgr.handleCommand(item.getTargetLocURI(), correlator) == NOT_MO){
			try {
				Log.info(this, "the node url is not mo");
				Log.info(this, "item->target->locURI is " + item.getTarget().getLocURI() + ", item data is " + item.getData());

				ComplexData data = item.getData();
				// A missing Data element is passed to execute as null.
				tree.execute(item.getTargetLocURI(),
						data == null ? null : data.getData(), correlator);
			} catch (TreeException e) {
				status = e.getCode();
				Log.error(this, "performExec:TreeException", e);
			}
		} else {
			// command for MO is bypassed for later handleing by MO
			status = 202;
		}
		return listener.actionPerformed(item.getTargetLocURI(), status, null);
	}

	//
	// Get (Internal)
	//
	public void performGet(String principal, Item item, ActionListener listener) {
		Assert.isNotNull(listener);

		if (!verifyGetItem(item)) {
			listener.actionPerformed(item.getTargetLocURI(),
					500, null);
			return;
		}

		// 0 means the URI addresses the node value; any other value is the property named in the
		// URI.
		int property = Property.isPropertySet(item.getTarget().getLocURI());

		if (property == Property.PROPERTY_NAME_NONE) {
			performGetValue(principal, item, listener);
		} else {
			// Only the property is set here; the principal is set inside each property handler.
			visitor.setProperty(property);
			performGetProptery(principal, item, listener);
		}
	}

	//
	// Copy (Internal)
	//
	public void performCopy(String principal, Item item, ActionListener listener) {
		Assert.isNotNull(listener);

		if (!verifyCopyItem(item)) {
			listener.actionPerformed(item.getTargetLocURI(),
					500, null);
			return;
		}

		int status = 0;
		visitor.setProperty(0);
		visitor.setPrincipal(principal);

		try {
			tree.copyTreeNode(item.getSource().getLocURI(), item.getTarget()
					.getLocURI(), false);
			status = STATUS_OK;
		} catch (TreeException e) {
			status = e.getCode();
			Log.error(this, "performCopy:TreeException", e);
		} catch (NodeException e) {
			Log.error(this, "performCopy:NodeException", e);
			status = 500;
		}

		listener.actionPerformed(item.getTarget().getLocURI(), status, null);
	}

	//
	// Replace (Internal)
	//
	/**
	 * There are two kinds of replace
	 * operations: replace node's value, and replace node's property.
	 */
	public void performReplace(String principal, Item item,
			ActionListener listener) {
		Assert.isNotNull(listener);
		int status = STATUS_OK;
		
		if (!verifyReplaceItem(item)) {
			listener.actionPerformed(item.getTargetLocURI(), 500, null);
			return;
		}

		// Cleared first, then set again below only on the property path.
		visitor.setProperty(0);
		visitor.setPrincipal(principal);

		/** get required property */
		int property = Property.isPropertySet(item.getTarget().getLocURI());

		if (property == Property.PROPERTY_NAME_NONE) {
			try {
				/** replace the node value */
				Node newNode = Node.Item2Node(item);
				tree.replaceTreeNodeValue(newNode.getURI(), newNode);
				status = STATUS_OK;
			} catch (NodeException e) {
				Log.error(this, "performReplace:NodeException", e);
				status = 500;
			} catch (TreeException e) {
				status = e.getCode();
				Log.error(this, "performReplace:TreeException", e);
			}

			listener.actionPerformed(item.getTarget().getLocURI(), status, null);
		} else {
			visitor.setProperty(property);
			performReplaceProptery(principal, item, listener);
		}
	}

	/**
	 * Replaces a property of the node addressed by the item's target.
	 * @param principal
	 * @param item
	 * @param listener
	 */
	private void performReplaceProptery(String principal, Item item,
			ActionListener listener) {
		String nodeUri = item.getTarget().getLocURI();
		int property = Property.isPropertySet(nodeUri);

		if (property == Property.PROPERTY_NAME_NONE) {
			return;
		}

		int status = STATUS_OK;
		try {
			TreeNode<Node> treeNode = tree.searchTreeNode(nodeUri);
			// check if the node is a permanent node
			if(property == Property.PROPERTY_NAME_NAME && treeNode.getData().getScope() == Node.SCOPE_PERMANENT_NODE){
				throw new TreeException(nodeUri, TreeException.COMMAND_NOT_ALLOWED, "comand not allowed");
			}
			//check if name has been applied for sibling nodes
			if(property == Property.PROPERTY_NAME_NAME && isNameExist(treeNode,item)){
				throw new TreeException(nodeUri, TreeException.NODE_ALREADY_EXISTS, "node already exists");
			}
			// A false result from setProperty is reported as 425.
			boolean succ = treeNode.getData().setProperty(property, item);
			if (!succ) {
				throw new TreeException(nodeUri, TreeException.PERMISSION_DENIED,
						"permission denied");
			}
		} catch (TreeException e) {
			status = e.getCode();
			Log.error(this, "performGetPropteryValue:TreeException", e);
		}
		listener.actionPerformed(item.getTarget().getLocURI(), status, null);
	}

	private boolean isNameExist(TreeNode<Node> target, Item item) {
		TreeNode<Node> parent = target.getParent();
		List<TreeNode<Node>> children = parent.getChildren();
		// The new name is read from the item's data as a String.
		String nodeName = item.getData().getData();
		Log.debug(this, "find node name:"+nodeName);
		for(int i =0 ; i< parent.getNumberOfChildren();i++){
			TreeNode node = children.get(i);
			// Matching is exact and case-sensitive; the first equal name ends the search.
			if(((Node)node.getData()).getName().equals(nodeName)){
				return true;
			}
			Log.debug(this, "child name:"+((Node)node.getData()).getName());
		}
		return false;
	}

	/**
	 * get node's value from tree. only
	 * leaf node supports.
	 * 
	 * @param nodeUri
	 * @return
	 */
	public String getValuefromTree(String nodeUri) {
		Assert.isNotNull(nodeUri);
		try {
			TreeNode<Node> node = tree.searchTreeNode(nodeUri);
			// Returns null when the lookup throws.
			return node.getData().getValueIfLeafNode();
		} catch (TreeException e) {
			Log.error(this, "getValuefromTree:TreeException",e);
			return null;
		}
	}

	public void replaceValuetoTree(String nodeUri, String value) {
		Assert.isNotNull(nodeUri);
		try {
			TreeNode<Node> treeNode = tree.searchTreeNode(nodeUri);
			Node node = treeNode.getData();
			// Only leaf nodes take the value; for an interior node the value is ignored without an
			// error. getBytes() uses the platform default charset.
			if (node.isLeaf()) {
				((LeafNode) node).setValue(value.getBytes());
			}
			treeNode.setData(node);
		} catch (TreeException e) {
			Log.error(this, "replaceValuetoTree:TreeException", e);
		} catch (NodeException e) {
			Log.error(this, "replaceValuetoTree:NodeException", e);
		}
	}

	/**
	 * get node's value from tree.
	 * 
	 * @param principal
	 * @param item
	 * @param listener
	 */
	private void performGetValue(String principal, Item item,
			ActionListener listener) {

		List<Item> items = new ArrayList<Item>();
		visitor.setProperty(0);
		visitor.setPrincipal(principal);
		
		int status = 0;
		Node node = null;
		try {
			// On failure node stays null, so the listener gets an empty list together with the
			// error code.
			node = tree.getTreeNodeValue(item.getTargetLocURI());
			status = STATUS_OK;
		} catch (TreeException e) {
			status = e.getCode();
			Log.error(this, "performGetValue:TreeException", e);
		}

		if (null != node) {
			items.add(node.toItem());
		}

		listener.actionPerformed(item.getTargetLocURI(), status, items);
	}

	private void performGetProptery(final String principal, Item item,
			final ActionListener listener) {
		final String locURI = item.getTarget().getLocURI();
		int property = Property.isPropertySet(locURI);

		if (property == Property.PROPERTY_NAME_NONE) {
			return;
		}

		Log.debug("required property is :" + property);
		// 512 lists the subtree with leaf values, 256 lists it without values, 1024 returns it as
		// a TNDS document, and every other property returns a single value.
		switch (property) {
		case Property.PROPERTY_NAME_STRUCTDATA:
			performGetStructData(principal, locURI, listener, true);
			break;
		case Property.PROPERTY_NAME_STRUCT:
			performGetStructData(principal, locURI, listener, false);
			break;
		case Property.PROPERTY_NAME_TNDS:
			performGetTndsTree(principal, locURI, listener);
			break;
		default:
			performGetPropteryValue(principal, locURI, listener);
			break;
		}
	}

	/**
	 * Collects the nodes of the subtree under locURI as items.
	 * @param principal
	 * @param locURI
	 * @param listener
	 * @param isValueNeeded
	 */
	private void performGetStructData(String principal, final String locURI, 
			final ActionListener listener, final boolean isValueNeeded) {
		
		final List<Item> items = new ArrayList<Item>();
		visitor.setPrincipal(principal);
		int status = STATUS_OK;
		
		try{
			// current() is called once per visited node, and items keep traversal order. If the
			// traversal throws, the items gathered so far are still sent along with the error
			// status.
			tree.traverseTreeWithStructNode(locURI, new TraverseTreeListener(){

				public void current(Node node) {
					// add current node
					Item item = isValueNeeded ? node.toItemWithLeafValue() : 
						node.toItemWithNoValue();
					items.add(item);	
				}
			});
		}catch(TreeException e){
			status = e.getCode();
			Log.error(this, "performGetPropteryValue:TreeException", e);
		}
		listener.actionPerformed(locURI, status, items);
		
	}
	
	private void performGetTndsTree(String principal, String locURI,
			ActionListener listener) {

		List<Item> items = new ArrayList<Item>();
		visitor.setPrincipal(principal);
		int status = 0;
		MgmtTree tndsData= null;
		try {
			 tndsData= tree.getTndsTreeNodeValue(locURI);
			 // The item is added only when the lookup succeeds, so a failure sends an empty list.
			 items.add(buildItemforTndsData(locURI,tndsData));
			status = STATUS_OK;
		} catch (TreeException e) {
			status = e.getCode();
			Log.error(this, "performGetPropteryValue:TreeException", e);
		}
		
		listener.actionPerformed(locURI, status, items);
	}

	private Item buildItemforTndsData(String locURI, MgmtTree tndsData) {
		Item item = new Item();
		item.setSource(new Source(locURI,null));
		Meta meta = new Meta();
		// The format "xml" is the same value performAdd tests to route an item to addTndsTreeNode.
		meta.setFormat("xml");
		meta.setType("application/vnd.syncml.dmtnds+xml");
		item.setMeta(meta);
		ComplexData data = new ComplexData();
		data.setMgmtTree(tndsData);
		item.setData(data);
		
		return item;
	}

	private void performGetPropteryValue(String principal, String locURI,
			ActionListener listener) {

		List<Item> items = new ArrayList<Item>();
		visitor.setPrincipal(principal);
		int property = Property.isPropertySet(locURI);

		int status = 0;
		Node node;
		try {
			node = tree.getTreeNodeValue(locURI);
			// For ACL (1) the reported value is the effective ACL from getEffectiveNodeAcl, which
			// replaces the node's own ACL on the returned node.
			if (property == Property.PROPERTY_NAME_ACL) {
				Acl acl = tree.getEffectiveNodeAcl(locURI);
				node.setACL(acl);
			}
			items.add(node.getPropertyItem(property));
			status = STATUS_OK;
		} catch (TreeException e) {
			status = e.getCode();
			Log.error(this, "performGetPropteryValue:TreeException", e);
		}

		listener.actionPerformed(locURI, status, items);
	}

	/** verify data in Item data according to command type */

	/**
	 * verify the item for the given item in add command:
	 * Source - the field is not allowed,
	 * Target - it is required
	 * 
	 * @param item
	 * @return true if the given item is valid, otherwise return false
	 */
	private boolean verifyAddItem(Item item) {
		// Each check only clears ok, so every problem found is logged before false is returned.
		boolean ok = true;

		/** check if item is missing */
		if (null == item) {
			Log.error("Item element is missing.");
			ok = false;
		}

		if (null != item.getSource()) {
			Log.error("Item->Source element is not allowed."
					+ " DM Representation protocol (6.6.1) "
					+ "The Target MUST be used to add a item.");

			ok = false;
		}

		if (null == item.getTarget()) {
			Log.error("Item->Target->LocURI element is missing."
					+ " DM Representation protocol (6.6.1) "
					+ ": Target specified in the Item MUST be full device URI.");

			ok = false;
		}

		return ok;
	}


	/**
	 * verify the item for the given item in delete command
	 * <li>
	 * <ul>
	 * 1. Check if the item has Data, if true return false
	 * </ul>
	 * <ul>
	 * 2. Check if the item has Source, if true return false
	 * </ul>
	 * <ul>
	 * 3. Check if the item has Target, if  not return false
	 * </ul>
	 * </li>
	 * @param item
	 * @return true if the given item is valid, otherwise return false
	 */
	private boolean verifyDeleteItem(Item item) {
		boolean ok = true;
		if (null == item) {
			Log.error("Item element is missing.");
			ok = false;
		}
		
		/**
		 * 1. Check if the item has Data, if true return false
		 */
		if (null != item.getData()) {
			Log.error("Item->Data element is not allowed."
					+ " SyncML DM protocol (8.3) "
					+ ": The Data element inside Item is used to include "
						+ "the data itself if the operation is not a deletion.");
			ok = false;
		}

		/**
		 * 2. Check if the item has Source, if true return false
		 */
		if (null != item.getSource()) {
			Log
					.error("Item->Source element is not allowed."
							+ " DM Representation protocol (6.6.5) "
							+ "The Target MUST be used to add a item.");

			ok = false;
		}
		
		/**
		 * 3. Check if the item has Target, if  not return false
		 */
		if (null == item.getTarget()) {
			Log.error("Item->Target->LocURI element is missing."
							+ " DM Representation protocol (6.6.5) "
							+ ": Target specified in the Item MUST be full device URI.");
			ok = false;
		}
		
		return ok;
	}

	
	/**
	 * Verify the item for the given item in Replace command
	 * <li>
	 * <ul>
	 * 1. Check if the item has Data, if not return false
	 * </ul>
	 * <ul>
	 * 2. Check if the item has Source, if true return false
	 * </ul>
	 * <ul>
	 * 3. Check if the item has Target, if  not return false
	 * </ul>
	 * </li>
	 * @param item
	 * @return true if the given item is valid, otherwise return false
	 */
	private boolean verifyReplaceItem(Item item) {
		boolean ok = true;
		if (null == item) {
			Log.error("Item element is missing.");
			ok = false;
		}
		
		/**
		 * 1. Check if the item has Data, if not return false
		 */
		if (null == item.getData()) {
			Log.error("Item->Data element is missing."
					+ " SyncML DM protocol (8.3) "
					+ ": The Data element inside Item is used to include "
						+ "the data itself if the operation is not a deletion.");
			ok = false;
		}

		/**
		 * 2. Check if the item has Source, if true return false
		 */
		if (null != item.getSource()) {
			Log.error("Item->Source element is not allowed.");

			ok = false;
		}
		
		/**
		 * 3. Check if the item has Target, if  not return false
		 */
		if (null == item.getTarget()) {
			Log.error("Item->Target->LocURI element is missing."
							+ " DM Representation protocol (6.6.11) "
							+ ": Target specified in the Item MUST be full device URI.");
			ok = false;
		}
		
		return ok;
	}
	
	
	/**
	 * Verify the item for the given item in Get command
	 * <li>
	 * <ul>
	 * 1. Check if the item has Data, if true return false
	 * </ul>
	 * <ul>
	 * 2. Check if the item has Source, if true return false
	 * </ul>
	 * <ul>
	 * 3. Check if the item has Target, if  not return false
	 * </ul>
	 * </li>
	 * @param item
	 * @return true if the given item is valid, otherwise return false
	 */
	private boolean verifyGetItem(Item item) {
		boolean ok = true;
		if (null == item) {
			Log.error("Item element is missing.");
			ok = false;
		}
		
		/**
		 * 1. Check if the item has Data, if true return false
		 */
		if (null != item.getData()) {
			Log.error("Item->Data element is not allowed."
					+ " SyncML DM protocol (8.3) "
					+ ": The Data element inside Item is used to include "
						+ "the data itself if the operation is not a deletion.");
			ok = false;
		}

		/**
		 * 2. Check if the item has Source, if true return false
		 */
		if (null != item.getSource()) {
			Log.error("Item->Source element is not allowed.");
			ok = false;
		}
		
		/**
		 * 3. Check if the item has Target, if  not return false
		 */
		if (null == item.getTarget()) {
			Log.error("Item->Target->LocURI element is missing."
							+ " DM Representation protocol (6.6.7) "
							+ ": Target specified in the Item MUST be full device URI.");
			ok = false;
		}
		
		return ok;
	}
	
	
	/**
	 * verify the item for the given item in exec command:
	 * Check if the item has Target, if  not return false
	 * 
	 * @param item
	 * @return true if the given item is valid, otherwise return false
	 */
	private boolean verifyExecItem(Item item) {
		boolean ok = true;
		if (null == item) {
			Log.error("Item element is missing.");
			ok = false;
		}
		
		if (null == item.getTarget()) {
			Log.error("Item->Target->LocURI element is missing."
							+ " DM Representation protocol (6.6.6) "
							+ ": Target specified in the Item MUST be full device URI.");
			ok = false;
		}
		
		return ok;
	}
	
	
	/**
	 * verify the item for the given item in copy command
	 * <li>
	 * <ul>
	 * 1. Check if the item has Source with LocURI, if not return false
	 * </ul>
	 * <ul>
	 * 2. Check if the item has Target with LocURI, if  not return false
	 * </ul>
	 * </li>
	 * @param item
	 * @return true if the given item is valid, otherwise return false
	 */
	private boolean verifyCopyItem(Item item) {
		boolean ok = true;
		if (null == item) {
			Log.error("Item element is missing.");
			ok = false;
		}
		
		/**
		 * 1. Check if the item has Source with LocURI, if not return false
		 */
		if (null == item.getSource()||null== item.getSource().getLocURI()) {
			Log
					.error("Item->Source->LocURI element is missing."
							+ " DM Representation protocol (6.6.4) "
							+ ":The Source specified within the Item element type "
							+ "MUST be a full device URI.");

			ok = false;
		}
		
		/**
		 * 2. Check if the item has Target with LocURI, if  not return false
		 */
		if (null == item.getTarget()||null== item.getTarget().getLocURI()) {
			Log.error("Item->Target->LocURI element is missing."
							+ " DM Representation protocol (6.6.4) "
							+ ":The Target specified within the Item element type "
							+ "MUST be a full device URI.");
			ok = false;
		}
		
		return ok;
	}
}
