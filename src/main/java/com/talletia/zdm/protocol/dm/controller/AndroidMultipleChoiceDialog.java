package com.talletia.zdm.protocol.dm.controller;

import com.talletia.zdm.mmi.MmiMultipleChoiceInterface;
import com.talletia.zdm.mmi.MmiObserverInterface;
import com.talletia.zdm.mmi.MmiSubject;

import java.util.ArrayList;

/**
 * Multiple choice dialog that the MMI factory builds, one per observer. The default selection list
 * starts empty.
 */
public class AndroidMultipleChoiceDialog extends MmiSubject implements
		MmiMultipleChoiceInterface {
	private ArrayList<String> selectedArrayUser;
	private ArrayList<String> selectedArrayDefault = new ArrayList<String>();

	/**
	 * The observer passed here is kept in the field inherited from MmiSubject.
	 */
	public AndroidMultipleChoiceDialog(final MmiObserverInterface moi) {
		this.observer = moi;
	}

	// TODO may be need to implement this method. Normally not.
	@Override
	public void setObserver(MmiObserverInterface moi) {

	}

	// TODO need to implement this method for show multiple choice dialog
	@Override
	public void display(String title, String[] options, String selected,
			int timeOut) {
		
	}
}
