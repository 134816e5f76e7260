package com.talbeto.sdk;

/**
 * 用于接收请求日志时返回的数据
 */
@Deprecated
public interface TGResponseListener {

    /**
     * {@link #onResponse(byte[], int) }参数type类型一：数据文件
     */
    int TYPE_DATA = 0x00;
    /**
     * {@link #onResponse(byte[], int) }参数type类型二：日志
     */
    int TYPE_LOG = 0x01;

    /**
     * 接收到日志
     *
     * @param data byte[]数据
     * @param type {@link #TYPE_DATA}和{@link #TYPE_LOG}
     */
    void onResponse(byte[] data, int type);
}
