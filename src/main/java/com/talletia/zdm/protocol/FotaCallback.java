/*
 * Listener for update events; the controller implements it internally and relays each call to its
 * registered listeners.
 */
package com.talletia.zdm.protocol;

public interface FotaCallback{

    void onNewPkgAvailable(long totalSize, String newVersion, String description);
    
    void onError(int code);
    
    void onUpdateProgress(long currentSize, long totalSize);

    void onDownloadComplete(long totalSize);

    void doInstall(String upfileUrl);
}
