package com.talletia.zdm.engine.tree.listener;

import com.talletia.zdm.engine.tree.node.Node;

/**
 * traverse tree listener
 */
public interface TraverseTreeListener {

    /**
     * current node
     * 
     * @param node
     *            current node
     */
    public void current(Node node);
}
