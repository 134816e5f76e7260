package com.talletia.zdm.framework.syncml;

/**
 * Reference to the target URI of the command a Status or Results answers.
 */
public class TargetRef {
    private String value;
    private Target target;

    public TargetRef(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public Target getTarget() {
        return target;
    }
}
