package com.talletia.sports.callback;

/**
 * 基础回调接口
 */
public interface BaseCallBack<T> {
    /**
     * 成功返回给上层的数据
     */
    void onSuccess(T data);

    /**
     *失败的情况下的错误代码和原因
     */
    void onError(int errorCode, String msg);
}
