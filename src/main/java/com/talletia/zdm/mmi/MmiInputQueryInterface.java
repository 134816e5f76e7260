/*
 * Dialog asking the user for input, bounded by length, type and timeout.
 */
package com.talletia.zdm.mmi;

public interface MmiInputQueryInterface {

    public void display(final String sessionId, final String prompt,
            final int inputType, final int max,
            final int min, final int timeout, final int echo);
}
