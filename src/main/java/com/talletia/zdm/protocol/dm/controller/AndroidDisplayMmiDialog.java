package com.talletia.zdm.protocol.dm.controller;

import com.talletia.zdm.mmi.MmiInfoMsgInterface;
import com.talletia.zdm.mmi.MmiObserverInterface;
import com.talletia.zdm.mmi.MmiSubject;

/**
 * Information dialog that the MMI factory builds for the DM session, one per observer.
 */
public class AndroidDisplayMmiDialog extends MmiSubject implements
		MmiInfoMsgInterface {

	/**
	 * The observer passed here is kept in the field inherited from MmiSubject.
	 */
	public AndroidDisplayMmiDialog(final MmiObserverInterface moi) {
		this.observer = moi;
	}

	// TODO need to improve for show information without interrupting dialog show result
	@Override
	public void setObserver(MmiObserverInterface moi) {

	}

	// TODO need to implement this method for show information without interrupting dialog
	@Override
	public void display(String title, String infoMsg, int timeOut) {

	}
}
