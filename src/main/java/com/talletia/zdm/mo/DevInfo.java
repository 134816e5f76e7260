package com.talletia.zdm.mo;

import com.talletia.zdm.engine.tree.handler.NodeIoException;
import com.talletia.zdm.engine.tree.handler.NodeReadHandler;
import com.talletia.zdm.util.DeviceInfoUtil;

import java.util.Locale;

/**
 * Read handler of ./DevInfo/DevId, Mod and Lang (leaves with action "read"): the connected
 * watch's serial number and model, and the phone's language. ManagementObjectManager loads it by
 * name.
 */
public class DevInfo implements NodeReadHandler {

    @Override
    public int read(String nodeid, int position, byte[] buffer) throws NodeIoException {
        String value;
        if (nodeid.endsWith("/DevId")) {
            value = DeviceInfoUtil.getDeviceId();
        } else if (nodeid.endsWith("/Mod")) {
            value = DeviceInfoUtil.getModel();
        } else if (nodeid.endsWith("/Lang")) {
            value = Locale.getDefault().getLanguage();
        } else {
            throw new NodeIoException(nodeid, NodeIoException.NODE_NOT_FOUND, "no such DevInfo node");
        }
        return ReadValue.copy(value, position, buffer);
    }
}
