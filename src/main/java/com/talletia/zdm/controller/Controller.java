/*
 * Gives the UI one entry point to the download-management engine. The constructors fetch the
 * Engine instance, configure it and start it, and the public methods turn user choices into engine
 * triggers or simple queries. Each method that starts a session first installs the EngineListener
 * stored by regsiterListeners, so regsiterListeners must be called before them or null is handed
 * to setListener. requestUiFumoSession also needs setMmiController beforehand, because it calls
 * the MMI controller without a null check.
 */
package com.talletia.zdm.controller;

import com.talletia.zdm.engine.Engine;
import com.talletia.zdm.engine.EngineListener;
import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.engine.session.dl.media.Media;
import com.talletia.zdm.framework.http.ConnectionListener;
import com.talletia.zdm.mmi.MmiFactory;
import com.talletia.zdm.util.logger.Log;
import com.talletia.zdm.util.storage.StorageFactoryInterface;

import java.util.List;

public abstract class Controller {
    /**
     * Set once by createSyncEngine; the other methods use it without a null check.
     */
    protected Engine engine;// synch engine

    /**
     * Distinct screen identifiers, numbered 0 to 7.
     */
    public static final int HOME_SCREEN_ID = 0;
    public static final int CONFIGURATION_SCREEN_ID = 1;
    public static final int LOGIN_SCREEN_ID = 2;
    public static final int SIGNUP_SCREEN_ID = 3;
    public static final int ACCOUNT_SCREEN_ID = 4;
    public static final int ABOUT_SCREEN_ID = 5;
    public static final int ADVANCED_SETTINGS_SCREEN_ID = 6;
    public static final int DEV_SETTINGS_SCREEN_ID = 7;
    private MmiController mmiController;
    /**
     * Install decision codes 0 to 3; the three non-zero names match acceptInstallMetaFile,
     * rejectInstallMetaFile and delayInstallMetaFile.
     */
    public static final int notInstall = 0;
    public static final int acceptInstall = 1;
    public static final int rejectInstall = 2;
    public static final int delayInstall = 3;

    /**
     * Null until regsiterListeners is called.
     */
    private EngineListener sessionController;

    public MmiController getMmiController () {
        return mmiController;
    }

    public void setMmiController (MmiController mmiController) {
        this.mmiController = mmiController;
    }

    public abstract DisplayManagerInterface getDisplayManager();

    /**
     * createSyncEngine is public and not final, so an override runs here before a subclass's field
     * initializers and sees those fields at their defaults.
     */
    protected Controller (Configuration config, StorageFactoryInterface storageFactory, MmiFactory mmiFactory) {
        createSyncEngine(config, storageFactory, mmiFactory);
    }

    /**
     * Same as above, but the engine is started with the given ConnectionListener.
     */
    protected Controller (Configuration config, StorageFactoryInterface storageFactory, MmiFactory mmiFactory,
            ConnectionListener l) {
        createSyncEngine(config, storageFactory, mmiFactory, l);
    }

    private void showWaitingDialog () {
        mmiController.showWaitingDialog();
    }

    /**
     * Indicate to continue with the FUMO/Data Download session.
     */
    public void acceptContinueSession () {
        // Passing true lets the waiting session go on; rejectContinueSession passes false instead.
        engine.triggerContinueSession(true);
    }

    public void rejectContinueSession () {
        engine.triggerContinueSession(false);
    }

    public void cancelDownload () {
        // Only signals the engine; no dialog is shown or dismissed here.
        engine.triggerUserCancelledSession();
    }

    /**
     * Makes no engine call, so the session keeps its current state.
     */
    public void rejectCancelDownload () {
    }

    public void requestCiFumoSession () {
        // This alert type marks a device-initiated firmware update request, unlike the
        // user-request type used by requestUiFumoSessionSkipWaiting.
        engine.setListener(sessionController);
        engine.triggerFumoSession("org.openmobilealliance.dm.firmwareupdate.devicerequest");
    }

    public void requestUiFumoSession () {
        // Throws NullPointerException if setMmiController has not been called.
        showWaitingDialog();
        requestUiFumoSessionSkipWaiting();
    }

    /**
     * Same trigger without the waiting dialog, so it needs no MMI controller.
     */
    public void requestUiFumoSessionSkipWaiting () {
        engine.setListener(sessionController);
        engine.triggerFumoSession("org.openmobilealliance.dm.firmwareupdate.userrequest");

    }

    public void requireRetryReport () {
        engine.setListener(sessionController);
        // The second argument is passed as null.
        engine.triggerReportSession("org.openmobilealliance.dm.firmwareupdate.downloadandupdate", null);
    }

    /**
     * Behaves like acceptContinueSession apart from the log line.
     */
    public void acceptInstallMetaFile () {
        Log.info(this, "accept install");
        engine.triggerContinueSession(true);
    }

    public void rejectInstallMetaFile () {
        Log.info(this, "reject install");
        // The cancel flag is set before the waiting session is released with false;
        // delayInstallMetaFile sends only the false, which is the sole difference between the two.
        engine.triggerUserCancelledSession();
        engine.triggerContinueSession(false);
    }

    public void delayInstallMetaFile () {
        Log.info(this, "delay install");
        engine.triggerContinueSession(false);
    }

    public void requireResumeSession () {
        engine.resume();
    }

    public void requestRestartDlSession () {
        engine.setListener(sessionController);
        engine.triggerStartDDSession("org.openmobilealliance.dm.firmwareupdate.userrequest", null);
    }

    public void requirePauseSession (boolean isUserCancelled) {
        engine.pause(isUserCancelled);
    }

    public Engine createSyncEngine (Configuration config, StorageFactoryInterface storageFactory,
            MmiFactory mmiFactory) {
        // Only the first call configures the engine; a later call returns the existing engine and
        // ignores its arguments. Config, storage and MMI factory are all set before start().
        if (engine == null) {
            engine = Engine.getInstance();
            Log.error(this, "the engine is: " + Engine.getInstance());
            engine.setConfig(config);
            engine.setStorageFactory(storageFactory);
            engine.setMmiFactory(mmiFactory);
            engine.start();
        }
        return engine;
    }

    public Engine createSyncEngine (Configuration config, StorageFactoryInterface storageFactory,
            MmiFactory mmiFactory, ConnectionListener l) {
        if (engine == null) {
            engine = Engine.getInstance();
            engine.setConfig(config);
            engine.setStorageFactory(storageFactory);
            engine.setMmiFactory(mmiFactory);
            Log.error(this, "create engine with connectionListener!");
            engine.start(l);
        }
        return engine;
    }

    /**
     * Stores the listener only; it takes effect at the next session trigger.
     */
    public void regsiterListeners (EngineListener sessionController) {
        this.sessionController = sessionController;
    }

    public void regsiterDeviceInfoEx (List<String> fumoVuersions) {
        engine.regsiterDeviceInfoEx(fumoVuersions);
    }

    public void unRegsiterDeviceInfoEx () {
        engine.unRegsiterDeviceInfoEx();
    }

    public void registerManagementObject(String mdmAppId, String mdmPid) {
        engine.registerManagementObject(mdmAppId, mdmPid);
    }

    public boolean isFumoExecuteSuccess () {
        return engine.isFumoExecuteSuccess();
    }

    public boolean isEngineBusy () {
        Log.debug(Controller.this, "engine is busy ? " + engine.isBusy());
        return engine.isBusy();
    }

    public void setDelayInstall (boolean delayInstall) {
        // The log reads the key back with default true, showing the value that was actually
        // stored.
        engine.getConfig().saveBooleanKey("delay_install", delayInstall);
        Log.debug(this, " delayIntall is " + engine.getConfig().loadBooleanKey("delay_install", true)
                + "  after save to " + delayInstall);
    }

    public void setReport (boolean report) {
        if (report) {
            Log.debug(this, "need to report");
        } else {
            Log.debug(this, "not need to report");
        }
        // Logs first, then forwards the flag unchanged.
        engine.setReport(report);
    }

    public Media getMedia () {
        return engine.getMedia();
    }
}
