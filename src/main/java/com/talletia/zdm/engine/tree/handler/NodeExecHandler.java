package com.talletia.zdm.engine.tree.handler;

/**
 * Implementations report failure by throwing. NodeHandlerUtil.onExecAction turns that into -1 and
 * otherwise returns this result unchanged.
 */
public interface NodeExecHandler {

    /**
     * do exec action node method operation Exec parameter
     * 
     * @param uri
     *            nodepath Exec node's path
     * @param data
     *            Exec node's input data,it may be null
     * @param correlator
     *            Exec communication correlator
     */
    int execute(String uri, byte[] data, String correlator) throws NodeExecuteException;
}
