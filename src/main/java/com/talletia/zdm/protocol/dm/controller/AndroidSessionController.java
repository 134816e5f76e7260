/*
 * Receives download-session callbacks and turns them into saved keys, flags on the
 * AndroidController singleton and notices to the FOTA bridge. Size and progress callbacks save
 * byte counts before asking the bridge to refresh. Abort callbacks record a status code that
 * requireReportCode later returns. A cancel requested on the controller turns confirm and install
 * callbacks into rejections run on a timer. onNotifyFumoSessionCOmpleted reads the reporting,
 * cancel and abort flags to choose its notice, then resets them all.
 */
package com.talletia.zdm.protocol.dm.controller;

import android.content.Context;

import com.talletia.zdm.application.service.ZdmServiceCaller;
import com.talletia.zdm.mos.fumo.FumoSessionAppListener;
import com.talletia.zdm.protocol.AndroidProtocolController;
import com.talletia.zdm.protocol.dm.FotaDmBridge;
import com.talletia.zdm.protocol.dm.configuration.AndroidConfiguration;
import com.talletia.zdm.protocol.dm.util.ParseDDdescription;
import com.talletia.zdm.util.DMConstant;
import com.talletia.zdm.util.DeviceInfoUtil;
import com.talletia.zdm.util.MyLog;
import com.talletia.zdm.util.StorageUtil;
import com.talletia.zdm.util.logger.Log;

import java.util.Timer;
import java.util.TimerTask;

public class AndroidSessionController implements FumoSessionAppListener {

	private Context context;
	private String statusCode;
	private boolean dmSessionAbort = false;
	private boolean isReporting = false;
	/**
	 * These are the abort codes notifyDlSessionAbort handles specially. Any other code is treated
	 * as a general download error.
	 */
	private static final int NETWORK_UNAVAILABLE = 503;
	private static final int MEMORY_INSUFFICIENT = 501;

	public AndroidSessionController(Context context) {
		this.context = context;
	}

	@Override
	public boolean onPreStartFumoDMSession() {
		return false;
	}

	/**
	 * The size is parsed first, so a non-numeric or null size throws NumberFormatException before
	 * anything is stored. It always returns false. If a cancel is pending, the session is rejected
	 * after a delay and the new package is not announced.
	 */
	@Override
	public boolean onConfirmDownload(String dDSize, String descriptionURL) {
		MyLog.d("onConfirmDownload ddsize: " + dDSize + ", dddescription: "
				+ descriptionURL);
		AndroidConfiguration
				.getInstance(context)
				.saveLongKey("total_size",
						Long.parseLong(dDSize));

		AndroidConfiguration.getInstance(context).saveStringKey(
				"dd_description", descriptionURL);
		ParseDDdescription parseDDdescription = ParseDDdescription
				.getInstance(context);
		parseDDdescription.splidDDdescription(descriptionURL);
		AndroidController controller = AndroidController.getInstance(context);
		if (controller.isCancelSession()) {
			cancelDownload();
		} else {
			((FotaDmBridge) AndroidProtocolController.getFotaBridge())
					.notifyNewPkg();
		}
		return false;
	}

	/**
	 * The rejection runs on the Timer's own thread about 900 ms later, after this callback has
	 * returned. The report flag is set before rejecting.
	 */
	private void cancelDownload() {

		Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Log.debug(this, "cancelDownload, postDelay start");
				AndroidController controller = AndroidController
						.getInstance(context);
				controller.setReport(true);
				controller.rejectContinueSession();
			}
		};
		timer.schedule(task, 900);

	}

	/**
	 * This uses the same delayed pattern as cancelDownload, but it rejects installing the
	 * downloaded file.
	 */
	private void cancelInstall() {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Log.debug(this, "cancelInstall, postDelay start");
				AndroidController controller = AndroidController
						.getInstance(context);
				controller.setReport(true);
				controller.rejectInstallMetaFile();
			}
		};
		timer.schedule(task, 900);

	}

	@Override
	public void onConfirmUpdate() {
		AndroidController.getInstance(context).setIsDownloading(false);
		AndroidController.getInstance(context).setDelayInstall(true);
		((FotaDmBridge) AndroidProtocolController.getFotaBridge())
				.notifyDownloadComplete();
	}

	@Override
	public void onNotifyDownloadPkgSize(long pkgSize) {

	}

	/**
	 * Both counters are saved and downloading is marked before the bridge is asked to refresh
	 * progress.
	 */
	@Override
	public void onNotifyProgress(long progress, long metaFileSize) {
		AndroidController.getInstance(context).setIsDownloading(true);
		AndroidConfiguration.getInstance(context).saveLongKey(
				"download_size", progress);
		AndroidConfiguration.getInstance(context).saveLongKey(
				"total_size", metaFileSize);
		((FotaDmBridge) AndroidProtocolController.getFotaBridge())
				.updateDownloadProgress();
	}

	@Override
	public void onNotifyMetaSize(long metaFileSize) {
		AndroidConfiguration.getInstance(context).saveLongKey(
				"total_size", metaFileSize);
		AndroidController.getInstance(context).setIsDownloading(true);
		((FotaDmBridge) AndroidProtocolController.getFotaBridge())
				.updateDownloadProgress();
	}

	/**
	 * This also marks the listener as reporting, which makes the completion handler start the UI
	 * session service. It returns null if no code has been set.
	 */
	@Override
	public String requireReportCode() {
		isReporting = true;
		return statusCode;
	}

	@Override
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public void notifityDlSessionPaused() {

	}

	/**
	 * Downloading is cleared first. A pending cancel then rejects the install after a delay;
	 * otherwise download completion is announced.
	 */
	@Override
	public void onNotifitydelayInstallMetaFile() {
		AndroidController.getInstance(context).setIsDownloading(false);
		if (AndroidController.getInstance(context).isCancelSession()) {
			cancelInstall();
		} else {
			((FotaDmBridge) AndroidProtocolController.getFotaBridge())
					.notifyDownloadComplete();
		}

	}

	@Override
	public void notifyDlSessionSendNotification() {

	}

	@Override
	public void onDismissProgressBarDialog() {

	}

	/**
	 * The flag skips the completion notice in onNotifyFumoSessionCOmpleted, because the network
	 * error has already been sent. That method clears it.
	 */
	@Override
	public void notifyDmSessionAbort() {
		MyLog.d("notifyDmSessionAbort");
		((FotaDmBridge) AndroidProtocolController.getFotaBridge())
				.notifyNetworkError();
		dmSessionAbort = true;

	}

	/**
	 * 409 is mapped to 401 before storing, so a 409 takes the general-error branch with "401"
	 * stored. 503 saves a restart flag and pauses instead of requesting a report, while 501 and
	 * all other codes request one. Downloading is cleared in every case.
	 */
	@Override
	public void notifyDlSessionAbort(int statusCode) {
		if (statusCode == 409) {
			statusCode = 401;
		}
		setStatusCode(Integer.toString(statusCode));
		if (statusCode == NETWORK_UNAVAILABLE) {
			setNeedToRestartDlSession();
			AndroidController.getInstance(context).setSessionPaused(true);
			((FotaDmBridge) AndroidProtocolController.getFotaBridge())
					.notifyError(11);

		} else if (statusCode == MEMORY_INSUFFICIENT) {
			setNeedToReport();
			((FotaDmBridge) AndroidProtocolController.getFotaBridge())
					.notifyLowMem();
		} else {
			setNeedToReport();
			((FotaDmBridge) AndroidProtocolController.getFotaBridge())
					.notifyDownloadError();
		}
		AndroidController.getInstance(context).setIsDownloading(false);
	}

	private void setNeedToRestartDlSession() {
		AndroidConfiguration.getInstance(context).saveBooleanKey(
				"need_to_restart_dlsession", true);
	}

	private void setNeedToReport() {
		AndroidController.getInstance(context).setReport(true);
	}

	/**
	 * When the device has changed, fumo_phase is reset to 0, which makes isDlSession and
	 * isDDDownloaded return false.
	 */
	@Override
	public void notifyReportSessionAbort(int statusCode) {

		MyLog.d("notifyReportSessionAbort errorCode: " + statusCode);
		setNeedToReport();
		setStatusCode(Integer.toString(statusCode));
		if (DeviceInfoUtil.isDeviceChanged(context)) {
			AndroidConfiguration.getInstance(context).saveIntKey(
					"fumo_phase", 0);
		}
	}

	/**
	 * start_install is saved as true and delayed install is cleared before the bridge is notified.
	 */
	@Override
	public void onNotifyInstall() {
		AndroidConfiguration.getInstance(context).saveBooleanKey(
				"start_install", true);
		AndroidController.getInstance(context).setDelayInstall(false);
		((FotaDmBridge) AndroidProtocolController.getFotaBridge())
				.notifyInstall();
	}

	@Override
	public void onNotifyFumoAbort(int sessionPhase, int errCode) {

	}

	@Override
	public void onNotifyNoUpdatePackage() {
		MyLog.d("onNotifyNoUpdatePackage");
		((FotaDmBridge) AndroidProtocolController.getFotaBridge())
				.notifyNoPkg();
	}

	@Override
	public void onNotifyDmSessionStarted() {

	}

	@Override
	public void onNotifyDmSessionCompleted() {

	}

	@Override
	public void onNotifySessionCurrentReportingChanged(boolean reporting) {

	}

	/**
	 * Order decides the notice. A controller report comes before a cancel, and the plain path runs
	 * only when no DM abort was seen. With a report, no-package is announced unless the stored
	 * FOTA status equals the package-failure value.
	 */
	@Override
	public void onNotifyFumoSessionCOmpleted() {
		if (AndroidController.getInstance(context).isReporting()) {
			int fotastatus = StorageUtil.load(context,
					DMConstant.FOTA_STATUS_KEY(), 0);
			MyLog.d("onNotifyFumoSessionCOmpleted isReporting fotaStatus= "
					+ fotastatus);
			if (fotastatus != DMConstant.FOTA_STATUS_VALUE_UPDATE_PACKAGE_FAIL) {
				((FotaDmBridge) AndroidProtocolController.getFotaBridge())
						.notifyNoPkg();
			}

		} else if (AndroidController.getInstance(context).isCancelSession()) {
			((FotaDmBridge) AndroidProtocolController.getFotaBridge())
					.notifyCancelled();
		} else if (!dmSessionAbort) {
			MyLog.d("onNotifyFumoSessionCOmpleted");
			if (isReporting) {
				MyLog.d("isReporting: " + isReporting);
				ZdmServiceCaller.getInstance(context).startServcieforUiFumoSession();
			} else {
				((FotaDmBridge) AndroidProtocolController.getFotaBridge())
						.notifyNoPkg();
			}
		}
		// All four flags are reset on every path, so nothing carries over into the next session.
		dmSessionAbort = false;
		AndroidController.getInstance(context).setReporting(false);
		AndroidController.getInstance(context).setCancelSession(false);
		isReporting = false;

	}

	@Override
	public void onChangeCompletedFlag() {

	}
}
