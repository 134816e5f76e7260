package com.talbeto.sdk;

import com.talbeto.sdk.bean.TGScanDevice;

/**
 * 扫描附近设备
 * <br> {@link #startScan()} 开始扫描
 * <br> {@link #stopScan()} 结束扫描
 * <br> {@link #setContainsKeyword(String)} 根据蓝牙设备名包含关键字过滤
 * <br> {@link #setFilterEmptyName(boolean)} 根据蓝牙设备名过滤去除空名称的设备
 * <br> 增加或移除扫描结果监听 {@link #addOnScanListener(OnScanListener)} {@link #removeOnScanListener(OnScanListener)}
 * <br> {@link #isScanning()} 获取是否在扫描设备状态
 */
@Deprecated
public interface TGScanner {

    /**
     * 设备扫描结果监听器
     */
    interface OnScanListener {
        /**
         * 扫描结果
         *
         * @param scanDevice 扫描设备信息
         */
        void onScanResult(TGScanDevice scanDevice);

        /**
         * 扫描完成
         */
        void onScanFinished();

        /**
         * 扫描出错
         *
         * @param errorCode 错误码
         */
        void onScanFailed(int errorCode);
    }

    /**
     * 开始扫描附近设备
     *
     * @return 开启扫描成功或失败
     * @see #addOnScanListener(OnScanListener)
     */
    boolean startScan();

    /**
     * 停止扫面附近蓝牙设备
     *
     * @return 是否成功
     */
    boolean stopScan();

    /**
     * 扫面过滤器，只有名称包含该关键字的设备才会被回调
     *
     * @param keyword 过滤关键字
     */
    void setContainsKeyword(String keyword);

    /**
     * 扫面过滤器，是否过滤名称为空的设备
     *
     * @param isFilter true 过滤名称为空的设备
     */
    void setFilterEmptyName(boolean isFilter);

    /**
     * 增加扫面监听器
     *
     * @param listener 扫面回调监听
     */
    void addOnScanListener(OnScanListener listener);

    /**
     * 删除扫面监听器
     *
     * @param listener 扫面回调监听
     */
    void removeOnScanListener(OnScanListener listener);

    /**
     * 查询是否在扫描状态
     *
     * @return 是否
     */
    boolean isScanning();
}
