/*
 * Top-level storage factory for Android. Each getter builds a new download or tree storage factory
 * that shares this one Context.
 */
package com.talletia.zdm.protocol.dm.util.storage;

import android.content.Context;

import com.talletia.zdm.util.storage.DlStorageFactory;
import com.talletia.zdm.util.storage.StorageFactoryInterface;
import com.talletia.zdm.util.storage.TreeStorageFactoryInterface;

public class AndroidStorageFactory implements StorageFactoryInterface {

    Context context;

    public AndroidStorageFactory(Context context) {
        this.context = context;
    }

    public DlStorageFactory getDlStorageFactory() {
        return new AndroidDlStorageFactory(context);
    }

    public TreeStorageFactoryInterface getTreeStorageFactory() {
        return new AndroidTreeStorageFactory(context);
    }
}
