package com.talletia.zdm.mo;

import com.talletia.zdm.engine.Engine;
import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.engine.tree.handler.NodeIoException;
import com.talletia.zdm.engine.tree.handler.NodeReadHandler;
import com.talletia.zdm.engine.tree.handler.NodeWriteHandler;

/**
 * Handler of the DM account's server address (.../AppAddr/SrvAddr/Addr, action "read&write"): the
 * address is the configured server_addr, and a server that replaces it moves the client to the
 * new address (key_server_modified keeps it from being reset to the default).
 */
public class DMAcc implements NodeReadHandler, NodeWriteHandler {
    private static final String KEY_SERVER_MODIFIED = "key_server_modified";

    @Override
    public int read(String nodeid, int position, byte[] buffer) throws NodeIoException {
        checkAddr(nodeid);
        return ReadValue.copy(config().loadStringKey(Configuration.CONF_KEY_SERVER_ADDR, ""), position, buffer);
    }

    @Override
    public int write(String nodeid, int position, byte[] buffer, int length) throws NodeIoException {
        checkAddr(nodeid);
        config().saveStringKey(Configuration.CONF_KEY_SERVER_ADDR, new String(buffer, position, length));
        config().saveBooleanKey(KEY_SERVER_MODIFIED, true);
        return length;
    }

    private static void checkAddr(String nodeid) throws NodeIoException {
        if (!nodeid.endsWith("/SrvAddr/Addr")) {
            throw new NodeIoException(nodeid, NodeIoException.NODE_NOT_FOUND, "no such account node");
        }
    }

    private static Configuration config() {
        return Engine.getInstance().getConfig();
    }
}
