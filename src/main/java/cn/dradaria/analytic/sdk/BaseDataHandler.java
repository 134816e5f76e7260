/*
 * Default do-nothing implementation of IDataHandler that subclasses override. setRequestParams
 * only stores the delegate handler and the Android Handler in protected fields for subclasses to
 * read. insert returns -1 without storing anything, and both send methods ignore their arguments.
 */
package cn.dradaria.analytic.sdk;

import android.content.Context;
import android.os.Handler;

import cn.dradaria.analytic.interfaces.IDataHandler;
import cn.dradaria.analytic.interfaces.RemoteDataCallback;

import java.util.List;

/**
 * 处理接口数据的基类
 */

public class BaseDataHandler implements IDataHandler {

    protected IDataHandler mDataHandler = null;
    protected Handler mRequestCacheHandler = null;

    @Override
    public void setRequestParams(IDataHandler dataHandler, Handler requestCacheHandler) {
        mDataHandler = dataHandler;
        mRequestCacheHandler = requestCacheHandler;
    }

    @Override
    public synchronized long insert(Context context,List<String> contexts,boolean isSystemUid) {
        // -1 means nothing was stored; BinderDataHandler overrides this and returns 0.
        return -1;
    }

    @Override
    public void sendtoTraffic(Context context,List<String> contexts,boolean isSystemUid) {

    }

    @Override
    public void sendWhiteToTraffic(Context context,RemoteDataCallback callback) {

    }

}
