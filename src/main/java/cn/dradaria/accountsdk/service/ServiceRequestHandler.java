/*
 * Binds to the account app's service only when a request needs it, and runs each
 * ServiceAsyncRequest against the bound INBAccountService. A request sent while unbound waits in a
 * concurrent queue and starts a single bind. onServiceConnected stores the proxy, links a death
 * recipient, starts the disconnect timer task and drains the queue. Binder death or disconnect
 * resets the service and the connecting flag and drops queued requests, so the next sendRequest
 * binds again.
 */
package cn.dradaria.accountsdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.INBAccountService;
import cn.dradaria.accountsdk.common.SDKConfiguration;
import cn.dradaria.accountsdk.common.SDKLogUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ServiceRequestHandler
        implements ServiceConnection, IBinder.DeathRecipient, DisconnectHandler {

    private final Context mContext;
    private INBAccountService mService;
    private IBinder mBinder;
    private final ConcurrentLinkedQueue<ServiceAsyncRequest> mWaitingQueue;
    private DisconnectTimerTask mTimerTask ;
    private boolean mIsConnecting = false;

    public ServiceRequestHandler(Context context) {
        mContext = context;
        mWaitingQueue = new ConcurrentLinkedQueue<>();
        // The handler passes itself to the timer task as the DisconnectHandler, whose disconnect
        // and isConnectionFree it implements below.
        mTimerTask = new DisconnectTimerTask(this);
    }
    /**
     * This is synchronized with onServiceConnected, so a request can't be queued after the queue
     * was drained but before mService became visible.
     */
    public synchronized boolean sendRequest(ServiceAsyncRequest request) {
        if (isConnected()) {
            request.execute(mService);
        } else {
            mWaitingQueue.offer(request);
            connect();
        }
        return false;
    }

    private void handleWaitingQueue() {
        ServiceAsyncRequest req ;
        while ((req = mWaitingQueue.poll()) != null) {
            req.execute(mService);
        }
    }

    private synchronized void connect() {
        if (mService == null && !mIsConnecting) {
            mIsConnecting = true;
            // BIND_AUTO_CREATE lets the system create the service for this bind if it is not
            // already running.
            mContext.bindService(createAccessIntent(), this, Context.BIND_AUTO_CREATE);
        }
    }

    private boolean isConnected() {
        return mService != null;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (this) {
            mBinder = iBinder;
            mService = INBAccountService.Stub.asInterface(mBinder);
            mIsConnecting = false;
            try {
                // linkToDeath throws RemoteException if the remote process is already gone, and
                // the catch then resets state through binderDied.
                mBinder.linkToDeath(this, 0);
                mTimerTask.start();
                handleWaitingQueue();
            } catch (RemoteException e) {
                binderDied();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    private Intent createAccessIntent() {
        ComponentName component = new ComponentName("cn.dradaria.accounts",
                "cn.dradaria.accounts.nbaccountservice.NBAccountService");
        // The action comes from SDKConfiguration.isNewAccountIntent, while the explicit component
        // fixes the target package and class in both cases.
        String action = SDKConfiguration.isNewAccountIntent(mContext)?"cn.dradaria.accounts.NBACCOUNT_SERVICE" : "android.intent.action.NBAccountService";
        Intent intent = new Intent(action);
        intent.setComponent(component);
        return intent;
    }

    @Override
    public void binderDied() {
        SDKLogUtils.d("binderDied");
        mService = null;
        mIsConnecting = false;
        mWaitingQueue.clear();
        mTimerTask.cancel();
    }

    @Override
    public synchronized void disconnect() {
        SDKLogUtils.d("disconnect");
        if (mService != null) {
            mBinder.unlinkToDeath(this, 0);
            mContext.unbindService(this);
            mService = null;
            mIsConnecting = false;
            mWaitingQueue.clear();
        }
    }

    @Override
    public boolean isConnectionFree() {
        return mWaitingQueue.isEmpty();
    }
}
