/*
 * An eagerly created singleton that builds one BinderDataHandler with a single-thread executor on
 * first use, then forwards white-sheet fetches and data sends to it.
 */
package cn.dradaria.analytic.sdk;

import android.content.Context;

import cn.dradaria.analytic.interfaces.RemoteDataCallback;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * Hands NubiaAnalytic's calls to the binder data handler.
 */
public class ComponentAgent {

    private static final ComponentAgent sInstance = new ComponentAgent();
    private BinderDataHandler mDataHandler;

    public static ComponentAgent getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so that concurrent first calls create only one handler and one executor; once
     * built, later calls change nothing.
     */
    public synchronized void setParams(Context context) {
        if (mDataHandler == null) {
            mDataHandler = new BinderDataHandler();
            mDataHandler.setExecutorService(Executors.newSingleThreadExecutor());
        }
    }

    /**
     * Every entry point calls setParams first, so callers need no separate initialization.
     */
    public void fetchWhiteSheet(Context context, RemoteDataCallback callback) {
        setParams(context);
        mDataHandler.sendWhiteToTraffic(context, callback);
    }

    public void sendData(Context context, List<String> contexts, boolean isSystemUid) {
        setParams(context);
        mDataHandler.sendtoTraffic(context, contexts, isSystemUid);
    }
}
