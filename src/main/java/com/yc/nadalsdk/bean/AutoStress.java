/*
 * Holds one enable flag; the no-argument constructor leaves it false, which means off.
 */
package com.yc.nadalsdk.bean;

public class AutoStress {
    private boolean enable;

    public AutoStress(boolean enable) {
        this.enable = enable;
    }

    public AutoStress() {
    }


    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
