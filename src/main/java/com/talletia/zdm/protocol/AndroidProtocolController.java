/*
 * Keeps one process-wide controller that fronts a FotaBridge, built as a FotaDmBridge, and relays
 * the bridge's events to registered listeners. The bridge reports to a private MyFotaCallback.
 * Each event updates the shared UpdatePackageInfo, saves it through StorageUtil and passes the
 * event on to every registered FotaCallback. resumeStatus reloads the saved record before asking
 * the bridge to resume, so getPackageInfo reflects stored values only after it runs. The update
 * commands (trigger, pause, cancel, report, state query, initServer) go straight to the bridge.
 */
package com.talletia.zdm.protocol;

import android.content.Context;

import com.talletia.zdm.protocol.dm.FotaDmBridge;
import com.talletia.zdm.util.DMConstant;
import com.talletia.zdm.util.MyLog;
import com.talletia.zdm.util.StorageUtil;

import java.util.ArrayList;
import java.util.List;

public class AndroidProtocolController{
    /**
     * Singleton instance, and also the only route by which the static MyFotaCallback reaches the
     * listener list and package record.
     */
    private static AndroidProtocolController me = null;
    /**
     * Static so getFotaBridge can return it without an instance; each construction replaces it,
     * and destroy clears it along with me.
     */
    private static FotaBridge fotaBridge;
    
    List<FotaCallback> callbacks = new ArrayList<FotaCallback>();
    
    /**
     * Last known package state, restored from storage by resumeStatus and kept current by
     * MyFotaCallback, which saves it after each change.
     */
    UpdatePackageInfo packageInfo = new UpdatePackageInfo();
    
    /**
     * Synchronized so that concurrent first calls build only one controller; the context passed on
     * later calls is ignored.
     */
    public static synchronized AndroidProtocolController getInstance(Context context){
        if(me == null) me = new AndroidProtocolController(context, new MyFotaCallback());
        return me;
    }
    
    private AndroidProtocolController(Context context, FotaCallback callback){
    	this.context = context;
        fotaBridge = new FotaDmBridge(context, callback);
    }

    public void resumeStatus(){
        // Each load passes the current field as its default, so a missing key leaves the in-memory
        // value unchanged; only the target version falls back to an empty string instead.
        packageInfo.currentSize = StorageUtil.load(context, DMConstant.KEY_DOWNLOAD_SIZE(), packageInfo.currentSize);
        packageInfo.totalSize = StorageUtil.load(context, DMConstant.KEY_TOTAL_SIZE(), packageInfo.totalSize);
        packageInfo.description = StorageUtil.load(context, DMConstant.KEY_RELEASENOTES(), packageInfo.description);
        packageInfo.newVersion = StorageUtil.load(context, DMConstant.KEY_TARGET_VERSION(), "");
        
        // Runs after the record is restored, so any event the bridge emits while resuming updates
        // and re-saves the restored values rather than the initial ones.
        fotaBridge.resumeStatus();
    }
    
    public void registFotaCallback(FotaCallback callback){
        // A null callback is ignored, and so is one whose hashCode equals that of a registered
        // callback, even if it is a different object.
        if(callback == null) return;
        for(FotaCallback cb : callbacks){
            if(callback.hashCode() == cb.hashCode()) return;
        }
        
        callbacks.add(callback);
    }

    public void unregistFotaCallback(FotaCallback callback){
        // Removal uses equals rather than the hashCode test used in registFotaCallback; removing
        // an unregistered callback does nothing.
        callbacks.remove(callback);
    }

    public static FotaBridge getFotaBridge(){
        return fotaBridge;
    }
    
    public void triggerUpdate(int code){
        fotaBridge.triggerUpdate(code);
    }
    
    public void cancelUpdate(){
        fotaBridge.cancelUpdate();
    }
    
    public void pauseUpdate(){
        fotaBridge.pauseUpdate();
    }

    public void triggerReport(int code){
        fotaBridge.triggerReport(code);
    }

    public int getCurrentState(){
        return fotaBridge.getCurrentState();
    }

    public void pauseTransfer(){
        fotaBridge.pauseTransfer();
    }

    public UpdatePackageInfo getPackageInfo(){
        return packageInfo;
    }

    public void destroy(){
        // Drops both singletons so the next getInstance builds a fresh controller and bridge;
        // listeners registered on the old instance are not carried over.
        me = null;
        fotaBridge = null;
    }
    
    private static class MyFotaCallback implements FotaCallback{
        
        @Override
        public void onNewPkgAvailable(long totalSize, String newVersion, String description){
            me.packageInfo.totalSize = totalSize;
            me.packageInfo.newVersion = newVersion;
            MyLog.d("KEY_TARGET_VERSION packageInfo.newVersion: " + newVersion);
            me.packageInfo.description = description;
            
            // The record is saved before listeners are told, so the stored state already holds the
            // new package when they react.
            me.savePackageInfo();
            
            for(FotaCallback callback : me.callbacks){
                callback.onNewPkgAvailable(totalSize, newVersion, description);
            }
        }
        
        @Override
        public void onError(int code){
            for(FotaCallback callback : me.callbacks){
                callback.onError(code);
            }
        }
        
        @Override
        public void onUpdateProgress(long currentSize, long totalSize){
            me.packageInfo.currentSize = currentSize;
            me.packageInfo.totalSize = totalSize;
            for(FotaCallback callback : me.callbacks){
                callback.onUpdateProgress(currentSize, totalSize);
            }
            // Here listeners run before the save, the reverse of the order in onNewPkgAvailable.
            me.savePackageInfo();
        }

        @Override
        public void onDownloadComplete(long totalSize){
            // Marks the download as full by setting the current size to the total.
            me.packageInfo.currentSize = totalSize;
            for(FotaCallback callback : me.callbacks){
                callback.onDownloadComplete(totalSize);
            }
            me.savePackageInfo();
        }

        @Override
        public void doInstall(String upfileUrl){
            MyLog.d("AndroidProtocolController doInstall callbacks="+me.callbacks.size());
            // Resets the downloaded size to 0 and saves it before any listener starts the install.
            me.packageInfo.currentSize = 0;

            me.savePackageInfo();
            for(FotaCallback callback : me.callbacks){
                MyLog.d("callback="+callback);
                callback.doInstall(upfileUrl);
            }
        }
    }
    
    Context context;
    
    /**
     * Writes the four fields under the same keys that resumeStatus reads back.
     */
    private void savePackageInfo(){
        StorageUtil.save(context, DMConstant.KEY_DOWNLOAD_SIZE(), packageInfo.currentSize);
        StorageUtil.save(context, DMConstant.KEY_TOTAL_SIZE(), packageInfo.totalSize);
        StorageUtil.save(context, DMConstant.KEY_RELEASENOTES(), packageInfo.description);
        StorageUtil.save(context, DMConstant.KEY_TARGET_VERSION(), packageInfo.newVersion);
    }
    
    public void initServer(){
        fotaBridge.initServer();
    }
}
