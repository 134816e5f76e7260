/*
 * Receives the outcome of an MMI dialog through the notify methods (typed input, yes or no, single
 * or multiple selection, cancel, timeout or an info message closing) and exposes the stored
 * results through the matching getters and status.
 */
package com.talletia.zdm.mmi;

import java.util.List;

public interface MmiObserverInterface {

    public boolean getInteractionRetern();

    public void updateObserver();

    public void notifyInputResult(String resultString);

    public int getStatus();

    public String getInputResult();

    public void notifyConfirmationResult(boolean yesOrNo);

    public int getSingleSelected();

    public void notfiySingleChoiceSelection(int selected);

    public List<String> getMultipleSelected();

    public void notifyMultipleChoiceSelection(List<String> selected);

    public void notifyCancelEvent();

    public void notifyTimeoutEvent();

    public void notifyInfoMsgClosed();
}
