/*
 * Holds one enable flag; the no-argument constructor leaves it false, which means off.
 */
package com.yc.nadalsdk.bean;

public class AutoMood {
    private boolean enable;

    public AutoMood(boolean enable) {
        this.enable = enable;
    }

    public AutoMood() {
    }


    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
