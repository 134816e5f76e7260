/*
 * Sends ServiceRequest objects to a remote IDataTransfer service and keeps the binding to that
 * service alive only while it is in use. sendRequest either hands a request straight to a
 * background handler thread or, while no interface is bound, queues it and starts a bind through
 * connect. onServiceConnected then drains that queue onto the same thread. Every dispatch re-arms
 * DisconnectTask, which later calls disconnect once the queue is empty. Binder death and service
 * disconnection clear the interface and tear down the thread, and reconnect rebuilds the thread on
 * the next sendRequest.
 */
package cn.dradaria.trafficcontrol.binder;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.os.UserHandle;

import cn.dradaria.analytic.util.AppUtil;
import cn.dradaria.analytic.util.NeoLog;
import cn.dradaria.trafficcontrol.interfaces.IDataTransfer;
import cn.dradaria.trafficcontrol.interfaces.IDisconnectListener;
import cn.dradaria.trafficcontrol.service.DisconnectTask;
import cn.dradaria.trafficcontrol.service.ServiceRequest;

import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ServiceRequestHandler implements ServiceConnection, IBinder.DeathRecipient, IDisconnectListener {
    private static final String TAG = ServiceRequestHandler.class.getSimpleName();
    private IDataTransfer mDataTransfe = null;
    private Handler mRequestCacheHandler = null;
    private HandlerThread mRequestCacheHandlerThread = null;
    private BlockingQueue<ServiceRequest> mWaitingQueue;
    private Context mContext = null;
    private IBinder mBinder = null;
    /**
     * Set to false by binderDied and onServiceDisconnected; while false, sendRequest first calls
     * reconnect.
     */
    private boolean mIsServiceAvailable = true;
    private boolean mIsConnecting = false;
    private boolean mIsSystemUid = false;
    /**
     * These two fields throttle connect. recheckNo is reset only in onServiceConnected, so it
     * counts bind attempts that got no answer.
     */
    private long mConnectStartTime = 0;
    private int recheckNo = 0;

    public ServiceRequestHandler(Context context) {
        mContext = context.getApplicationContext();
        initData();
        NeoLog.i(TAG, "getInstance() mIsServiceAvailable:" + mIsServiceAvailable + ",mIsConnecting:"
                + mIsConnecting);
    }

    /**
     * Removes requests that are posted but not yet run, stops the thread and drops every queued
     * request, so nothing sent before the loss is delivered later.
     */
    private void close() {
        if (mRequestCacheHandlerThread != null) {
            mRequestCacheHandler.removeCallbacksAndMessages(null);
            mRequestCacheHandler = null;
            mRequestCacheHandlerThread.quit();
            mRequestCacheHandlerThread = null;
        }

        mWaitingQueue.clear();
        NeoLog.i(TAG, "close() mIsServiceAvailable:" + mIsServiceAvailable + ",mIsConnecting:"
                + mIsConnecting);
    }

    @TargetApi(17)
    private void connect() {
        NeoLog.i(TAG, "connect mIsConnecting:" + mIsConnecting + ",mDataTransfe:" + mDataTransfe);
        long currentTime = System.currentTimeMillis();
        // a pending connect is retried after 10s, at most 6 times
        if (mDataTransfe != null
                || (mIsConnecting && (currentTime - mConnectStartTime <= 10 * 1000 || recheckNo >= 6))) {
            return;
        }

        NeoLog.i(TAG, "connect");
        // Example: a bind starts at t=0 and gets no answer. A call at t=4000 returns early. A call
        // at t=12000 with recheckNo 1 binds again and moves the start time to 12000. Once
        // recheckNo reaches 6, calls return early until a connection resets it.
        mIsConnecting = true;
        mConnectStartTime = currentTime;
        recheckNo++;
        final Intent intent = new Intent();
        intent.setAction("cn.dradaria.trafficcontrol.service.TrafficControlService");
        // Picks the package that should handle the action; a sendBy value outside 1 to 4 leaves
        // the intent without a package.
        int sendBy = AppUtil.getSendBy(mContext);
        if (2 == sendBy) {
            intent.setPackage("cn.dradaria.neopush");
        } else if (1 == sendBy) {
            intent.setPackage("cn.dradaria.trafficcontrol");
        } else if (3 == sendBy) {
            intent.setPackage("cn.dradaria.neopush");
        } else if (4 == sendBy) {
            intent.setPackage("com.talletia.neopush");
        }

        // Binds as the current process user through reflection; if the method cannot be found or
        // invoked, this falls back to the plain bindService.
        if (mIsSystemUid) {
            try {
                Method method = ContextWrapper.class.getDeclaredMethod("bindServiceAsUser",
                        new Class[] {
                                Intent.class, ServiceConnection.class, int.class, UserHandle.class
                        });
                method.invoke(mContext, intent, ServiceRequestHandler.this, 1,
                        android.os.Process.myUserHandle());
            } catch (Exception e) {
                e.printStackTrace();
                mContext.bindService(intent, this, 1);
            }
        } else {
            // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running.
            mContext.bindService(intent, this, 1);
        }
    }

    /**
     * Runs with the object lock held, from onServiceConnected. Each request receives the newly
     * bound interface before it is posted. If the handler thread is gone, the request is removed
     * from the queue but never run.
     */
    private void handleWaitingQueue() {
        while (true) {
            ServiceRequest queuedRequest = mWaitingQueue.poll();
            if (queuedRequest == null) {
                NeoLog.i(TAG, "handleWaitingQueue have no ServiceRequest");
                return;
            }
            NeoLog.i(TAG, "handleWaitingQueue");
            //start a unbind task first
            DisconnectTask.getInstance(ServiceRequestHandler.this).trigger(mContext);
            queuedRequest.setDataTransfer(mDataTransfe);
            if (mRequestCacheHandler != null) {
                mRequestCacheHandler.post(queuedRequest);
            }
        }
    }

    /**
     * Rebuilds both the queue and the thread only when close has cleared the thread, so calling it
     * repeatedly is harmless.
     */
    private void initData() {
        if (null == mRequestCacheHandlerThread) {
            mWaitingQueue = new LinkedBlockingQueue<ServiceRequest>();
            mRequestCacheHandlerThread = new HandlerThread("sdk-request-cache",
                    Process.THREAD_PRIORITY_BACKGROUND);
            mRequestCacheHandlerThread.start();
            mRequestCacheHandler = new Handler(mRequestCacheHandlerThread.getLooper());
        }
    }

    private boolean isConnected() {
        return (mDataTransfe != null);
    }

    @Override
    public synchronized void binderDied() {
        mIsServiceAvailable = false;
        mDataTransfe = null;
        close();
        NeoLog.e(TAG, "client receive binderDied");
    }

    /**
     * Called from the DisconnectTask thread. mIsServiceAvailable stays true, so the next
     * sendRequest binds again through connect.
     */
    @Override
    public synchronized void disconnect(Context context) {
        NeoLog.i(TAG, "disconnect");
        if (mDataTransfe != null) {
            NeoLog.i(TAG, "disconnect unbindService");
            // The death recipient is removed before unbinding so that a voluntary unbind is not
            // later reported as binderDied.
            mBinder.unlinkToDeath(ServiceRequestHandler.this, 0);
            context.getApplicationContext().unbindService(this);
            mDataTransfe = null;
        }
    }

    @Override
    public boolean isConnectionFree() {
        return mWaitingQueue.isEmpty();
    }

    public boolean isServiceAvailable() {
        NeoLog.i(TAG, "getServiceAvailable:" + mIsServiceAvailable);
        return mIsServiceAvailable;
    }

    @Override
    public synchronized void onServiceConnected(ComponentName componentName, IBinder binder) {
        NeoLog.e(TAG, "onServiceConnected");
        // close may have quit the thread after an earlier loss, so it is restored before the queue
        // is drained.
        initData();
        mBinder = binder;
        mDataTransfe = IDataTransfer.Stub.asInterface(binder);
        mIsConnecting = false;
        recheckNo = 0;
        mIsServiceAvailable = true;
        try {
            // linkToDeath throws RemoteException if the remote process has already died; that case
            // is treated as a death.
            mBinder.linkToDeath(ServiceRequestHandler.this, 0);
            handleWaitingQueue();
        } catch (RemoteException e) {
            binderDied();
        }
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName componentName) {
        mIsServiceAvailable = false;
        mDataTransfe = null;
        close();
        NeoLog.e(TAG, "onServiceDisconnected");
    }

    /**
     * Only resets state and restores the thread; the actual bind happens in connect on the next
     * queued request.
     */
    public void reconnect() {
        if (!mIsServiceAvailable) {
            NeoLog.i(TAG, "reconnect After Upgrad or crash");
            mIsServiceAvailable = true;
            mIsConnecting = false;
            initData();
        }
    }

    /**
     * Returns false when the service was already marked available and true when a reconnect was
     * needed first.
     */
    public synchronized boolean sendRequest(ServiceRequest request) {
        NeoLog.i(TAG, "mIsServiceAvailable: " + mIsServiceAvailable);
        if (mIsServiceAvailable) {
            if (isConnected()) {
                NeoLog.i(TAG, "service is connected,post request to handler");
                //start a unbind task first
                DisconnectTask.getInstance(ServiceRequestHandler.this).trigger(mContext);
                request.setDataTransfer(mDataTransfe);
                mRequestCacheHandler.post(request);
            } else {
                NeoLog.i(TAG, "service is not connected,put request to mWaitingQueue");
                mWaitingQueue.offer(request);
                connect();
            }
            return false;
        } else {
            // After reconnect, mIsServiceAvailable is true, so the inner call takes the first
            // branch and cannot recurse again.
            reconnect();
            sendRequest(request);
            return true;
        }
    }

    public void setIsSystemUid(boolean isSystemUid) {
        mIsSystemUid = isSystemUid;
    }
}
