/*
 * Sends its Bundle to the bound service with a blocking call and passes the reply Bundle to the
 * RemoteDataCallback.
 */
package cn.dradaria.trafficcontrol.service;

import android.os.Bundle;
import android.os.RemoteException;

import cn.dradaria.analytic.interfaces.RemoteDataCallback;
import cn.dradaria.analytic.util.NeoLog;
import cn.dradaria.trafficcontrol.interfaces.IDataTransfer;

public class NoCommonInfoSyncRequest extends ServiceRequest {
    private static final String TAG = NoCommonInfoSyncRequest.class.getSimpleName();
    private Bundle mInBundle;

    public NoCommonInfoSyncRequest(Bundle inbundle, RemoteDataCallback callback) {
        super(callback);
        mInBundle = inbundle;
    }

    @Override
    protected void processRequest(IDataTransfer dataTransfe) {
        Bundle outBundle = new Bundle();
        if (mCallback == null) {
            return;
        }

        try {
            mCallback.onStart();
            // Blocks the request thread until the service replies; the Proxy fills outBundle from
            // the reply parcel.
            dataTransfe.transfer(mInBundle, outBundle);
            NeoLog.i(TAG, "transfer");
            mCallback.onSuccess(outBundle);
        } catch (RemoteException e) {
            e.printStackTrace();
            NeoLog.e(TAG, "processRequest RemoteException");
            // A RemoteException, such as a dead service, is reported as onException(-1) instead of
            // onSuccess.
            mCallback.onException(-1);
        }
    }
}
