/*
 * Returns the two storage sub-factories: one supplying a FileService, the other exposing the
 * account read and write methods of TreeStorageFactoryInterface.
 */
package com.talletia.zdm.util.storage;

public interface StorageFactoryInterface {
    /**
     * getDlStorageFactory
     * @return DlStorageFactory
     */
    DlStorageFactory getDlStorageFactory();

    /**
     * getTreeStorageFactory
     * @return TreeStorageFactoryInterface
     */
    TreeStorageFactoryInterface getTreeStorageFactory();
}
