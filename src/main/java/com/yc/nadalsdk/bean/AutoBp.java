/*
 * Holds a single on/off flag set by the constructor or the setter; the no-argument constructor
 * leaves it false.
 */
package com.yc.nadalsdk.bean;

public class AutoBp {
    private boolean enable;//是否打开（true：打开，false：关闭）

    public AutoBp(boolean enable) {
        this.enable = enable;
    }

    public AutoBp() {
    }


    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
