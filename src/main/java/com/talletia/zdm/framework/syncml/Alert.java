/*
 * Alert command that carries items plus an integer alert code and an optional correlator.
 */
package com.talletia.zdm.framework.syncml;

/**
 * Alert: the alert code is the Data element (1201 client-initiated session, 1226 generic alert,
 * 1222 next message, 1223 abort, 1100-1104 user interaction).
 */
public class Alert extends ItemizedCommand {
    public static final String COMMAND_NAME = "Alert";

    /**
     * 0 when the no-argument constructor is used.
     */
    private int data;
    private String correlator;

    public Alert() {
    }

    /**
     * Sets every field but the correlator, which stays null until setCorrelator; a null items
     * array leaves an empty list.
     */
    public Alert(CmdID cmdID, boolean noResp, Cred cred, int data, Item[] items) {
        setCmdID(cmdID);
        setNoResp(noResp);
        setCred(cred);
        this.data = data;
        setItems(items);
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public String getCorrelator() {
        return correlator;
    }

    public void setCorrelator(String correlator) {
        this.correlator = correlator;
    }
}
