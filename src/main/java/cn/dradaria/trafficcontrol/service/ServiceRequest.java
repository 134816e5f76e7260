/*
 * Base class for work that runs against the bound service on the request handler thread.
 */
package cn.dradaria.trafficcontrol.service;

import cn.dradaria.analytic.interfaces.RemoteDataCallback;
import cn.dradaria.trafficcontrol.interfaces.IDataTransfer;

public abstract class ServiceRequest implements Runnable {

    private IDataTransfer mDataTransfer;
    protected RemoteDataCallback mCallback;

    public ServiceRequest(RemoteDataCallback callback) {
        mCallback = callback;
    }

    protected abstract void processRequest(IDataTransfer dataTransfe);

    @Override
    public void run() {
        // Uses the interface stored by setDataTransfer, which must be called before the request is
        // posted.
        processRequest(mDataTransfer);
    }

    public void setDataTransfer(IDataTransfer dataTransfe) {
        mDataTransfer = dataTransfe;
    }
}
