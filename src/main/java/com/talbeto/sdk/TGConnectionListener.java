package com.talbeto.sdk;

import com.talbeto.sdk.bean.TGDevice;

/**
 * 连接状态改变监听器
 */
public interface TGConnectionListener {

    /**
     * 连接状态改变
     *
     * @param connectionState 新的连接状态
     * @param address         连接设备地址
     */
    void onConnectionStateChange(int connectionState, String address);

    /**
     * 连接设备遇到异常
     *
     * @param errorCode 异常码
     */
    void onError(int errorCode);

    /**
     * 已经连接，并完成了初始化
     *
     * @param device 准备好的设备
     */
    default void onReady(TGDevice device) {
        // Forwards to the deprecated overload so older listeners still receive onReady. Overriding
        // this method ends that forwarding. device must not be null here.
        onReady(device.getName(), device.getAddress(), device.getVersionCode(), device.isForceOTA());
    }

    /**
     * 已经连接，并完成了初始化
     *
     * @param deviceName           设备名
     * @param deviceConnectAddress 连接地址
     * @param deviceVersion        版本号
     * @param forceOTA             是否升级
     */
    @Deprecated
    default void onReady(String deviceName, String deviceConnectAddress, int deviceVersion, boolean forceOTA) {
    }
}
