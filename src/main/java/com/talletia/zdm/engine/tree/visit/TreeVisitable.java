package com.talletia.zdm.engine.tree.visit;

import com.talletia.zdm.engine.tree.TreeNode;
import com.talletia.zdm.engine.tree.listener.TraverseTreeListener;
import com.talletia.zdm.engine.tree.node.Acl;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.engine.tree.node.NodeException;
import com.talletia.zdm.framework.syncml.tnds.MgmtTree;

/**
 * Tree可访问。 
 */
public interface TreeVisitable
{
	
	/**
	 * Shared Lock 锁类型
	 */
	int LOCK_TYPE_SHARED = 0x00;
	
	/**
	 * Exclusive Lock 锁类型
	 */
	int LOCK_TYPE_EXCLUSIVE = 0x01;
	
	/**
	 * Atomic Lock 锁类型
	 */
	int LOCK_TYPE_ATOMIC = 0x02;
	
	/**
	 * 
	 * Tree执行。
	 * 
	 * @param uri
	 * @param correlator
	 * @param data
	 * @throws TreeException
	 */
	void execute(String uri, String correlator, String data) throws TreeException;

	/**
	 * 
	 * 增加Tree节点。
	 * 
	 * @param uri
	 * @param node
	 * @throws TreeException
	 */
	void addTreeNode(String uri, Node node) throws TreeException;

	/**
	 * 
	 * 删除Tree节点。
	 * 
	 * @param uri
	 * @throws TreeException
	 */
	void deleteTreeNode(String uri) throws TreeException;

	/**
	 * 
	 * 拷贝Tree节点。
	 * 
	 * @param sourceUri
	 * @param targetUri
	 * @param isLeaf
	 * @throws TreeException
	 * @throws NodeException
	 */
	void copyTreeNode(String sourceUri, String targetUri, boolean isLeaf)
			throws TreeException, NodeException;

	/**
	 * 
	 * 替换Tree节点。
	 * 
	 * @param uri
	 * @param node
	 * @throws TreeException
	 * @throws NodeException
	 */
	void replaceTreeNodeValue(String uri, Node node) throws TreeException,
			NodeException;

	/**
	 * 
	 * 获得Tree节点值。
	 * 
	 * @param uri
	 * @throws TreeException
	 */
	Node getTreeNodeValue(String uri) throws TreeException;

	/**
	 * 
	 * 打开节点。
	 * 
	 * @throws TreeException
	 */
	void open() throws TreeException;

	/**
	 * 
	 * 关闭节点。
	 * 
	 * @throws TreeException
	 */
	void close() throws TreeException;

	/**
	 * 
	 * 提交数据。
	 * 
	 * @throws TreeException
	 */
	void commit() throws TreeException;

	/**
	 * 
	 * 回滚数据。
	 * 
	 * @throws TreeException
	 */
	void rollback() throws TreeException;
	
	/**
	 * 
	 * 获取所访问的树的当前锁类型。
	 * 
	 * @return 锁类型值<br>
     *         LOCK_TYPE_SHARED, LOCK_TYPE_EXCLUSIVE,
     *         LOCK_TYPE_ATOMIC
	 */
	int getLockType();

	/**
	 * 
	 * 设置锁类型。
	 * 
	 * @param type 锁类型<br>
     *             LOCK_TYPE_SHARED, LOCK_TYPE_EXCLUSIVE,
     *             LOCK_TYPE_ATOMIC
	 */
	void setLockType(final int type);

	/**
	 * 
	 * 遍历Toke list中的数据。
	 */
	void accept(final TreeVisitor visitor);
	
	/**
	 * 
	 * 获得Tree 节点有效ACL。
	 * 
	 * @param nodePath
	 * @throws TreeException
	 */
	Acl getEffectiveNodeAcl(final String nodePath) throws TreeException;

	/**
	 * 获取指定节点的树结构 包含父节点 
	 * @param uri
	 */
	TreeNode<Node> searchTreeNode(String uri) throws TreeException;

	/**
	 * Gives the subtree at uri as a MgmtTree; lookup and access failures surface as TreeException.
	 */
	MgmtTree getTndsTreeNodeValue(String uri) throws TreeException;

	/**
	 * Adds the nodes of the given MgmtTree under uri; failures surface as TreeException.
	 */
	void addTndsTreeNode(String uri, MgmtTree node)
			throws TreeException;

	/**
	 * Visits the nodes from uri, including structure nodes, and reports each to the listener;
	 * failures surface as TreeException.
	 */
	void traverseTreeWithStructNode(String uri,
			TraverseTreeListener traverseTreeListener) throws TreeException;
	
}
