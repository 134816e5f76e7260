/*
 * Holds the undo stack together with the tree it applies to. Of the backup methods, only
 * backupReplace pushes an element, and only when the target is an existing leaf. Add, delete, copy
 * and structural replaces just log and succeed, as does the matching rollback for each of those
 * kinds. Transaction pops elements one at a time and passes each to the rollback method that
 * matches its type.
 */
package com.talletia.zdm.engine.tree.transaction;

import com.talletia.zdm.engine.tree.Tree;
import com.talletia.zdm.engine.tree.TreeNode;
import com.talletia.zdm.engine.tree.handler.NodeIoException;
import com.talletia.zdm.engine.tree.node.LeafNode;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.engine.tree.node.NodeException;
import com.talletia.zdm.util.logger.Log;

import java.util.Stack;

/**
 * 
 * 事务数据管理器。
 */
public class TransactionData
{
	private Stack<TransactionElement> elements;

	private Tree<Node> tree; 
	
	TransactionData(Tree<Node> tree)
	{
		elements = new Stack<TransactionElement>();
		this.tree = tree;
	}

	/**
	 * 备份添加。
	 * @param uri 节点路径
	 * @param isLeaf 节点类型
	 */
	public boolean backupAdd(String uri, boolean isLeaf)
	{
		Log.debug("BackupAdd,nothing need to do,if fail it will rollback whole tree file...");
		return true;
	}

	/**
	 * 备份删除。
	 * @param uri 节点路径
	 */
	public boolean backupDelete(String uri)
	{
		Log.debug("BackupDelete,nothing need to do,if fail it will rollback whole tree file...");
		return true;
	}

	/**
	 * 备份数据。如果是结构节点替换，则不备份，直接回滚文件。
	 * @param uri 节点路径
	 * @param node 节点
	 */
	public boolean backupReplace(String uri, Node node)
	{
		// Any URI containing '?' is treated as a structural replace and records nothing.
		if (uri.indexOf("?") != -1)
		{
			Log.debug("BackupReplace,nothing need to do,if fail it will rollback whole tree file...");
			return true;
		}
		TreeNode<Node> treeNode = tree.find(uri);
		// A URI with no node, or a node without data, yields false and pushes nothing.
		if(null == treeNode || null == treeNode.getData())
		{
			Log.error("BackupReplace,can not find the tree node...");
			return false;
		}
		// Interior nodes push nothing but still return true.
		if(treeNode.getData().isLeaf())
		{
			// The incoming node is cast to LeafNode. before keeps the currently stored value and
			// after keeps the incoming one, both under the same URI.
			TransactionElement element = new TransactionElement();
			try
			{
				element.type = TransactionElementType.e_transactionReplace;
				element.before.uri = uri;
				element.before.value = ((LeafNode)treeNode.getData()).getValue();
				element.after.uri = uri;
				element.after.value = ((LeafNode)node).getValue();
			}
			catch (NodeIoException e)
			{
				e.printStackTrace();
			}
			// The push happens after the try block, so the element is stacked whether or not
			// reading the values succeeded.
			elements.add(element);
		}
		return true;
	}

	/**
	 * 备份拷贝。
	 * @param sourceUri 源节点路径
	 * @param targetUri 目的节点路径
	 */
	public boolean backupCopy(String sourceUri, String targetUri)
	{
		Log.debug("BackupCopy,nothing need to do,if fail it will rollback whole tree file...");
		return true;
	}

	/**
	 * 回滚添加。
	 * @param element
	 */
	boolean rollbackAdd(TransactionElement element)
	{
		Log.debug("rollbackAdd,nothing need to do,the whole tree file already to be rollbacked...");
		return true;
	}

	/**
	 * 回滚删除。
	 * @param element
	 */
	boolean rollbackDelete(TransactionElement element)
	{
		Log.debug("rollbackDelete,nothing need to do,the whole tree file already to be rollbacked...");
		return true;
	}

	/**
	 * 回滚替换。
	 * @param element
	 */
	boolean rollbackReplace(TransactionElement element)
	{
		// Looks up the node by the recorded before URI and writes the saved value back. A missing
		// node returns false, which stops Transaction.rollback.
		TreeNode<Node> treeNode = tree.find(element.before.uri);
		if(null == treeNode || null == treeNode.getData()|| null == element)
		{
			Log.error("rollbackReplace,can not find the tree node...");
			return false;
		}
		// Non-leaf nodes are left untouched and count as success.
		if(treeNode.getData().isLeaf())
		{
			try
			{
				((LeafNode)treeNode.getData()).setValue(element.before.value);
			}
			catch (NodeException e)
			{
				// A failure while writing the value is logged and reported as false rather than
				// thrown.
				Log.error(this, "rollbackReplace,error,catch the node exception...", e);
				return false;
			}
			catch (NodeIoException e)
			{
				Log.error(this, "rollbackReplace,error,catch the node io exception...", e);
				return false;
			}
		}
		return true;
	}

	/**
	 * 回滚拷贝。
	 * @param element
	 */
	boolean rollbackCopy(TransactionElement element)
	{
		Log.debug("rollbackCopy,nothing need to do,the whole tree file already to be rollbacked...");
		return true;
	}

	/**
	 * 是否为空。
	 */
	boolean empty()
	{
		return elements.empty();
	}

	/**
	 * 弹出元素，先进后出。
	 */
	TransactionElement pop()
	{
		// Returns null on an empty stack rather than throwing EmptyStackException as Stack.pop
		// would.
		if (elements.empty())
		{
			return null;
		}
		return elements.pop();
	}

	/**
	 * 清除元素。
	 */
	void clear()
	{
		elements.clear();
	}

}
