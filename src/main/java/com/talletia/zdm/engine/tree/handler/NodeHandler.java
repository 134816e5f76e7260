/*
 * Combines node read, write and execute handling in one type.
 */
package com.talletia.zdm.engine.tree.handler;

public interface NodeHandler extends NodeIoHandler, NodeExecHandler {
}
