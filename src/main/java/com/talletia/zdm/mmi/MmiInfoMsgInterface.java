/*
 * Dialog showing an informational message for a session, with a timeout.
 */
package com.talletia.zdm.mmi;

public interface MmiInfoMsgInterface {

    public void display(final String sessionId, final String text, int timeout);
}
