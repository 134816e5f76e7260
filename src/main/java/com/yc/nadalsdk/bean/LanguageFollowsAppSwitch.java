/*
 * Holds the switch state as an int rather than a boolean, meant to be STATE_CLOSE or STATE_OPEN.
 * The setter takes any int, and a default instance holds 0, which is closed.
 */
package com.yc.nadalsdk.bean;

public class LanguageFollowsAppSwitch {
    public static final int STATE_CLOSE = 0;//关
    public static final int STATE_OPEN = 1;//开
    private int switchState;

    public LanguageFollowsAppSwitch(int switchState) {
        this.switchState = switchState;
    }

    public LanguageFollowsAppSwitch() {

    }


    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

}
