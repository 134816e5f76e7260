package com.talbeto.sdk;

import com.talbeto.sdk.bean.TGDevice;

/**
 * 连接手表回调
 */
public interface TGConnectCallback {

    /**
     * 连接状态改变
     *
     * @param address 连接的手表MAC地址
     * @param state   手表连接状态
     */
    void onConnectStateChange(String address, int state);

    /**
     * 连接手表遇到异常
     *
     * @param address   连接的手表MAC地址
     * @param errorCode 异常码
     */
    void onError(String address, int errorCode);

    /**
     * 手表连接上，可以进入可使用状态
     *
     * @param device 准备完成的设备对象
     */
    void onReady(TGDevice device);

}
