/*
 * Sends one status report to a device-management server per reportStatusToServer call and returns
 * a status string. Each call builds a fresh MySessionContext from DLSyncml fields, sets alert,
 * correlator or device-info extension, observer and HTTP transport, then runs a DmSession. The
 * shared returnCode links observer and result: it is reset per call and changed only by
 * notifyMoBroken.
 */
package com.talletia.dlreport.manager;

import com.talletia.dlreport.MyDevDetial;
import com.talletia.dlreport.MyDevInfo;
import com.talletia.dlreport.MyDmAcc;
import com.talletia.dlreport.MySessionContext;
import com.talletia.dlreport.bean.DLSyncml;
import com.talletia.zdm.engine.session.SessionContext;
import com.talletia.zdm.engine.session.SessionObserver;
import com.talletia.zdm.engine.session.dm.DmSession;
import com.talletia.zdm.framework.http.ConnectionListener;
import com.talletia.zdm.framework.http.ConnectionManager;
import com.talletia.zdm.framework.http.ProxyConfig;

public class DLReportManager {

	public static DLReportManager dlReport;

	public static int count;

	public static DLReportManager getInstance() {
		if (dlReport == null) {
			dlReport = new DLReportManager();
		}
		return dlReport;
	}

	/**
	 * Stays "200" unless notifyMoBroken fires; notifyMoBroken(404) makes the call return "404".
	 */
	String returnCode = "200";
	private SessionObserver sessionObserver = new SessionObserver() {
		@Override
		public void notifyChangeCompletedFlag() {
		}

		@Override
		public void notifyDelayUpdate() {
		}

		@Override
		public void notifyDlSessionAbort(int i) {

		}
 
		@Override
		public void notifyDlSessionCompleted() {
		}

		@Override
		public void notifyDlSessionPaused() {

		}
							
		@Override
		public void notifyDlSessionSendNotification() {

		}
 
		@Override
		public void notifyDlSessionStarted() {
	
		}

		@Override
		public void notifyDmSessionAbort() {
		}

		@Override
		public void notifyDmSessionCompleted() {
	
		}

		@Override
		public void notifyDmSessionStarted() {
		}

		@Override
		public boolean notifyDownloadMetaAlertNeeded(String s, String s1) {
			return false;
		}

		@Override
		public void notifyDownloadPkgSize(long l) {

		}

		@Override
		public void notifyFumoSessionCompleted() {
		}

		@Override
		public void notifyIntallProcess() {
		}

		@Override
		public void onNotifyMoAbort(int i, int i1) {

		}

		@Override
		public void notifyMoBroken(int i) {
			returnCode = i + "";
		}

		@Override
		public void notifyNoUpdatePackage() {

		}

		@Override
		public void notifyPreStart() {
		}

		@Override
		public void notifyProgressBarChanged(long l, long l1) {
		}

		@Override
		public void notifyProgressBarNeeded(long l) {
			
		}

		@Override
		public ConnectionListener notifyCreateConnectionListener() {
			return null;
		}

		@Override
		public String getStatusCode() {
			return null;
		}

		@Override
		public void notifySessionCurrentReportingChanged(boolean arg0) {
			
		}
	};

	public String reportStatusToServer(DLSyncml dlSyncml, boolean isDevInfo) {
		// Reset first so a broken code from an earlier report does not carry into this one.
		returnCode = "200";

		SessionContext context = new MySessionContext(new MyDmAcc(dlSyncml.getUrl(), dlSyncml.getPort()), new MyDevInfo(
				dlSyncml.getIMEI(), dlSyncml.getMan(), dlSyncml.getModel(), dlSyncml.getLang(), dlSyncml.getSwv(),
				dlSyncml.getStatus() + "", dlSyncml.getCorrelator()).getDevInfo(isDevInfo), new MyDevDetial(
				dlSyncml.getSwv()));

		// The alert type names the OMA DM firmware download-and-update operation, and the alert
		// data is the status turned into text.
		context.setAlertType("org.openmobilealliance.dm.firmwareupdate.downloadandupdate");
		context.setAlertData(dlSyncml.getStatus() + "");

		// With isDevInfo, the correlator travels inside the DevInfo extension and the context is
		// told to send it; otherwise it is set on the context directly.
		if (!isDevInfo) {
			context.setCorrelator(dlSyncml.getCorrelator());
		} else {
			context.setNeedDeviceInfoEx(true);
		}

		context.setSessionObserver(sessionObserver);

		ProxyConfig proxyConfig = null;
		// A proxy config is built only when an address is given; otherwise null is passed.
		if (dlSyncml.getProxyAddr() != null) {
			proxyConfig = new ProxyConfig(2);
			proxyConfig.setAddress(dlSyncml.getProxyAddr());
			proxyConfig.setPort(dlSyncml.getProxyPort());
		}
 
		context.setTransportAgent(ConnectionManager.getInstance().createHttpConnectionAgent(dlSyncml.getUrl(), proxyConfig));

		// returnCode is read right after doSession returns, so it reflects notifyMoBroken calls
		// made before then.
		new DmSession(context).doSession();

		return returnCode;
	}
}
