package com.talbeto.sdk;

/**
 *  所有SDK API执行结果的回调，调用execute方法后触发
 *
 *  @param <T> 成功结果返回类型
 */
public interface TGCallback<T> {

    /**
     *  SDK API执行的回调，成功返回
     *
     * @param result 结果返回
     */
    void onSuccess(T result);

    /**
     *  SDK API执行的回调，失败返回
     *
     * @param throwable 异常信息
     */
    void onFailure(Throwable throwable);
}
