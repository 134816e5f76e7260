/*
 * Unbinds from the remote service after a period with no requests. A single process-wide instance
 * owns a background handler thread. Each trigger cancels the pending check and schedules a new one
 * after Consts.sUnBindServiceTimeout, so only the most recent trigger counts. When the check runs
 * and the listener reports an empty queue, it calls the listener's disconnect.
 */
package cn.dradaria.trafficcontrol.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import cn.dradaria.analytic.util.Consts;
import cn.dradaria.analytic.util.NeoLog;
import cn.dradaria.trafficcontrol.interfaces.IDisconnectListener;

public class DisconnectTask {
    private static final String TAG = DisconnectTask.class.getSimpleName();
    private static DisconnectTask sInstance;

    private Handler mDisconnectTaskHandler = null;
    private HandlerThread mDisconnectTaskHandlerThread = null;
    private IDisconnectListener mListener;

    private DisconnectTask(IDisconnectListener listener) {
        mListener = listener;
        mDisconnectTaskHandlerThread = new HandlerThread("unbind-remote-service-handler",
                Process.THREAD_PRIORITY_BACKGROUND);
        mDisconnectTaskHandlerThread.start();
        mDisconnectTaskHandler = new Handler(mDisconnectTaskHandlerThread.getLooper());
    }

    /**
     * The listener passed on the first call is kept for the life of the process; listeners passed
     * in later calls are ignored.
     */
    public static DisconnectTask getInstance(IDisconnectListener listener) {
        if (sInstance == null) {
            synchronized (DisconnectTask.class) {
                sInstance = new DisconnectTask(listener);
            }
        }
        return sInstance;
    }

    public void trigger(final Context context) {
        // Clearing first means repeated sends keep pushing the deadline back instead of stacking
        // several unbind checks.
        mDisconnectTaskHandler.removeCallbacksAndMessages(null);
        mDisconnectTaskHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && mListener.isConnectionFree()) {
                    //disconnect from service if no data sent at a given time
                    NeoLog.e(TAG, "unbind to remote service for too long not send data");
                    mListener.disconnect(context);
                }
            }
        }, Consts.sUnBindServiceTimeout);
    }
}
