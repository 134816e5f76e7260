package com.talletia.zdm.protocol.dm.controller;

import com.talletia.zdm.mmi.MmiInputQueryInterface;
import com.talletia.zdm.mmi.MmiObserverInterface;
import com.talletia.zdm.mmi.MmiSubject;

/**
 * Input query dialog that the MMI factory builds for the DM session, one per observer.
 */
public class AndroidInputMmiDialog extends MmiSubject implements
		MmiInputQueryInterface {

	/**
	 * The observer passed here is kept in the field inherited from MmiSubject.
	 */
	public AndroidInputMmiDialog(final MmiObserverInterface moi) {
		this.observer = moi;
	}

	// TODO need to implement this method for receive confirm dialog show result
	@Override
	public void setObserver(MmiObserverInterface moi) {

	}

	// TODO need to implement this method for show input dialog
	@Override
	public void display(String title, String infoMsg, int inputType,
			int minLen, int maxLen, int defaultStrOrStrId, int timeOut) {

	}
	private String defaultString;
}
