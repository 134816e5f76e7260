/*
 * Single-method interface that supplies a FileService instance to its callers.
 */
package com.talletia.zdm.util.storage;

public interface DlStorageFactory {
    /**
     * @return FileService
     */
    FileService getFileService();
}
