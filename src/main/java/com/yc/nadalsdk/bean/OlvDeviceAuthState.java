/*
 * Holds one integer authentication result taken from the constants below. The no-argument
 * constructor leaves it 0, which reads as AUTH_PASSED.
 */
package com.yc.nadalsdk.bean;

public class OlvDeviceAuthState {
    public static final int AUTH_PASSED = 0;//0-服务器校验通过，且设备认证通过
    public static final int SERVER_AUTH_FAILED = 1;//1-服务器校验不通过
    public static final int DEVICE_NOT_AUTH = 2;//2-设备无认证
    public static final int DEVICE_AUTH_FAILED = 3;//3-服务器校验通过，设备认证不过
    /**
     * 0xff is 255, so the named codes are 0 to 3 and 255, and the values 4 to 254 have no constant
     * here.
     */
    public static final int DEVICE_TIME_EXCEPTION = 0xff;//其他-APP端与设备端校验不通过（时间异常）

    private int authState;

    public OlvDeviceAuthState(int authState) {
        this.authState = authState;
    }

    public OlvDeviceAuthState() {
    }

    public int getAuthState() {
        return authState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }
}
