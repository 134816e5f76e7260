/*
 * Holds one process-wide ServiceRequestHandler and routes request bundles to the traffic-control
 * service. The bundle's request name picks the request type. Reports go as CommonInfoAsyncRequest.
 * Every other name, including the time and white-sheet queries, goes as NoCommonInfoSyncRequest.
 */
package cn.dradaria.analytic.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.dradaria.analytic.interfaces.RemoteDataCallback;
import cn.dradaria.analytic.util.BundleFactory;
import cn.dradaria.trafficcontrol.binder.ServiceRequestHandler;
import cn.dradaria.trafficcontrol.service.CommonInfoAsyncRequest;
import cn.dradaria.trafficcontrol.service.NoCommonInfoSyncRequest;

/**
 * Sends request bundles to the traffic-control service: reports one way, queries with a reply.
 */
public class ClientSdk {

    private static ClientSdk sInstance;
    private final ServiceRequestHandler mHandler;

    private ClientSdk(Context context) {
        mHandler = new ServiceRequestHandler(context);
    }

    /**
     * Only the first caller's context builds the handler; contexts passed later are ignored.
     */
    public static synchronized ClientSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ClientSdk(context);
        }
        return sInstance;
    }

    public void setIsSystemUid(boolean isSystemUid) {
        mHandler.setIsSystemUid(isSystemUid);
    }

    public void send(Bundle bundle, RemoteDataCallback callback) {
        // Calling equals on the constant means a bundle without a request key (null) takes the
        // sync branch instead of throwing.
        if (BundleFactory.REQUEST_REPORT.equals(bundle.getString(BundleFactory.KEY_REQUEST))) {
            mHandler.sendRequest(new CommonInfoAsyncRequest(bundle, callback));
        } else {
            mHandler.sendRequest(new NoCommonInfoSyncRequest(bundle, callback));
        }
    }
}
