/*
 * Holds one integer state, meant to match one of the three constants below. The setter accepts any
 * int, and a no-argument instance holds 0, which is STATE_CLOSE.
 */
package com.yc.nadalsdk.bean;

public class FindWearState {
    public static final int STATE_CLOSE = 0;//关闭
    public static final int STATE_OPEN = 1;//打开
    public static final int STATE_DEVICE_CLOSE = 2;
    private int findWearState;

    public FindWearState(int findWearState) {
        this.findWearState = findWearState;
    }

    public FindWearState() {
    }

    public int getFindWearState() {
        return findWearState;
    }

    public void setFindWearState(int findWearState) {
        this.findWearState = findWearState;
    }
}
