package com.talletia.zdm.protocol.dm.controller;

import com.talletia.zdm.mmi.MmiConfirmationInterface;
import com.talletia.zdm.mmi.MmiObserverInterface;
import com.talletia.zdm.mmi.MmiSubject;

/**
 * Confirmation dialog that the MMI factory builds for the DM session, one per observer.
 */
public class AndroidConfirmationMmiDialog extends MmiSubject implements
		MmiConfirmationInterface {

	/**
	 * The observer passed here is kept in the field inherited from MmiSubject.
	 */
	public AndroidConfirmationMmiDialog(final MmiObserverInterface moi) {
		this.observer = moi;
	}

	// TODO need to implement this method for receive confirm dialog show result
	@Override
	public void setObserver(MmiObserverInterface moi) {

	}

	// TODO need to implement this method for show confirm dialog
	@Override
	public void display(String title, String message, String warningLevel,
			int timeOut) {

	}
}
