package com.talletia.zdm.engine.tree.visit;

import com.talletia.zdm.engine.tree.node.Node;

/**
 * Tree访问。 
 */
public interface TreeVisitor
{
	/**
     * Visit the Node
     *
     * @param node the Node to be visited
     * @param level the depth of this node
     * @throws TreeException
     */
    public void visit(final Node node, int level) throws TreeException;

    public void setPrincipal(final String principal);
    
    public void setProperty(final int property);
    
}
