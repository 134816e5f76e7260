/*
 * Forwards a getSettingAccountInfo call to the bound INBAccountService and passes the caller's
 * listener through with it.
 */
package cn.dradaria.accountsdk.service;

import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.IGetSettingAccountInfoListener;
import cn.dradaria.accountsdk.aidl.INBAccountService;

public class GetSettingAccountInfoAsyncRequest extends ServiceAsyncRequest {
    private final IGetSettingAccountInfoListener mListener;

    public GetSettingAccountInfoAsyncRequest(IGetSettingAccountInfoListener listener) {
        this.mListener = listener;
    }

    @Override
    public void processRequest(INBAccountService service) {
        try {
            service.getSettingAccountInfo(mListener);
        } catch (RemoteException e) {
            // This is only printed, so the listener gets no callback when the remote call fails
            // here.
            e.printStackTrace();
        }
    }
}
