/*
 * Callback interface through which a session reports its progress to a listener: sessions
 * starting, pausing, completing or aborting, package size and download progress, and errors.
 * notifyDownloadMetaAlertNeeded returns whether the download goes ahead; DDState moves to the meta
 * state on true and to terminate on false. The observer also supplies a status code and a
 * connection listener.
 */
package com.talletia.zdm.engine.session;

import com.talletia.zdm.framework.http.ConnectionListener;

public interface SessionObserver {
	void notifyDlSessionPaused();

	void notifyDlSessionStarted();

	void notifyDelayUpdate();

	boolean notifyDownloadMetaAlertNeeded(String total, String description);

	void notifyDownloadPkgSize(long downloadPkgSize);

	void notifyDmSessionStarted();

	void notifyFumoSessionCompleted();

	void notifyNoUpdatePackage();

	void notifyIntallProcess();

	void notifyPreStart();

	void notifyDlSessionCompleted();

	void notifyDmSessionCompleted();

	void notifyChangeCompletedFlag();

	void notifyDmSessionAbort();

	void notifyProgressBarNeeded(long totalSize);

	void notifyProgressBarChanged(long downloadProgress, long totalSize);

	void onNotifyMoAbort(int moOrder, int statusCode);

	void notifyDlSessionAbort(int reportCode);

	void notifyMoBroken(int errorCode);

	void notifyDlSessionSendNotification();

	String getStatusCode();

	ConnectionListener notifyCreateConnectionListener();
	
	public void notifySessionCurrentReportingChanged(boolean currentReporting);
}
