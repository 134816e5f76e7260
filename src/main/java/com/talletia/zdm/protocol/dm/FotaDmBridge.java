/*
 * Implements FotaBridge on a DM engine reached through the AndroidController and
 * AndroidConfiguration singletons. Commands check engine and stored flags in a fixed order to
 * choose the next session step. The notify methods, reached through the static getInstance, turn
 * engine events into FotaCallback calls. Three flags link the two directions: needAutoSearch makes
 * a cancel or no-package result start a new search, needAutoDownload makes the next new-package
 * result start the download, and reporting drops overlapping status reports. Cancels and automatic
 * retries run on a Timer 500 ms later, and reports run on a thread pool, so their results reach
 * the callback asynchronously.
 */
package com.talletia.zdm.protocol.dm;

import android.content.Context;

import com.talletia.dlreport.bean.DLSyncml;
import com.talletia.dlreport.manager.DLReportManager;
import com.talletia.zdm.protocol.FotaBridge;
import com.talletia.zdm.protocol.FotaCallback;
import com.talletia.zdm.protocol.FotaReportCode;
import com.talletia.zdm.protocol.dm.configuration.AndroidConfiguration;
import com.talletia.zdm.protocol.dm.controller.AndroidController;
import com.talletia.zdm.protocol.dm.mo.MOUtil;
import com.talletia.zdm.protocol.dm.util.MyLogger;
import com.talletia.zdm.protocol.dm.util.ParseDDdescription;
import com.talletia.zdm.protocol.dm.util.db.AndroidFileService;
import com.talletia.zdm.util.BatteryUtil;
import com.talletia.zdm.util.DeviceInfoUtil;
import com.talletia.zdm.util.ThreadPoolUtil;
import com.talletia.zdm.util.logger.Log;

import java.util.Timer;
import java.util.TimerTask;

public class FotaDmBridge extends FotaBridge{
    /**
     * Most recently constructed bridge, returned by getInstance; each construction replaces it.
     */
    private static FotaDmBridge me;
    Context context;
    /**
     * Guards triggerReport: a report request that finds this set returns without sending.
     */
    boolean reporting = false;
    boolean needAutoDownload = false;
    /**
     * Set by triggerUpdate after it schedules a cancel for a changed device, so the resulting
     * cancel or no-package notification starts a fresh search.
     */
    boolean needAutoSearch = false;
    
    FotaCallback callback;
    
    public FotaDmBridge(Context context, FotaCallback callback){
        this.callback = callback;
        this.context = context;
        // Assigned before MOUtil.registMos runs, so getInstance already returns this bridge during
        // registration.
        me = this;
        MyLogger.init();
        MOUtil.registMos(context);
    }
    
    public static FotaDmBridge getInstance(){
        return me;
    }
    
    @Override
    public void resumeStatus(){
        AndroidController controller = AndroidController.getInstance(context);
        // A changed device invalidates any update in progress, so it is cancelled instead of
        // resumed; when the state is idle, the device check is skipped.
        if(getCurrentState() != STATUS_IDLE && DeviceInfoUtil.isDeviceChanged(context)){
            Log.debug("resumeStatus cancelUpdate");
            cancelUpdate();
        }else{
            // The recorded DL session is restarted only while the engine is not busy.
            if(!controller.isEngineBusy() && controller.isDlSession()){
                Log.debug("reStartFumoSession");
                controller.requestRestartDlSession();
            }
            AndroidConfiguration config = AndroidConfiguration.getInstance(context);
            // Re-parses the stored dd_description so that ParseDDdescription again provides the
            // target version and release notes that notifyNewPkg reads.
            String ddDescription = config.loadStringKey("dd_description", "");
            ParseDDdescription.getInstance(context).splidDDdescription(ddDescription);
        }
    }
    
    @Override
    public void pauseTransfer(){
        // Only reports an error; nothing is paused here.
        notifyError(ERROR_HAS_FILE_TRANSFERRING);
    }

    public void notifyNoPkg(){
        if(needAutoSearch){
            Log.debug("needAutoSearch");
            // Cleared before retrying, so a second no-package result reports ERROR_NOPKG instead
            // of searching again. The search runs 500 ms later, as after a cancel: the engine is
            // still busy with the session that reports this.
            needAutoSearch = false;
            delayTrigerUpdate();
        }else{
            notifyError(ERROR_NOPKG);
        }
    }

    public void notifyNetworkError(){
        notifyError(ERROR_NETCONNECT_FAILED);
    }
    
    public void notifyCancelled(){
        if(needAutoSearch){
            Log.debug("needAutoSearch");
            needAutoSearch = false;
            delayTrigerUpdate();
        }else{
            notifyError(ERROR_CANCELLED);
        }
    }

    public void notifyNewPkg(){
        long size = AndroidController.getInstance(context).getMmiController().getTotalSize();
        callback.onNewPkgAvailable(size, ParseDDdescription.getsTargetVersion(), ParseDDdescription.getsReleaseNotes(true));
        // Listeners are told first; if flagged, the download follows 500 ms later through
        // triggerUpdate(0), which accepts the continuation when the engine is busy and the
        // description is downloaded.
        if(needAutoDownload){
            Log.debug("needAutoDownload");
            needAutoDownload = false;
            delayTrigerUpdate();
        }
    }
    
    public void notifyLowMem(){
        notifyError(ERROR_LOW_STORAGE);
    }
    
    public void notifyLowPower(){
        notifyError(ERROR_LOW_POWER);
    }
    
    public void notifyError(int error){
        callback.onError(error);
    }
    
    public void notifyDownloadComplete(){
        AndroidController controller = AndroidController.getInstance(context);
        long totalSize = controller.getMmiController().getTotalSize();
        callback.onDownloadComplete(totalSize);
    }
    
    public void notifyDownloadError(){
        callback.onError(ERROR_DOWNLOAD_FAILED);
    }
    
    public void updateDownloadProgress(){
        AndroidController controller = AndroidController.getInstance(context);
        long currentSize = controller.getMmiController().getCurrentSize();
        long totalSize = controller.getMmiController().getTotalSize();
        Log.debug("updateDownloadProgress");
        
        callback.onUpdateProgress(currentSize, totalSize);
    }
    
    public void notifyInstall(){
        // triggerUpdate calls this again on each trigger while start_install stays set, so
        // listeners can receive the same URL more than once.
        String url = AndroidFileService.getInstance(context).getUpfileURL();
        callback.doInstall(url);
    }
    
    @Override
    public int getCurrentState(){
        AndroidController controller = AndroidController.getInstance(context);
        AndroidConfiguration conf = AndroidConfiguration.getInstance(context);
        
        // STATUS_IDLE is returned when nothing matches.
        int state = STATUS_IDLE;
        // Checks run in priority order: a stored start_install flag wins over every engine state,
        // then a delayed install, then engine activity. For example, an idle engine with a
        // downloaded description and 2048 bytes fetched gives STATUS_DOWNLOAD_PAUSED, while 0
        // bytes fetched gives STATUS_WAITINGDOWNLOAD.
        if(conf.loadBooleanKey("start_install", false)){
            state = STATUS_INSTALLING;
        }else if(controller.isDelayInstall()){
            state = STATUS_WAITINGINSTALL;
        }else if(controller.isEngineBusy() && controller.isDownloading()){
            if(controller.isSessionPaused()){
                state = STATUS_DOWNLOAD_PAUSED;
            }else{
                state = STATUS_DOWNLOADING;
            }
        }else if(controller.isEngineBusy() && controller.isDDDownloaded()){
            state = STATUS_WAITINGDOWNLOAD;
        }else if(controller.isEngineBusy()){
            state = STATUS_BUSY;
        }else if(controller.isDDDownloaded() && controller.getMmiController().getCurrentSize() > 0){
            state = STATUS_DOWNLOAD_PAUSED;
        }else if(controller.isDDDownloaded() && controller.getMmiController().getCurrentSize() == 0){
            state = STATUS_WAITINGDOWNLOAD;
        }
        
        Log.debug("getCurrentState=" + state);
        return state;
    }
    
    @Override
    public void pauseUpdate(){
        Log.debug("pauseUpdate");
        AndroidController controller = AndroidController.getInstance(context);
        // Only a busy engine with an unpaused download can be paused; a second call finds the
        // paused flag set and gets ERROR_PAUSE_FAILED.
        if(controller.isEngineBusy() && controller.isDownloading() && !controller.isSessionPaused()){
            controller.requirePauseSession(false);
            controller.setSessionPaused(true);
            // Success is also reported through onError, with ERROR_PAUSED.
            notifyError(ERROR_PAUSED);
        }else{
            notifyError(ERROR_PAUSE_FAILED);
        }
    }
    
    private void delayTrigerUpdate(){
        // Each call creates its own Timer, which runs triggerUpdate(0) 500 ms later.
        new Timer().schedule(new TimerTask(){
            
            @Override
            public void run(){
                triggerUpdate(0);
            }
        }, 500);
    }

    @Override
    public void triggerUpdate(final int code){
        Log.debug("triggerUpdate code: " + code);
        // Checked before anything else, so this code never reaches the engine.
        if(FotaReportCode.UPDATE_NO_NETWORK == code){
            notifyError(ERROR_NETCONNECT_FAILED);
            return;
        }
        final AndroidController controller = AndroidController.getInstance(context);
        final AndroidConfiguration conf = AndroidConfiguration.getInstance(context);
        // a positive code is a status to report to the server
        if(code > 0){
            // Sending a status clears start_install, so getCurrentState stops returning
            // STATUS_INSTALLING; for example, INSTALL_COMPLETE is sent as "120".
            conf.saveBooleanKey("start_install", false);
            controller.getSessionController().setStatusCode(code + "");
            controller.requireReport();
            return;
        }
        // For code 0 the branch order decides the action: device change, pending install, delayed
        // install, active download, downloaded description, idle delayed install, pending report,
        // DL session restart, new search, and otherwise failure.
        if(getCurrentState() != STATUS_IDLE && DeviceInfoUtil.isDeviceChanged(context)){
            Log.debug("triggerUpdate-- ERROR_CANCEL_FAILED");
            cancelUpdate();
            // Set after the 500 ms cancel is scheduled, so the flag is already in place when the
            // cancel runs; the cancel's failure branch clears it again.
            needAutoSearch = true;
            return;
        }else if(conf.loadBooleanKey("start_install", false)){
            notifyInstall();
        }else if(controller.isEngineBusy() && controller.isDelayInstall()){
            // Installing needs enough battery; otherwise listeners get ERROR_LOW_POWER and the
            // install waits.
            if(!BatteryUtil.isBattertyEnough(context)){
                notifyLowPower();
                return;
            }
            // Accepted on a new thread, so triggerUpdate returns without waiting for the engine.
            new Thread(){
                
                @Override
                public void run(){
                    controller.acceptInstallMetaFile();
                }
            }.start();
        }else if(controller.isEngineBusy() && controller.isDownloading()){
            // A paused download is resumed; a running one only has its progress sent to listeners
            // again.
            if(controller.isSessionPaused()){
                controller.setSessionPaused(false);
                controller.requireResumeSession();
            }else updateDownloadProgress();
        }else if(controller.isEngineBusy() && controller.isDDDownloaded()){
            // Both flags are stored before the continuation prompt is accepted.
            conf.saveBooleanKey("start_download", true);
            conf.saveBooleanKey("backup_complete", true);
            controller.acceptContinueSession();
        }else if(controller.isDelayInstall()){
            // With the engine idle, a delayed install is continued by restarting the DL session.
            controller.requestRestartDlSession();
        }else if(controller.needToReport()){
            // Positive codes returned earlier, so code here is 0 or negative; for 0, the status
            // sent is "0".
            controller.getSessionController().setStatusCode(code + "");
            controller.requireReport();
        }else if(!controller.isEngineBusy() && controller.isDlSession()){
            Log.debug("reStartFumoSession");
            controller.requestRestartDlSession();
        }else if(!controller.isEngineBusy()){
            // A new search starts with phase 0 and a downloaded size of 0.
            conf.saveIntKey("fumo_phase", 0);
            conf.saveLongKey("download_size", 0);
            controller.requestUiFumoSession();
        }else{
            // Reached only when the engine is busy with something other than a download, a
            // downloaded description or a delayed install, and start_install is not set.
            Log.debug("triggerUpdate-- ERROR_TRIGGER_FAILED");
            notifyError(ERROR_TRIGGER_FAILED);
        }

    }
    
    @Override
    public void cancelUpdate(){
        Log.debug("cancelUpdate");
        // The work runs 500 ms later on a Timer thread, so the caller returns at once and learns
        // the outcome only through the callback.
        new Timer().schedule(new TimerTask(){
            
            @Override
            public void run(){
                AndroidController controller = AndroidController.getInstance(context);
                AndroidConfiguration conf = AndroidConfiguration.getInstance(context);
                // start_install is cleared before the branches are chosen, so it ends up cleared
                // on every path, including failure.
                conf.saveBooleanKey("start_install", false);
                if(controller.isEngineBusy() && controller.isDelayInstall()){
                    controller.setReport(true);
                    controller.rejectInstallMetaFile();
                }else if(controller.isEngineBusy() && controller.isDownloading()){
                    // The session is paused, the download cancelled and the session resumed, in
                    // that order.
                    controller.requirePauseSession(false);
                    controller.setReport(true);
                    controller.cancelDownload();
                    controller.requireResumeSession();
                    AndroidConfiguration.getInstance(context).saveBooleanKey("backup_complete", false);

                }else if(controller.isEngineBusy() && controller.isDDDownloaded()){
                    conf.saveBooleanKey("backup_complete", false);
                    controller.setReport(true);
                    controller.rejectContinueSession();
                }else if(controller.isDlSession()){
                    controller.setCancelSession(true);
                    // An IllegalThreadStateException from the restart is logged and swallowed, and
                    // setCancelSession(true) stays in effect.
                    try{
                        controller.requestRestartDlSession();
                    }catch(IllegalThreadStateException e){
                        Log.debug("cancelUpdate IllegalThreadStateException: "+e.getLocalizedMessage());
                    }
                }else{
                    Log.debug("cancelUpdate-- ERROR_CANCEL_FAILED");
                    notifyError(ERROR_CANCEL_FAILED);
                    // Clears a pending automatic search, so a failed cancel started by
                    // triggerUpdate does not later begin one.
                    needAutoSearch = false;
                }
            }
        }, 500);

    }

    @Override
    public void triggerReport(final int code){
        ThreadPoolUtil.getInstance().execute(new Runnable(){
            
            @Override
            public void run(){
                // A request that finds a report in progress is dropped, not queued; the flag is
                // cleared after reportStatusToServer returns.
                if(reporting){
                    Log.debug("reporting");
                    return;
                }
                reporting = true;
                DLSyncml syncml = new DLSyncml();
                syncml.setStatus(code);
                syncml.setIMEI(DeviceInfoUtil.getDeviceId());
                syncml.setModel(DeviceInfoUtil.getModel());
                syncml.setMan("ACME");
                syncml.setCorrelator(AndroidConfiguration.getInstance(context).loadStringKey("correlator", ""));
                // The address and port come from configuration, defaulting to an empty string and
                // 0; the address is also used as the target name and URI.
                syncml.setUrl(AndroidConfiguration.getInstance(context).loadStringKey("server_addr", ""));
                syncml.setPort(AndroidConfiguration.getInstance(context).loadIntKey("server_port", 0));
                syncml.setTargetLocalName(syncml.getUrl());
                syncml.setTargetLocalURI(syncml.getUrl());
                syncml.setSwv(DeviceInfoUtil.getVersionForServer());
                DLReportManager.getInstance().reportStatusToServer(syncml, false);
                reporting = false;
            }
        });

    }

    @Override
    public void initServer(){
        // Regions 1 to 3 select regional endpoints; 0, 4 and any other value keep the default. The
        // system property zdm.url overrides the choice whenever it is set.
        int region = DeviceInfoUtil.getDeviceRegion();
        String server = "https://dmcn.example/dmp/dm";
        switch (region) {
            case 1:
                server = "https://dmin.example/dmp/dm";
                break;
            case 2:
                server = "https://dmusa.example/dmp/dm";
                break;
            case 3:
                server = "https://dmeu.example/dmp/dm";
                break;
            case 4:
                server = "https://dmcn.example/dmp/dm";
                break;
            case 0:
            default:
                break;
        }
        AndroidConfiguration.getInstance(context).saveStringKey("server_addr", System.getProperty("zdm.url", server));

    }
}
