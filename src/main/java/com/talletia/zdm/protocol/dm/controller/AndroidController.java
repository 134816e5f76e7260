/*
 * Holds one shared Android controller built on the Controller base, with Android configuration,
 * storage and dialog factories. Session flags such as downloading, paused, reporting and cancel
 * live in fields. Download checks read saved keys through AndroidConfiguration. The
 * AndroidSessionController created here receives session callbacks and reads and clears these
 * flags through getInstance.
 */
package com.talletia.zdm.protocol.dm.controller;

import android.content.Context;

import com.talletia.zdm.controller.Controller;
import com.talletia.zdm.controller.DisplayManagerInterface;
import com.talletia.zdm.protocol.dm.configuration.AndroidConfiguration;
import com.talletia.zdm.protocol.dm.util.storage.AndroidStorageFactory;
import com.talletia.zdm.util.logger.Log;

public class AndroidController extends Controller {

	private static AndroidController me = null;
	Context context;
	boolean isDownloading;
	boolean sessionPaused;
	boolean needReport;
	boolean isReporting;
	boolean cancelSession;

	private AndroidSessionController sessionController;

	/**
	 * Only the first call's context is kept, and later calls ignore their argument. Wiring
	 * finishes under the lock, so other callers get a fully wired instance.
	 */
	public static synchronized AndroidController getInstance(Context context) {
		if (null == me) {

			me = new AndroidController(context, AndroidConfiguration
					.getInstance(context), new AndroidStorageFactory(context),
					new AndroidMmiFactory());
			me.setMmiController(new AndroidUIUEMmiController(context));
			me.sessionController = new AndroidSessionController(context);
			me.regsiterListeners(me.sessionController);
		}
		return me;
	}

	private AndroidController(Context context,
			AndroidConfiguration configuration,
			AndroidStorageFactory storageFactory, AndroidMmiFactory mmiFactory) {
		super(configuration, storageFactory, mmiFactory);
		this.context = context;
	}

	public boolean isDelayInstall() {
		return AndroidConfiguration.getInstance(context).loadBooleanKey(
				"delay_install", false);
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	public void setIsDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}

	public boolean isSessionPaused() {
		return sessionPaused;
	}

	public void setSessionPaused(boolean sessionPaused) {
		this.sessionPaused = sessionPaused;
	}

	@Override
	public DisplayManagerInterface getDisplayManager() {
		return null;
	}

	/**
	 * True only when the stored download state is 1 or 2 and isDlSession holds. For example, state
	 * 3, or a missing key read as 0, gives false.
	 */
	public boolean isDDDownloaded() {
		int session_state = AndroidConfiguration.getInstance(context)
				.loadIntKey("dl_session_state", 0);

		boolean dlIsDDDownloaded = session_state <= 2
				&& session_state >= 1;

		Log.debug(this, "dlIsDDDownloaded = " + dlIsDDDownloaded);

		return (dlIsDDDownloaded && isDlSession());
	}

	/**
	 * A missing fumo_phase key reads as 0, so no stored phase means this is not a download
	 * session.
	 */
	public boolean isDlSession() {
		Log.debug(this, "if it is a DlSession ");
		int fumoState = AndroidConfiguration.getInstance(context).loadIntKey(
				"fumo_phase", 0);
		Log.debug(this, "state = " + fumoState);
		return (2 == fumoState);
	}

	public boolean needToReport() {
		return needReport;
	}

	public AndroidSessionController getSessionController() {
		return sessionController;
	}

	/**
	 * Sets reporting before the base retry runs. The session controller's completion handler reads
	 * this flag and then clears it.
	 */
	public void requireReport() {
		isReporting = true;
		super.requireRetryReport();
	}

	public boolean isReporting() {
		return isReporting;
	}

	public void setReporting(boolean isReporting) {
		this.isReporting = isReporting;
	}

	public void setCancelSession(boolean cancel) {
		this.cancelSession = cancel;
	}

	public boolean isCancelSession() {
		return cancelSession;
	}

	/**
	 * Stores 401 as the code requireReportCode will return, before the base rejection runs.
	 */
	@Override
	public void rejectContinueSession() {
		sessionController.setStatusCode("401");
		super.rejectContinueSession();
	}

}
