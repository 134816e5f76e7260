package com.talletia.zdm.protocol.dm.controller;

import com.talletia.zdm.mmi.MmiConfirmationInterface;
import com.talletia.zdm.mmi.MmiFactory;
import com.talletia.zdm.mmi.MmiInfoMsgInterface;
import com.talletia.zdm.mmi.MmiInputQueryInterface;
import com.talletia.zdm.mmi.MmiMultipleChoiceInterface;
import com.talletia.zdm.mmi.MmiObserverInterface;
import com.talletia.zdm.mmi.MmiProgressInterface;
import com.talletia.zdm.mmi.MmiSingleChoiceInterface;

/**
 * Every create call returns a new dialog bound to the given observer, so dialogs are never shared
 * between observers.
 */
public class AndroidMmiFactory implements MmiFactory {

	/*
	 * Create confirmation dialog with specified observer
	 */
	@Override
	public MmiConfirmationInterface createConfirmationDlg(MmiObserverInterface moi) {
		return new AndroidConfirmationMmiDialog(moi);
	}

	/*
	 * Create information Dialog with specified observer
	 */
	@Override
	public MmiInfoMsgInterface createInfoMsgDlg(MmiObserverInterface moi) {
		return new AndroidDisplayMmiDialog(moi);
	}

	/*
	 * Create input query dialog with specified observer
	 */
	@Override
	public MmiInputQueryInterface createInputQueryDlg(MmiObserverInterface moi) {
		return new AndroidInputMmiDialog(moi);
	}

	/*
	 * Create single choice dialog with specified observer
	 */
	@Override
	public MmiSingleChoiceInterface createSingleChoiceDlg(MmiObserverInterface moi) {
		return new AndroidSingleChoiceDialog(moi);
	}

	/*
	 * Create multiple choice Dialog with specified observer
	 */
	@Override
	public MmiMultipleChoiceInterface createMultipleChoiceDlg(MmiObserverInterface moi) {
		return new AndroidMultipleChoiceDialog(moi);
	}

	/*
	 * Create a progress display
	 */
	@Override
	public MmiProgressInterface createProgress(int i) {
		return null;
	}

}
