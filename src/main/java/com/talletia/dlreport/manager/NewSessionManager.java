/*
 * Keeps a lazily created shared instance and a settable CmdCallback; triggerToServer returns "200"
 * for any DLSyncml without reading it.
 */
package com.talletia.dlreport.manager;

import com.talletia.dlreport.bean.DLSyncml;

public class NewSessionManager {
	public static NewSessionManager dlReport;
	private CmdCallback cmdCallback;
	public static int count;

	public static NewSessionManager getInstance() {
		if (dlReport == null) {
			dlReport = new NewSessionManager();
		}
		return dlReport;
	}

	public void setCmdCallback(CmdCallback callback) {
		this.cmdCallback = callback;
	}

	public String triggerToServer(DLSyncml dlSyncml) {
		return "200";
	}

	public interface CmdCallback {
		boolean replace(String oldval, String newval);
	}
}
