/*
 * Carries one user interaction alert. The alert code and the texts are fixed in the constructor;
 * the display options are filled afterwards through setters. minLength has a getter but no setter,
 * so it always reads 0.
 */
package com.talletia.zdm.engine.protocol.dm;

/**
 * A user interaction alert (1100-1104): its texts and the options the server sent with it
 * (MINDT, MAXDT, DR, MAXLEN, IT, ET).
 */
public class ManagementOperationForUserAlert {
    private int alertCode;
    private String[] alerts;
    private String defaultResponse;
    /**
     * These stay 'A' and 'T' unless setInputType or setEchoType is called.
     */
    private char inputType = 'A';
    private char echoType = 'T';
    /**
     * The times and lengths are 0 until their setters are called.
     */
    private int minDisplayTime;
    private int maxDisplayTime;
    private int maxLength;
    /**
     * Has no setter anywhere in the class, so getMinLength always returns 0.
     */
    private int minLength;

    public ManagementOperationForUserAlert(int alertCode, String[] alerts) {
        this.alertCode = alertCode;
        // The array is stored as given, not copied, so getAlerts hands back the same array and any
        // change to it is seen here.
        this.alerts = alerts;
    }

    public int getAlertCode() {
        return alertCode;
    }

    public String[] getAlerts() {
        return alerts;
    }

    public String getDefaultResponse() {
        return defaultResponse;
    }

    public void setDefaultResponse(String defaultResponse) {
        this.defaultResponse = defaultResponse;
    }

    public char getInputType() {
        return inputType;
    }

    public void setInputType(char inputType) {
        this.inputType = inputType;
    }

    public char getEchoType() {
        return echoType;
    }

    public void setEchoType(char echoType) {
        this.echoType = echoType;
    }

    public int getMinDisplayTime() {
        return minDisplayTime;
    }

    public void setMinDisplayTime(int minDisplayTime) {
        this.minDisplayTime = minDisplayTime;
    }

    public int getMaxDisplayTime() {
        return maxDisplayTime;
    }

    public void setMaxDisplayTime(int maxDisplayTime) {
        this.maxDisplayTime = maxDisplayTime;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMinLength() {
        return minLength;
    }
}
