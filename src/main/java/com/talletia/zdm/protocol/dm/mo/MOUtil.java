package com.talletia.zdm.protocol.dm.mo;

import android.content.Context;

import com.talletia.zdm.mos.ManagementObjectManager;

/**
 * Registers the management objects (node handlers) before the engine runs a session.
 */
public class MOUtil {

    public static void registMos(Context context) {
        ManagementObjectManager.getInstance().registerManagementObjects();
    }
}
