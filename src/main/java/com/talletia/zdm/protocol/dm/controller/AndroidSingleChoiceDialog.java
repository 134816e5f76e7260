package com.talletia.zdm.protocol.dm.controller;

import com.talletia.zdm.mmi.MmiObserverInterface;
import com.talletia.zdm.mmi.MmiSingleChoiceInterface;
import com.talletia.zdm.mmi.MmiSubject;

public class AndroidSingleChoiceDialog extends MmiSubject implements
		MmiSingleChoiceInterface {

	public AndroidSingleChoiceDialog(final MmiObserverInterface moi) {
		this.observer = moi;
	}

	// TODO may be need to implement this method. Normally not
	@Override
	public void setObserver(MmiObserverInterface moi) {

	}

	// TODO will change the implementation of method for show single choice dialog
	@Override
	public void display(String title, String[] options, String selected,
            int timeOut) {
		
	}

	private Integer choosedItem = -1;
}
