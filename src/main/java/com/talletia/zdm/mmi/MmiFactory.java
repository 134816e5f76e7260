/*
 * Creates the MMI dialogs. Each dialog kind gets the observer that the user's response is reported
 * to, while the progress indicator takes only its total step count.
 */
package com.talletia.zdm.mmi;

public interface MmiFactory {

    public MmiInputQueryInterface createInputQueryDlg(MmiObserverInterface observer);

    public MmiConfirmationInterface createConfirmationDlg(MmiObserverInterface observer);

    public MmiInfoMsgInterface createInfoMsgDlg(MmiObserverInterface observer);

    public MmiSingleChoiceInterface createSingleChoiceDlg(MmiObserverInterface observer);

    public MmiMultipleChoiceInterface createMultipleChoiceDlg(MmiObserverInterface observer);

    public MmiProgressInterface createProgress(int totalStep);
}
