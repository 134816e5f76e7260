/*
 * Pairs an on/off flag with an int warning limit, both plain mutable fields with no range check.
 */
package com.yc.nadalsdk.bean;

public class RemindConfig {

    private boolean enable;

    private int warningLimit;

    public RemindConfig(boolean enable, int warningLimit) {
        this.enable = enable;
        this.warningLimit = warningLimit;
    }

    /**
     * With this constructor, enable starts false and warningLimit starts at 0.
     */
    public RemindConfig() {
    }

    public boolean getEnable() {
        return enable;
    }

    public int getWarningLimit() {
        return warningLimit;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setWarningLimit(int warningLimit) {
        this.warningLimit = warningLimit;
    }
}
