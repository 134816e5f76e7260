package com.talbeto.sdk;

/**
 * 手表命令，包含{@link #execute}和{@link #cancel}方法。
 * 调用{@link #execute}方法开始执行命令，调用{@link #cancel}方法可取消命令的执行。
 *
 */
public interface TGCommand<T> {

    /**
     *  开始执行命令
     *
     * @param callback 命令执行结果回调
     */
    void execute(TGCallback<T> callback);

    /**
     *  取消命令
     */
    void cancel();
}
