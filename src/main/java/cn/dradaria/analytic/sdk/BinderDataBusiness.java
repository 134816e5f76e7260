/*
 * Wraps calls to a BinderDataHandler in runnables and runs them on the supplied executor, or
 * inline on the caller's thread when setParams gave none. setParams must come first, because every
 * runnable dereferences mHandler. The first report of an instance also triggers fetchServerTime
 * before its insert.
 */
package cn.dradaria.analytic.sdk;

import android.content.Context;

import cn.dradaria.analytic.interfaces.RemoteDataCallback;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Runs the binder data handler's requests on its executor; the server time is fetched once,
 * before the first report.
 */
public class BinderDataBusiness {

    private ExecutorService mExecutor;
    private BinderDataHandler mHandler;
    /**
     * Set to true before the fetch runs, so only the first report of this instance asks for the
     * server time, even if that fetch fails.
     */
    private boolean mTimeFetched = false;

    public void setParams(ExecutorService executor, BinderDataHandler handler) {
        mExecutor = executor;
        mHandler = handler;
    }

    public void fetchWhiteSheet(final Context context, final RemoteDataCallback callback) {
        run(new Runnable() {
            @Override
            public void run() {
                mHandler.fetchWhiteSheet(context, callback);
            }
        });
    }

    public void sendToTrafficControl(final Context context, long launchTime, final List<String> contexts,
                                     final boolean isSystemUid) {
        run(new Runnable() {
            @Override
            public void run() {
                if (!mTimeFetched) {
                    mTimeFetched = true;
                    mHandler.fetchServerTime(context);
                }
                // The time request is issued before the insert in the same runnable, so on a
                // single-thread executor the offset request always goes out first.
                mHandler.insert(context, contexts, isSystemUid);
            }
        });
    }

    /**
     * With no executor the work runs synchronously and blocks the caller.
     */
    private void run(Runnable r) {
        if (mExecutor != null) {
            mExecutor.execute(r);
        } else {
            r.run();
        }
    }
}
