/*
 * Starts the web login activity for a result and turns what it returns into one listener call.
 * auth must run first, because it stores the listener; the result arrives later only if the host
 * activity forwards its own onActivityResult here.
 */
package com.talletia.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Starts the web login page (ZTEAuthHtml) for a result and hands that result to the listener, as
 * AuthListenerActivity does for activities that extend it.
 */
public class ZTEAuthUtil {
    private static final String TAG = "zteauth";
    static final int REQUEST_CODE = 1212;

    private final String mAppId;
    private AuthListener mListener;

    public ZTEAuthUtil(String appId, Context context) {
        mAppId = appId;
    }

    public void auth(Activity activity, AuthListener listener) {
        mListener = listener;
        Intent intent = new Intent(activity, ZTEAuthHtml.class);
        intent.putExtra("appid", mAppId);
        intent.putExtra("model", Build.MODEL);
        intent.putExtra("imei", "");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are skipped, so a host can forward every result here;
        // with no stored listener nothing is reported.
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        Log.i(TAG, "onActivityResult resultCode:" + resultCode);
        // Any other result code, and RESULT_OK with null data, reaches no listener call.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String accessToken = data.getStringExtra("access_token");
            if (accessToken != null) {
                mListener.onZTEAuthSuccess(accessToken);
            } else {
                // RESULT_OK without an access token counts as an error; 4 is passed when the
                // intent holds no error_code.
                mListener.onZTEAuthError(data.getIntExtra("error_code", 4), data.getStringExtra("error_msg"));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mListener.onZTEAuthCancel();
        }
    }
}
