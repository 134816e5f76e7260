/*
 * Carries one int switch state that is meant to be STATE_CLOSE or STATE_OPEN, though the
 * constructor and setter accept any int.
 */
package com.yc.nadalsdk.bean;

public class TimeFollowsAppSwitch {
    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPEN = 1;

    private int switchState;

    public TimeFollowsAppSwitch(int switchState) {
        this.switchState = switchState;
    }

    /**
     * The state defaults to 0, which equals STATE_CLOSE.
     */
    public TimeFollowsAppSwitch() {
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }
}
