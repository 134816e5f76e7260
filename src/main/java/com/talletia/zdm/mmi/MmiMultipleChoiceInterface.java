/*
 * Dialog letting the user pick several choices, with a default and timeout.
 */
package com.talletia.zdm.mmi;

public interface MmiMultipleChoiceInterface {

    public void display(final String sessionId, final String[] choices,
            final String defaultItem, final int timeout);
}
