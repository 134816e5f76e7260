/*
 * Dialog letting the user pick one choice, with a default and timeout.
 */
package com.talletia.zdm.mmi;

public interface MmiSingleChoiceInterface {

    public void display(final String sessionId, final String[] choices,
            final String defaultItem, final int timeout);

}
