/*
 * Runs on the service's background looper and drives the firmware-over-the-air flow for the watch:
 * it dispatches on the OPERATION extra of each start intent and reacts to FotaCallback events from
 * the protocol controller and InstallCallback events from the installer. Progress is stored
 * through StorageUtil under FOTA_STATUS_KEY, moving from idle through wait-download,
 * start-download, wait-install and start-install to install-complete, and most steps branch on
 * that stored value. The constructor registers both callbacks; the first message with an operation
 * runs init, which registers them again, starts connectivity monitoring and loads device info, and
 * destroy undoes this so the next message runs init again.
 */
package com.talletia.zdm.application.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.sports.module.FotaInvocation;
import com.talletia.zdm.application.ZdmUpdateResultUtil;
import com.talletia.zdm.application.receiver.DataConnectionReceiver;
import com.talletia.zdm.protocol.AndroidProtocolController;
import com.talletia.zdm.protocol.FotaBridge;
import com.talletia.zdm.protocol.FotaCallback;
import com.talletia.zdm.protocol.FotaReportCode;
import com.talletia.zdm.util.AndroidNetwork;
import com.talletia.zdm.util.BatteryUtil;
import com.talletia.zdm.util.DMConstant;
import com.talletia.zdm.util.DeviceInfoUtil;
import com.talletia.zdm.util.MyLog;
import com.talletia.zdm.util.StorageUtil;
import com.talletia.zdm.watch.UpdateInstall;
import com.talletia.zdm.zdmforapp.DialogActivity;

/**
 * 集合各种模块的逻辑和状态流转
 * 一切的状态流转都以升级状态为基础
 */
public class ZdmServiceHandler extends Handler {

    /**
     * Extra key for the request name; ZdmServiceCaller puts one of the REQUEST_ strings under it
     * and handleMessage dispatches on it.
     */
    public static final String OPERATION = "OPERATION";
    public static final String DATA = "DATA";
    public static final String REQUEST_INIT = "com.talletia.zdm.REQUEST_INIT";
    public static final String REQUEST_DATA_CONNECT_CHANGE = "com.talletia.zdm.REQUEST_DATA_CONNECT_CHANGE";
    public static final String REQUEST_UI_FUMO_SESSION = "com.talletia.zdm.REQUEST_UI_FUMO_SESSION";
    public static final String REQUEST_DEVICE_BOUND = "com.talletia.zdm.REQUEST_DEVICE_BOUND";

    /**
     * False until the first message with an operation and again after destroy; handleMessage calls
     * init whenever it is false.
     */
    private boolean inited = false;

    private static final String TAG_LOG = "ZdmServiceHandler";

    private Context context;
    private AndroidProtocolController controller;
    private FotaCallback fotaCallback;
    private UpdateInstall.InstallCallback installCallback;
    
    /**
     * Static, so the bind debounce in isNeedRequestPackage is shared by every handler instance;
     * starting at 0 means the first bind always passes.
     */
    private static long lastDeviceBoundReceiverTime = 0L;

    /**
     * Registers both callbacks at once, so controller and installer events are received even
     * before the first message runs init.
     */
    public ZdmServiceHandler(Context context, Looper looper) {
        super(looper);
        this.context = context;
        controller = AndroidProtocolController.getInstance(context);
        fotaCallback = initFotaCallback();
        controller.registFotaCallback(fotaCallback);
        installCallback = initInstallCallback();
        UpdateInstall.getInstance(context).registCallback(installCallback);
    }

    private void init() {
        MyLog.d(TAG_LOG + " init ");
        inited = true;

        controller = AndroidProtocolController.getInstance(context);
        controller.registFotaCallback(fotaCallback);
        DataConnectionReceiver.getInstance(context).init();
        UpdateInstall.getInstance(context).registCallback(installCallback);
        DeviceInfoUtil.init(context);
    }

    public void destroy() {
        MyLog.d(TAG_LOG + " destroy ");
        controller.unregistFotaCallback(fotaCallback);
        UpdateInstall.getInstance(context).unregitCallback(installCallback);
        DataConnectionReceiver.getInstance(context).destroy();

        inited = false;
    }

    @Override
    public void handleMessage(Message msg) {
        // obj is the intent set by ZdmService.onStart; a null intent, as after a sticky restart,
        // or one without OPERATION is dropped before init.
        Intent intent = (Intent) msg.obj;
        String operation = null;
        if(intent != null){
            operation = intent.getStringExtra(OPERATION);
        }
        MyLog.d("handleMessage operation = " + operation);

        if(operation == null) {
            return;
        }

        if(!inited) {
            init();
        }
        // REQUEST_INIT and any unknown operation match no branch, so they only cause init on the
        // first call.
        if (REQUEST_UI_FUMO_SESSION.equals(operation)) {
            programUiFumo();
        } else if (REQUEST_DATA_CONNECT_CHANGE.equals(operation)) {
            checkNetwork();
        } else if(REQUEST_DEVICE_BOUND.equals(operation)){
            deviceBound();
        }
    }

    /**
     * Handles a watch bind: after the debounce it refreshes device info and the controller, then
     * branches on the stored FOTA status: idle queues a new UI FUMO session, install-complete
     * reports the install outcome at once, and any other status only raises the new-package flag.
     */
    private void deviceBound(){
        if(!isNeedRequestPackage()){
            return;
        }
        DeviceInfoUtil.init(context);
        AndroidProtocolController.getInstance(context).initServer();
        AndroidProtocolController.getInstance(context).resumeStatus();
        int fotaStatus = StorageUtil.load(context, DMConstant.FOTA_STATUS_KEY(), 0);
        MyLog.d("deviceBound fotaStatus=" + fotaStatus);
        if(DeviceInfoUtil.isDeviceChanged(context)){
            MyLog.d("device changed, make fotaStatus FOTA_STATUS_VALUE_IDLE");
            StorageUtil.save(context,DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_IDLE);
        }
        if(fotaStatus == DMConstant.FOTA_STATUS_VALUE_IDLE){
            // Goes back through ZdmServiceCaller and the service's queue instead of calling
            // programUiFumo directly, so the session runs as its own later message.
            ZdmServiceCaller.getInstance(context).startServcieforUiFumoSession();
        }else if(fotaStatus == DMConstant.FOTA_STATUS_VALUE_INSTALL_COMPLETE){
            programUiFumo();
        }else{
            ZdmUpdateResultUtil.setFotaNewPackage(true);
        }
    }

    // Ignores repeated bind events arriving within 5 seconds
    private boolean isNeedRequestPackage(){
        boolean result = false;
        // Example: a bind at 10,000 ms after one accepted at 7,000 gives delta 3,000 and is
        // ignored, leaving the stamp at 7,000; a bind at 12,500 then gives 5,500 and passes. The
        // stamp moves only on accepted binds, and exactly 5,000 is rejected because the test is
        // strict.
        long delta = System.currentTimeMillis() - lastDeviceBoundReceiverTime;
        MyLog.d("delta: " + delta);
        if( delta > 5 * 1000){
            result = true;
            lastDeviceBoundReceiverTime = System.currentTimeMillis();
        }
        return result;
    }

    /**
     * Uses the controller's live state, not the stored status: a download is paused when the
     * network is gone and resumed with triggerUpdate(0) once it is back; any other state ignores
     * the change.
     */
    private void checkNetwork() {
        int fotaStatus = controller.getCurrentState();
        switch (fotaStatus) {
            case FotaBridge.STATUS_DOWNLOADING:
                if(!AndroidNetwork.isNetworkConnected(context)) {
                    controller.pauseUpdate();
                }
                break;
            case FotaBridge.STATUS_DOWNLOAD_PAUSED:
                if(AndroidNetwork.isNetworkConnected(context)) {
                    controller.triggerUpdate(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Without a network it reports UPDATE_NO_NETWORK and stops. In the install-complete state the
     * outcome is judged by version, then the status goes back to idle; in every other state
     * triggerUpdate(0) starts or continues the normal check.
     */
    private void programUiFumo() {
        DeviceInfoUtil.init(context);
        if (!AndroidNetwork.isNetworkConnected(context)) {
            MyLog.d("isNetworkConnected is false");
            controller.triggerUpdate(FotaReportCode.UPDATE_NO_NETWORK);
            return;
        }
        String preDeviceVersion = StorageUtil.load(context, DMConstant.PRE_DEVICE_VERSION_KEY(), null);
        int fotaStatus = StorageUtil.load(context, DMConstant.FOTA_STATUS_KEY(), 0);
        MyLog.d("programUiFumo fotaStatus: " + fotaStatus);
        // Example: stored version 1.0 with the device now on 1.1 reports SUCCESS, while still 1.0
        // reports UPDATE_FAILED; a null stored version never equals the current one, so it also
        // counts as SUCCESS.
        if(fotaStatus == DMConstant.FOTA_STATUS_VALUE_INSTALL_COMPLETE
                && !DeviceInfoUtil.getVersion().equals(preDeviceVersion)){
            controller.triggerUpdate(FotaReportCode.SUCCESS);
            StorageUtil.save(context, DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_IDLE);
        }else if(fotaStatus == DMConstant.FOTA_STATUS_VALUE_INSTALL_COMPLETE){
            controller.triggerUpdate(FotaReportCode.UPDATE_FAILED);
            StorageUtil.save(context, DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_IDLE);
        }else{
            controller.triggerUpdate(0);
        }
    }

    /**
     * Controller events; each writes the next FOTA status so later messages and callbacks can
     * branch on it.
     */
    private FotaCallback initFotaCallback() {
        return new FotaCallback() {
            @Override
            public void onNewPkgAvailable(long size, String md5, String path) {
                int fotaStatus = StorageUtil.load(context, DMConstant.FOTA_STATUS_KEY(), 0);
                MyLog.d("onNewPkgAvailable fotaStatus: " + fotaStatus);
                // Stops a package announced again during a running download from resetting the
                // saved device id, version, failure count and status; the new-package flag is
                // raised either way.
                if(fotaStatus != DMConstant.FOTA_STATUS_VALUE_START_DOWNLOAD) {
                    StorageUtil.save(context, DMConstant.KEY_PRE_UPDATING_DEVICE_ID, DeviceInfoUtil.getDeviceId());
                    StorageUtil.save(context, DMConstant.PRE_DEVICE_VERSION_KEY(), DeviceInfoUtil.getVersion());
                    StorageUtil.save(context, DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_WAIT_DOWNLOAD);
                    controller.triggerReport(FotaReportCode.WAITING_DOWNLOAD);
                    // Each new package starts with a failure count of zero, which retryFailTimes
                    // in the install callback then increments.
                    StorageUtil.save(context, DMConstant.KEY_INSTALL_FAILED_TIMES, 0);
                }
                ZdmUpdateResultUtil.setFotaNewPackage(true);
            }

            @Override
            public void onError(int errorCode) {
                MyLog.d("initFotaCallback errorCode: " + errorCode);
                // Only cancellation and no-package errors reset the status to idle; any other code
                // is just logged and leaves the stored status unchanged.
                if (errorCode == FotaBridge.ERROR_CANCELLED) {
                    StorageUtil.save(context, DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_IDLE);
                }else if(errorCode == FotaBridge.ERROR_NOPKG){
                    StorageUtil.save(context, DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_IDLE);
                    ZdmUpdateResultUtil.setFotaNewPackage(false);
                }
            }

            @Override
            public void onUpdateProgress(long totalSize, long dowloadedSize) {
                // Each progress tick rewrites START_DOWNLOAD, the value onNewPkgAvailable checks
                // to recognise a running download.
                StorageUtil.save(context, DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_START_DOWNLOAD);
            }

            @Override
            public void onDownloadComplete(long path) {
                controller.triggerReport(FotaReportCode.DOWNLOAD_COMPLETE);
                StorageUtil.save(context, DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_WAIT_INSTALL);
                // After 500 ms on this handler's looper, installation is triggered with
                // triggerUpdate(0) if the battery is enough; otherwise a low-power dialog is shown
                // and nothing is triggered.
                ZdmServiceHandler.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(BatteryUtil.isBattertyEnough(context)){
                            controller.triggerUpdate(0);
                        }else{
                            DialogActivity.showDialog(context, DialogActivity.DIAG_LOW_POWER);
                        }
                    }
                }, 500);
            }

            @Override
            public void doInstall(String path) {
                MyLog.d("doInstall: " + UpdateInstall.getInstance(context).getCurrentState());
                // When commands can't be sent, the status drops back to WAIT_INSTALL and the
                // transfer is paused, so a later trigger can retry the install from that state.
                if(FotaInvocation.canSendCmd()){
                    MyLog.d("canSendCmd: true");
                    controller.triggerReport(FotaReportCode.START_INSTALL);
                    UpdateInstall.getInstance(context).registCallback(installCallback);
                    // Devices needing the sdcard resource install by path alone after a
                    // full-package install, otherwise passing the resource error flag along; other
                    // devices clear the full-package mark and install by path.
                    if(DeviceInfoUtil.isNeedSdcardPackage()) {
                        byte result = DeviceInfoUtil.getResErrorFlag();
                        MyLog.d("res flag = " + result);
                        boolean lastIsFullPkg = StorageUtil.load(context, DMConstant.KEY_LAST_INSTALL_IS_FULL_PKG, false);
                        if(lastIsFullPkg) {
                            UpdateInstall.getInstance(context).doInstall(path);
                        } else {
                            UpdateInstall.getInstance(context).doInstall(path, result);
                        }
                    } else{
                        StorageUtil.save(context, DMConstant.KEY_LAST_INSTALL_IS_FULL_PKG, false);
                        UpdateInstall.getInstance(context).doInstall(path);
                    }
                    // Saved once doInstall has been called, not once it finishes; installComplete
                    // or the installer's onError later replaces it.
                    StorageUtil.save(context, DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_START_INSTALL);
                }else{
                    MyLog.d("canSendCmd: false");
                    StorageUtil.save(context, DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_WAIT_INSTALL);
                    controller.pauseTransfer();
                }
            }
        };
    }

    private UpdateInstall.InstallCallback initInstallCallback() {
        return new UpdateInstall.InstallCallback() {

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode) {
                // Every installer error first falls back to WAIT_INSTALL; a zip error then cancels
                // the update, reports failure and overrides the status with UPDATE_PACKAGE_FAIL,
                // while any other error shows the Bluetooth dialog and counts toward the retry
                // limit.
                StorageUtil.save(context, DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_WAIT_INSTALL);
                MyLog.d("onError otaFile or bluetooth error: " + errorCode);
                if(errorCode == UpdateInstall.ERROR_ZIP_ERR){
                    DialogActivity.showDialog(context, DialogActivity.DIAG_ERR_ZIP);
                    controller.cancelUpdate();
                    UpdateInstall.getInstance(context).cancellInstall();
                    controller.triggerUpdate(FotaReportCode.UPDATE_FAILED);
                    StorageUtil.save(context, DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_UPDATE_PACKAGE_FAIL);
                }else{
                    DialogActivity.showDialog(context, DialogActivity.DIAG_BLUETOOTH_ERROR);
                    retryFailTimes();
                }
            }

            // Counts only while the watch is connected. By the count read before incrementing, 0
            // to 3 only count, 4 to 10 also reset the installer status, and above 10 the update is
            // cancelled, reported failed and set idle. Example: the twelfth failure reads 11 and
            // cancels, still storing 12 until the next package zeroes it.
            private void retryFailTimes(){
                if(!FotaInvocation.isConnectedWatch()){
                    return;
                }
                int failTimes = StorageUtil.load(context, DMConstant.KEY_INSTALL_FAILED_TIMES, 0);
                if(failTimes > 10){
                    controller.cancelUpdate();
                    UpdateInstall.getInstance(context).cancellInstall();
                    controller.triggerUpdate(FotaReportCode.UPDATE_FAILED);
                    StorageUtil.save(context, DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_IDLE);
                }else if(failTimes > 3){
                    UpdateInstall.getInstance(context).resetStatus();
                }
                ++failTimes;
                StorageUtil.save(context, DMConstant.KEY_INSTALL_FAILED_TIMES, failTimes);
            }

            @Override
            public void installComplete() {
                MyLog.d("installComplete ZdmUpdateResultUtil.isUpdateInstalling" + ZdmUpdateResultUtil.isUpdateInstalling(context) +", FotaInvocation.canSendCmd(): " + FotaInvocation.canSendCmd());
                // The current version is saved just before the restart so that programUiFumo, run
                // later in the install-complete state, can compare it with the version then
                // reported.
                controller.triggerReport(FotaReportCode.INSTALL_COMPLETE);
                StorageUtil.save(context, DMConstant.PRE_DEVICE_VERSION_KEY(), DeviceInfoUtil.getVersion());
                StorageUtil.save(context, DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_INSTALL_COMPLETE);
                if(DeviceInfoUtil.isNeedSdcardPackage()) {
                    StorageUtil.save(context, DMConstant.KEY_LAST_INSTALL_IS_FULL_PKG, true);
                }
                ZdmUpdateResultUtil.setFotaNewPackage(false);
                // restartDevice is posted 500 ms later on this handler's looper rather than called
                // at once, after the report, status and flag above have been set.
                ZdmServiceHandler.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpdateInstall.getInstance(context).restartDevice();
                    }
                }, 500);

            }
        };
    }
}
