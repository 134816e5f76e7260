package com.talbeto.sdk;

/**
 * 手表日志管理
 */
@Deprecated
public interface TGLogManager {

    /**
     * 手表日志相关的主动上传监听
     */
    interface Listener {

        /**
         * 响应了日志指令之后回调的接口，准备开始接收手表数据
         */
        void onStart();

        /**
         * 接收到手表返回的数据
         *
         * @param data 返回的数据
         */
        void onResponse(byte[] data);

        /**
         * 手表返回最后一段数据，返回数据完毕
         */
        void onCompleted();

        /**
         * 执行过程发生错误
         *
         * @param throwable 异常
         */
        void onError(Throwable throwable);
    }

    /**
     * 读取或导出日志文件数据
     * 如果要将上传的日志或数据保存为文件，请使用{@link #addListener}注册监听获取返回的数据后自行保存。
     *
     * @param logType 要导出的日志类型
     */
    default void export(int logType) {
        // Log type 1 gets flags 2 and every other type gets 0. The flags pass unchanged to
        // export(int, int). Data arrives only through listeners added with addListener.
        int flags = logType == 1 ? 2 : 0x00;
        export(logType, flags);
    }

    /**
     * 读取或导出日志文件数据
     * 如果要将上传的日志或数据保存为文件，请使用{@link #addListener}注册监听获取返回的数据后自行保存。
     *
     * @param logType 要读取或导出的日志类型
     * @param flags   控制标记
     */
    void export(int logType, int flags);

    /**
     * 强制终止导出
     */
    void abortExport();

    /**
     * 添加监听，用于接收请求日志时返回的数据
     *
     * @param listener 监听
     */
    void addListener(Listener listener);

    /**
     * 移除监听
     *
     * @param listener 要移除的实例
     */
    void removeListener(Listener listener);
}
