/*
 * Reports progress as the current step out of a total.
 */
package com.talletia.zdm.mmi;

public interface MmiProgressInterface {

    public void update(int currentStep, int totalStep);

}
