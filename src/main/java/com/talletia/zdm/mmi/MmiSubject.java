package com.talletia.zdm.mmi;

/**
 * Base of the MMI dialogs: the observer that hears the user's answer.
 */
public abstract class MmiSubject {
    protected MmiObserverInterface observer;

    public MmiSubject() {
    }

    public void setObserver(MmiObserverInterface observer) {
        this.observer = observer;
    }
}
