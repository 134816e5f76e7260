package com.talbeto.sdk;

/**
 * 健康数据监听回调
 */
public interface TGHealthDataCallback {

    /**
     * 接收到数据开始
     */
    void onStart();

    /**
     * 接收到的数据
     *
     * @param healthData 健康数据
     */
    void onHealthData(Object healthData);

    /**
     * 接收到数据进度
     *
     * @param progress 进度
     */
    void onProgress(int progress);

    /**
     * 接收到的数据完成
     */
    void onCompleted();

    /**
     * 接收失败
     *
     * @param code 错误码
     * @param msg 错误信息
     */
    void onError(int code, String msg);
}
