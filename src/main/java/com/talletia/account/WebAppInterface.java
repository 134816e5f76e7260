package com.talletia.account;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * The object the login page reaches as "Android": it reports the page's result to ZTEAuthHtml's
 * handler, which finishes the page with that result.
 */
public class WebAppInterface {
    private final Handler mHandler;

    public WebAppInterface(Activity activity, Handler handler, String appId, String model, String imei) {
        mHandler = handler;
    }

    @JavascriptInterface
    public void loginSuccess(String accessToken) {
        mHandler.sendMessage(mHandler.obtainMessage(ZTEAuthHtml.WHAT_SUCCESS_EXIT, accessToken));
    }

    @JavascriptInterface
    public void loginFail(int errorCode, String errorMsg) {
        mHandler.sendMessage(mHandler.obtainMessage(ZTEAuthHtml.WHAT_FAIL_EXIT, errorCode, 0, errorMsg));
    }
}
