/*
 * TaskNode is a TreeNode whose data is a Node and adds no members of its own.
 */
package com.talletia.zdm.engine.tree;

import com.talletia.zdm.engine.tree.node.Node;

public class TaskNode extends TreeNode<Node>
{

}
