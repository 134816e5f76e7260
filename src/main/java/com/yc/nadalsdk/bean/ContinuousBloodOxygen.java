/*
 * Holds a single on/off flag for continuous blood oxygen; the no-argument constructor leaves it
 * false, meaning off.
 */
package com.yc.nadalsdk.bean;

public class ContinuousBloodOxygen {
    private boolean enable;//是否打开（true：打开，false：关闭）

    public ContinuousBloodOxygen(boolean enable) {
        this.enable = enable;
    }

    public ContinuousBloodOxygen() {
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
