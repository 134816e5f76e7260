package com.talletia.zdm.engine.tree.handler;

/**
 * 只写节点的写入方法
 */
public interface NodeWriteHandler {
    /**
     * write node's data
     * 
     * @param nodeid
     *            node's id
     * 
     * @param position
     *            write position
     * @param buffer
     *            write data byte buffer
     * @param length
     *            write data's length
     * @return write success
     */
    int write(String nodeid, int position, byte[] buffer, int length) throws NodeIoException;
}
