package com.talletia.zdm.mo;

import com.talletia.zdm.engine.tree.handler.NodeIoException;
import com.talletia.zdm.engine.tree.handler.NodeReadHandler;
import com.talletia.zdm.util.DeviceInfoUtil;

/**
 * Read handler of ./DevDetail/SwV: the firmware version of the connected watch, as the server
 * knows it (with the SD-card suffix in that run mode).
 */
public class DevDetail implements NodeReadHandler {

    @Override
    public int read(String nodeid, int position, byte[] buffer) throws NodeIoException {
        if (!nodeid.endsWith("/SwV")) {
            throw new NodeIoException(nodeid, NodeIoException.NODE_NOT_FOUND, "no such DevDetail node");
        }
        return ReadValue.copy(DeviceInfoUtil.getVersionForServer(), position, buffer);
    }
}
