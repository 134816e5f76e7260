/*
 * Dialog showing a confirmation text and button, closed after a timeout.
 */
package com.talletia.zdm.mmi;

public interface MmiConfirmationInterface {

    public void display(final String sessionId, final String text, String button, int timeout);
}
