/*
 * Singleton that checks a node's action string for read, write or exec permission and dispatches
 * these operations to handlers looked up per URI from the ManagementObjectManager singleton. The
 * action string is split on "&" and matched exactly, so "read&exec" allows reading and executing
 * but not writing. A read calls its handler twice: first with a null buffer to learn the length,
 * then with an array of that size. Lookup failures are logged and yield null, which
 * Assert.isNotNull then checks. Read and write handler exceptions are rethrown with code 500,
 * while exec exceptions become Status_ERROR.
 */
package com.talletia.zdm.engine.tree.handler;

import com.talletia.zdm.engine.tree.node.LeafNode;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.mos.ManagementObjectManager;
import com.talletia.zdm.util.Assert;
import com.talletia.zdm.util.logger.Log;

public class NodeHandlerUtil {

    public static final int ExecuteSuccessful = 200;
    public static final int Status_ERROR = -1;
    public static final int Status_OK = 0;

    private static final String ACTION_READ = "read";

    private static final String ACTION_EXEC = "exec";

    private static final String ACTION_WRITE = "write";

    private ManagementObjectManager managerObj;

    /**
     * Created eagerly at class load; the constructor fetches the manager instance once and keeps
     * it for every later lookup.
     */
    private static final NodeHandlerUtil instance = new NodeHandlerUtil();

    private NodeHandlerUtil() {
        managerObj = ManagementObjectManager.getInstance();
    }

    public static NodeHandlerUtil getInstance() {
        return instance;
    }

    private boolean isAction(Node leafNode, String actionType) {
        String action = getAction(leafNode);

        // A node with no action string, or an empty one, grants no action at all.
        if (action == null || action.equals("")) {
            return false;
        }

        else {
            // Matching is exact and case-sensitive, so "READ" or " read" with a space will not
            // count as read.
            String[] actions = action.split("&");

            for (int i = 0; i < actions.length; i++) {
                if (actionType.equals(actions[i])) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * whether the node's actions contain read
     */
    public boolean isReadable(LeafNode leafnode) {
        return isAction(leafnode, ACTION_READ);
    }

    /**
     * whether the node's actions contain write
     */
    public boolean isWriteable(LeafNode leafnode) {
        return isAction(leafnode, ACTION_WRITE);
    }

    /**
     * whether the node's actions contain exec
     */
    public boolean isExecable(Node exNode) {
        return isAction(exNode, ACTION_EXEC);
    }

    /**
     * Any lookup exception, such as an unregistered URI, is logged and turned into a null return.
     */
    private NodeReadHandler getReadHandler(String uri) {
        try {
            return managerObj.requireTreeRegisterReadMethodHandler(uri);

        } catch (Exception e) {
            Log.error(this, "require tree register method read handler failed, check the uri whether registered [read]", e);
            return null;
        }

    }

    public byte[] onReadAction(String uri) throws NodeIoException {
        Log.debug(this, "onReadAction");

        NodeReadHandler readHandler = getReadHandler(uri);
        com.talletia.zdm.util.Assert.isNotNull(readHandler);
        try {
            // first call with a null buffer returns the data length
            int length = readHandler.read(uri, 0, null);
            // A length of zero gives an empty array. A negative length makes the array allocation
            // throw NegativeArraySizeException, which this catch does not handle.
            byte[] data = new byte[length];
            readHandler.read(uri, 0, data);
            return data;
        } catch (NodeIoException e) {
            Log.error(this, "onReadAction:NodeIoException", e);
            // The original exception is only logged; the new one carries the URI, code 500 and a
            // fixed message.
            throw new NodeIoException(uri, 500, "onReadAction:NodeIoException");
        }
    }

    public void onWriteAction(String uri, byte[] data) throws NodeIoException {
        Log.debug(this, "onWriteAction");

        NodeWriteHandler writeHandler = getWriteHandler(uri);
        com.talletia.zdm.util.Assert.isNotNull(writeHandler);
        try {
            // Always writes from position 0 with the full array length; a null data array fails at
            // data.length before the handler is reached.
            writeHandler.write(uri, 0, data, data.length);
        } catch (NodeIoException e) {
            Log.error(this, "onWriteAction:NodeIoException", e);
            throw new NodeIoException(uri, 500, "onWriteAction:NodeIoException");
        }
    }

    private NodeWriteHandler getWriteHandler(String uri) {
        try {
            return managerObj.requireTreeRegisterWriteMethodHandler(uri);

        } catch (Exception e) {
            Log.error(this, "require tree register method write handler failed, check the uri whether registered [write]", e);
            return null;
        }

    }

    /**
     * Returns the handler's own result code, or Status_ERROR (-1) if the handler throws
     * NodeExecuteException.
     */
    public int onExecAction(String uri, byte[] data, String correlator) {
        Log.debug(this, "onExecAction");
        com.talletia.zdm.engine.tree.handler.NodeExecHandler execHandler = getExecHandler(uri);
        Assert.isNotNull(execHandler);

        try {
            return execHandler.execute(uri, data, correlator);
        } catch (NodeExecuteException e) {
            Log.error(this, "onReadAction:NodeIoException", e);
            return Status_ERROR;
        }

    }

    /**
     * Logs any lookup exception and falls through to return null.
     */
    private com.talletia.zdm.engine.tree.handler.NodeExecHandler getExecHandler(String uri) {
        try {
            return managerObj.requireTreeRegisterExecMethodHandler(uri);
        } catch (Exception e) {
            Log.error(this, "require tree register method exec handler failed, check the uri whether registered [exec]", e);
        }
        return null;
    }

    private String getAction(Node leafNode) {
        return leafNode.getAction();
    }
}
