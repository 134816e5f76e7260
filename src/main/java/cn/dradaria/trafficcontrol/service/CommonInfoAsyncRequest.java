/*
 * Sends its Bundle to the bound service as a one-way call and reports the outcome through the
 * RemoteDataCallback.
 */
package cn.dradaria.trafficcontrol.service;

import android.os.Bundle;
import android.os.RemoteException;

import cn.dradaria.analytic.interfaces.RemoteDataCallback;
import cn.dradaria.analytic.util.NeoLog;
import cn.dradaria.trafficcontrol.interfaces.IDataTransfer;

public class CommonInfoAsyncRequest extends ServiceRequest {
    private static final String TAG = CommonInfoAsyncRequest.class.getSimpleName();

    private Bundle mInBundle;

    public CommonInfoAsyncRequest(Bundle inBundle, RemoteDataCallback callback) {
        super(callback);
        mInBundle = inBundle;
    }

    @Override
    protected void processRequest(IDataTransfer dataTransfe) {
        Bundle outBundle = new Bundle();
        // Without a callback, nothing is sent to the service at all.
        if (mCallback == null) {
            return;
        }

        try {
            mCallback.onStart();
            dataTransfe.transferAsync(mInBundle);
            // The one-way call returns no data, so onSuccess always receives the empty Bundle
            // created above.
            mCallback.onSuccess(outBundle);
        } catch (RemoteException e) {
            e.printStackTrace();
            NeoLog.e(TAG, "processRequest RemoteException");
            mCallback.onException(-1);
        }
    }
}
