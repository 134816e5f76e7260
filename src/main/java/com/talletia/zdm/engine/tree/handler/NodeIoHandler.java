/*
 * Combines node read and write handling in one type.
 */
package com.talletia.zdm.engine.tree.handler;

public interface NodeIoHandler extends NodeReadHandler, NodeWriteHandler {
}
