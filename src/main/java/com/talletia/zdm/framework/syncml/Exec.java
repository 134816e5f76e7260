/*
 * Exec command that carries items and an optional correlator, which stays null until setCorrelator
 * is called.
 */
package com.talletia.zdm.framework.syncml;

public class Exec extends ItemizedCommand {
    public static final String COMMAND_NAME = "Exec";

    private String correlator;

    public Exec() {
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    public String getCorrelator() {
        return correlator;
    }

    public void setCorrelator(String correlator) {
        this.correlator = correlator;
    }
}
