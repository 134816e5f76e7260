package cn.dradaria.accountsdk.service;

import android.os.AsyncTask;

import cn.dradaria.accountsdk.aidl.INBAccountService;
import cn.dradaria.accountsdk.common.SDKLogUtils;

/**
 * Runs one service call off the main thread. The bound service is passed as the first execute()
 * argument, and as an AsyncTask each instance can be executed only once.
 */
public abstract class ServiceAsyncRequest extends AsyncTask<INBAccountService, Void, Void> {
    ServiceAsyncRequest() {
    }

    /**
     * handle request class that services for operations.
     *
     * @param params  INBAccountService
     * @return null
     */
    @Override
    protected Void doInBackground(INBAccountService... params) {
        // A task cancelled before it starts skips the service call entirely.
        if (isCancelled()) {
            return null;
        }
        try {
            SDKLogUtils.d("service api processing now!");
            processRequest(params[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * cancel the task.
     *
     */
    public void cancel() {
        super.cancel(true);
    }
    /**
     * process account service request.
     *
     * @param service  INBAccountService
     */
    protected abstract void processRequest(INBAccountService service);
}
