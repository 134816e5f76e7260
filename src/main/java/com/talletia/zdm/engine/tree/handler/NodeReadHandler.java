package com.talletia.zdm.engine.tree.handler;

/**
 * 只读节点的读取方法
 */
public interface NodeReadHandler {
    /**
     * read node's data
     * 
     * @param nodeid
     *            node's id
     * 
     * @param position
     *            offset position
     * @param buffer
     *            read data byte buffer
     * @return buffer's length
     */
    int read(String nodeid, int position, byte[] buffer) throws NodeIoException;
}
