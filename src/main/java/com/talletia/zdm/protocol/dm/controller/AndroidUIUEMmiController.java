package com.talletia.zdm.protocol.dm.controller;

import android.content.Context;

import com.talletia.zdm.controller.MmiController;
import com.talletia.zdm.protocol.dm.configuration.AndroidConfiguration;

/**
 * MMI controller of the app: the download sizes are the ones AndroidSessionController stores
 * (total_size, download_size), so they survive a restart.
 */
public class AndroidUIUEMmiController extends MmiController {
    private final Context context;

    public AndroidUIUEMmiController(Context context) {
        this.context = context;
    }

    @Override
    public long getTotalSize() {
        return AndroidConfiguration.getInstance(context).loadLongKey(
                AndroidConfiguration.KEY_LAST_DOWNLOAD_TOTAL_SIZE, 0);
    }

    @Override
    public long getCurrentSize() {
        return AndroidConfiguration.getInstance(context).loadLongKey(
                AndroidConfiguration.KEY_LAST_DOWNLOAD_SIZE, 0);
    }
}
