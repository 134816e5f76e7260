/*
 * Keeps a tree of Node values that is loaded from and saved to TreeStorageFactory storage, and
 * offers add, copy, delete, replace, get, exec and traversal operations addressed by URI. The add,
 * delete, replace, get, exec and traversal operations first pass the target node and the Acl right
 * they need to the TreeVisitor given through accept. When lockType is 2, changes are also recorded
 * in the Transaction. In that mode commit saves and closes the tree before committing, and
 * rollback reloads the tree from storage afterwards. Missing intermediate interior nodes are
 * created on add, and TNDS MgmtTree structures are converted to and from subtrees.
 */
package com.talletia.zdm.engine.tree;

import com.talletia.zdm.engine.tree.handler.NodeHandlerUtil;
import com.talletia.zdm.engine.tree.listener.TraverseTreeListener;
import com.talletia.zdm.engine.tree.node.AccessType;
import com.talletia.zdm.engine.tree.node.Acl;
import com.talletia.zdm.engine.tree.node.InteriorNode;
import com.talletia.zdm.engine.tree.node.LeafNode;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.engine.tree.node.NodeException;
import com.talletia.zdm.engine.tree.node.Property;
import com.talletia.zdm.engine.tree.storage.TreeStorageFactory;
import com.talletia.zdm.engine.tree.transaction.Transaction;
import com.talletia.zdm.engine.tree.visit.TreeException;
import com.talletia.zdm.engine.tree.visit.TreeVisitable;
import com.talletia.zdm.engine.tree.visit.TreeVisitor;
import com.talletia.zdm.framework.syncml.VerDTD;
import com.talletia.zdm.framework.syncml.tnds.MgmtTree;
import com.talletia.zdm.util.Assert;
import com.talletia.zdm.util.logger.Log;

import java.util.List;

/**
 * @description 数据管理域配置树模块的树对象实现 TreeVisitable
 */
public class TaskTree extends Tree<Node> implements TreeVisitable
{
	/**
	 * Shared handler utility that execute uses to decide whether a node is executable and to run
	 * its action.
	 */
	private static final NodeHandlerUtil nodeutil = NodeHandlerUtil
			.getInstance();

	/**
	 * Only the value 2 is acted on: with it, add, copy, delete and replace record backups, and
	 * commit and rollback do their work; any other value makes commit and rollback do nothing.
	 */
	private int lockType;
	/**
	 * Set only by accept and null until then, so accept must run before any access-checked
	 * operation.
	 */
	private TreeVisitor visitor;

	private Transaction transaction = new Transaction(this);

	public void open() throws TreeException
	{
		Log.debug(this, "zcc_tree tasktree opening");
		// Loads a fresh tree from storage and adopts its root and version; a tree held before is
		// replaced, not merged.
		Tree<Node> t = TreeStorageFactory.createTreeStorage().load();
		this.setRootElement(t.getRootElement());
		this.setVersion(t.getVersion());
	}

	public void close() throws TreeException
	{
		Log.info(this, "zcc_tree tasktree closing");
		// A null root means the tree was never opened or is already closed, so there is nothing to
		// save.
		if (this.getRootElement() == null)
		{
			return;
		}

		// Saving must come before the clearing below, or the stored tree would lose its children.
		TreeStorageFactory.createTreeStorage().save(this);
		TreeStorageFactory.createTreeStorage().close();

		Log.info("clear tree");
		this.clear(this.getRootElement());
		this.setRootElement(null);
	}

	public void commit() throws TreeException
	{
		Log.error(this, "zcc_trcommiting");
		// Inside lockType 2, close saves and empties the tree before the transaction commits, so
		// open is needed before the tree is used again.
		if (lockType == 2)
		{
			Log.error(this, "zcc_trcommiting: atomictype");
			close();
			transaction.commit();
		}
	}

	public void rollback() throws TreeException
	{
		if (lockType == 2)
		{
			// The transaction is rolled back first, then open reloads the in-memory tree from
			// storage.
			transaction.rollback();
			open();
		}
	}

	public int getLockType()
	{
		return lockType;
	}

	public void setLockType(int type)
	{
		this.lockType = type;
	}

	public void addTreeNode(String uri, Node value) throws TreeException
	{
		// Add never overwrites an existing node; copyTreeNode uses replace for that case.
		TreeNode<Node> existsNode = this.find(uri);
		if (existsNode != null)
		{
			throw new TreeException(uri, TreeException.NODE_ALREADY_EXISTS, "node already exists");
		}

		// Climbs parent URIs until an existing node is found. For ./A/B/C with only ./A present,
		// ./A/B is missing, so ./A is checked for ADD; the loop stops once no slash is left.
		String ancestorUri = getParentURI(uri);
		TreeNode<Node> ancestor = this.find(ancestorUri);
		while (ancestor == null && ancestorUri.indexOf('/') != -1)
		{
			ancestorUri = getParentURI(ancestorUri);
			ancestor = this.find(ancestorUri);
		}
		if (ancestor != null)
		{
			this.visitor.visit(ancestor.getData(), Acl.ADD);
		}

		// uri itself does not exist (checked above), so this returns createInteriorNode(uri),
		// which builds any missing nodes on the path and returns the node for the parent URI.
		TreeNode<Node> src = requireParentNode(uri);

		// ADD is checked again on the direct parent, which may have been created just now.
		this.visitor.visit(src.getData(), Acl.ADD);

		if (this.lockType == 2)
		{
			transaction.data().backupAdd(uri, false);
		}

		TreeNode<Node> dest = new TreeNode<Node>();
		dest.setData(value);
		// Set while dest has no parent, so the full path is uri as given rather than joined onto
		// the parent's path.
		dest.setFullPath(uri);
		// Attaching sets dest's parent, and the parent's InteriorNode also records the child name;
		// the cast fails if the parent is not interior.
		src.addChild(dest);
		((InteriorNode) src.getData()).addNode(dest.getData().getName());
	}

	public void addTndsTreeNode(String uri, MgmtTree tnds) throws TreeException
	{
		// Unlike addTreeNode, the target must already exist, and the TNDS nodes become its
		// children.
		TreeNode<Node> src = find(uri);

		if (src == null)
		{
			throw new TreeException(uri, TreeException.NODE_NOT_FOUND, "node not found");
		}

		this.visitor.visit(src.getData(), Acl.ADD);

		try
		{
			// Any conversion error becomes COMMAND_FAILED; nodes attached before the failure stay
			// in the tree.
			tnds2subtree(tnds.getTreeNodes(), src);
		}
		catch (NodeException e)
		{
			Log.error(this, "add tnds error...", e);
			throw new TreeException(uri, TreeException.COMMAND_FAILED, "create node failed...");
		}
	}

	public void copyTreeNode(String from, String to, boolean recursive)
			throws TreeException, NodeException
	{
		// Only the Node value is cloned, after a GET check made through getTreeNodeValue; the
		// source's children are not copied here.
		Node n = (Node) getTreeNodeValue(from).clone();
		if (n == null)
		{
			throw new TreeException(from, TreeException.COMMAND_FAILED,
					"source node can not be clone...");
		}

		n.setUri(to);

		// A missing target is added with ADD checks; an existing one is replaced and keeps its
		// ACL, access type and action.
		TreeNode<Node> dest = find(to);
		if (dest == null)
		{
			addTreeNode(to, n);
		}
		else
		{
			replaceTreeNodeValue(to, n);
		}

		if (this.lockType == 2)
		{
			transaction.data().backupCopy(from, to);
		}
	}

	public void deleteTreeNode(String uri) throws TreeException
	{
		TreeNode<Node> target = find(uri);
		if (target == null)
		{
			throw new TreeException(uri, TreeException.NODE_NOT_FOUND, "node not found");
		}

		this.visitor.visit(target.getData(), Acl.DELETE);

		if (this.lockType == 2)
		{
			transaction.data().backupDelete(uri);
		}

		// Removes the node from its parent's children by full path, which drops its whole subtree
		// with it.
		target.getParent().removeChild(uri);
	}

	public void execute(String uri, String data, String correlator)
			throws TreeException
	{
		TreeNode<Node> executor = find(uri);
		if (executor == null)
		{
			throw new TreeException(uri, TreeException.NODE_NOT_FOUND, "node not found");
		}

		this.visitor.visit(executor.getData(), Acl.EXEC);

		try
		{
			Node check = executor.getData();
			// A node the handler does not report as executable passes the EXEC check but runs
			// nothing and raises no error.
			if (nodeutil.isExecable(check))
			{
				// String.getBytes uses the platform default charset.
				nodeutil.onExecAction(uri, data.getBytes(), correlator);
			}
		}
		catch (Exception e)
		{
			// Every failure from the handler, including a null data string on an executable node,
			// is reported as COMMAND_NOT_ALLOWED.
			throw new TreeException(uri, TreeException.COMMAND_NOT_ALLOWED, "command not allowed");
		}
	}

	public Node getTreeNodeValue(String uri) throws TreeException
	{
		TreeNode<Node> src = find(uri);
		if (src == null)
		{
			throw new TreeException(uri, TreeException.NODE_NOT_FOUND, "node not found");
		}

		this.visitor.visit(src.getData(), Acl.GET);

		Node node = src.getData();
		if (node.isLeaf())
		{
			node.getValue();
		}
		// Returns the stored Node itself, so changes the caller makes alter the tree.
		return src.getData();
	}

	public MgmtTree getTndsTreeNodeValue(String uri) throws TreeException
	{
		MgmtTree root = new MgmtTree();
		root.setVerDTD(new VerDTD("1.2"));

		TreeNode<Node> src = find(uri);
		if (src == null)
		{
			throw new TreeException(uri, TreeException.NODE_NOT_FOUND, "node not found");
		}

		this.visitor.visit(src.getData(), Acl.GET);
		// GET is checked only on the starting node before its whole subtree is serialized. The
		// full uri, query included, goes to Property, while find ignores anything from '?' on.
		subTree2tnds(src, root.getTreeNodes(),
				Property.isGetTndsPropertySet(uri));

		return root;
	}

	public void replaceTreeNodeValue(String uri, Node node)
			throws TreeException, NodeException
	{
		TreeNode<Node> dest = find(uri);
		if (dest == null)
		{
			throw new TreeException(uri, TreeException.NODE_NOT_FOUND, "node not found");
		}

		this.visitor.visit(dest.getData(), Acl.REPLACE);

		if (this.lockType == 2)
		{
			// Recorded before dest.setData below, while the old node is still at uri.
			transaction.data().backupReplace(uri, node);
		}

		// The replacement inherits ACL, access type and action from the old node, so a replace
		// changes content but not permissions.
		node.setACL(dest.getData().getACL());
		node.setAccessType(dest.getData().getAccessType());
		node.setAction(dest.getData().getAction());

		if (node instanceof LeafNode)
		{
			LeafNode l = (LeafNode) node;
			l.setValue(l.getValueWithoutIO());
		}

		// Only the data is swapped; the TreeNode, its path and its children stay.
		dest.setData(node);
	}

	public void accept(TreeVisitor visitor)
	{
		// A null visitor fails here; a non-null one replaces any earlier visitor.
		Assert.isNotNull(visitor);
		this.visitor = visitor;
	}

	public Acl getEffectiveNodeAcl(String uri) throws TreeException
	{
		TreeNode<Node> required = find(uri);
		if (required == null)
		{
			throw new TreeException(uri, TreeException.NODE_NOT_FOUND, "node not found");
		}
		return getAcl(required);
	}

	public String getParentURI(String uri)
	{
		// ./A/B gives ./A; a URI with no slash gives the empty string.
		int i = uri.lastIndexOf('/');
		return i != -1 ? uri.substring(0, i) : "";
	}

	public TreeNode<Node> searchTreeNode(String uri) throws TreeException
	{
		// Same lookup as find, but it throws NODE_NOT_FOUND instead of returning null and checks
		// no access.
		TreeNode<Node> r = find(uri);
		if (r == null)
		{
			throw new TreeException(uri, TreeException.NODE_NOT_FOUND, "node not found");
		}
		return r;
	}

	public void traverseTreeWithStructNode(String fromUri,
			TraverseTreeListener listener) throws TreeException
	{
		TreeNode<Node> src = find(fromUri);

		if (src == null)
		{
			throw new TreeException(fromUri, TreeException.NODE_NOT_FOUND, "node not found");
		}

		this.visitor.visit(src.getData(), Acl.GET);

		// traverse reports the start node and then every descendant, depth first.
		traverse(src, listener);
	}

	/**
	 * Returns the nearest non-null ACL, starting at the node itself; for ./A/B without an ACL
	 * under an ./A that has one, ./A's ACL is returned.
	 */
	private Acl getAcl(TreeNode<Node> required)
	{
		Acl acl = required.getData().getACL();
		if (acl != null)
		{
			return acl;
		}

		return getAcl(required.getParent());
	}

	private TreeNode<Node> requireParentNode(String uri)
	{
		TreeNode<Node> parent = this.find(uri);
		if (parent != null)
		{
			return parent;
		}
		return createInteriorNode(uri);
	}

	private TreeNode<Node> createInteriorNode(String uri)
	{
		TreeNode<Node> treeRoot = getRootElement();

		while (true)
		{
			// Finds the next slash past the current node's path. With root path . and uri ./A/B/C,
			// searching from 2 finds 3, giving ./A; from 4 finds 5, giving ./A/B; from 6 finds
			// none. So ./A/B is returned, and C is never created here.
			int next = uri.indexOf('/',
					treeRoot.getFullPath().length() + 1);
			if (next == -1)
			{
				break;
			}

			String curPath = uri.substring(0, next);

			// Searches only below the current node; a missing step becomes an interior node with
			// AccessType(63).
			TreeNode<Node> syncNode = this.find(curPath, treeRoot);
			if (syncNode == null)
			{
				syncNode = new TreeNode<Node>();
				syncNode.setData(createDefaultInteriorNodeValue(curPath));
				syncNode.getData().setAccessType(new AccessType(63));
				// Set before addChild, while syncNode has no parent, so curPath is stored as the
				// full path.
				syncNode.setFullPath(curPath);

				treeRoot.addChild(syncNode);
				((InteriorNode) treeRoot.getData()).addNode(syncNode.getData()
						.getName());
			}
			treeRoot = syncNode;
		}
		return treeRoot;
	}

	private Node createDefaultInteriorNodeValue(String uri)
	{
		InteriorNode n = null;
		try
		{
			// The interior node is named by its full path; on NodeException the trace is printed
			// and null is returned.
			n = new InteriorNode(uri, 1, null, null);
		}
		catch (NodeException e)
		{
			e.printStackTrace();
		}
		return n;
	}

	private void traverse(TreeNode<Node> curTreeNodeVale,
			TraverseTreeListener listener)
	{
		listener.current(curTreeNodeVale.getData());
		for (TreeNode<Node> child : curTreeNodeVale.getChildren())
		{
			traverse(child, listener);
		}
	}

	private void tnds2subtree(
			List<com.talletia.zdm.framework.syncml.tnds.Node> subNodes,
			TreeNode<Node> root) throws NodeException
	{
		for (com.talletia.zdm.framework.syncml.tnds.Node tndsNode : subNodes)
		{
			TreeNode<Node> n = new TreeNode<Node>();
			Node no = Node.tndsData2Node(tndsNode);
			// Overrides whatever access type tndsData2Node set.
			no.setAccessType(new AccessType(63));
			n.setData(no);
			root.addChild(n);
			((InteriorNode) root.getData()).addNode(no.getName());
			// Set after addChild, so the name is joined onto the parent's full path, e.g. ./A and
			// B give ./A/B.
			n.setFullPath(no.getName());
			tnds2subtree(tndsNode.getSubNodes(), n);
		}
	}

	private void subTree2tnds(TreeNode<Node> root,
			List<com.talletia.zdm.framework.syncml.tnds.Node> subNodes, int prop)
	{
		com.talletia.zdm.framework.syncml.tnds.Node tndsNode = root.getData()
				.toMgntNode(prop);

		subNodes.add(tndsNode);

		for (TreeNode<Node> child : root.getChildren())
		{
			// Each child goes into its parent's TNDS subnode list, so the TNDS nesting mirrors the
			// tree, with prop applied to every node.
			subTree2tnds(child, tndsNode.getSubNodes(), prop);
		}
	}

}
