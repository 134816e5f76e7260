/*
 * Supplies download file storage for Android by handing its Context to the AndroidFileService
 * singleton accessor.
 */
package com.talletia.zdm.protocol.dm.util.storage;

import android.content.Context;

import com.talletia.zdm.protocol.dm.util.db.AndroidFileService;
import com.talletia.zdm.util.storage.DlStorageFactory;
import com.talletia.zdm.util.storage.FileService;

public class AndroidDlStorageFactory implements DlStorageFactory {
    Context context;
    public AndroidDlStorageFactory(Context context){
        this.context = context;
    }

    public FileService getFileService() {
        return AndroidFileService.getInstance(context);
    }

}
