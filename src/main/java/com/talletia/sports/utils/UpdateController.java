/*
 * Serves as the upgrade-check callback. It supplies the IMSI and IMEI given at construction as
 * request arguments and turns each non-null result into an in-process broadcast carrying the
 * result code. Errors are only logged, so receivers of ACTION_UPDATE_APK hear nothing when a check
 * fails.
 */
package com.talletia.sports.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talletia.mifavor.upgrade.CheckResult;
import com.talletia.mifavor.upgrade.UpdateUtils;
import com.talletia.sports.SportsApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateController extends UpdateUtils.UpdateCallbackController {
    private static final String TAG = "UpdateController";
    public static final String ACTION_UPDATE_APK = "com.talletia.sports.action.ACTION_UPDATE_APK";
    public static final String UPGRADE_CHECK_RESULT_CODE = "upgrade_check_result_code";
    /**
     * Filled once in the constructor and returned as is by getArgs, so any later change to it
     * reaches the next check.
     */
    private JSONObject args = new JSONObject();


    public UpdateController(String imsi, String imei) {
        try {
            args.put("IMSI", imsi);
            args.put("IMEI", imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getArgs() {
        return args;
    }

    @Override
    public void onResult(CheckResult checkResult) {
        Logs.d(TAG, "onResult() --- > checkResult = " + checkResult);
        if (checkResult == null)
            return;
        String versionName = checkResult.getVersion();
        int resultCode = checkResult.getResultCode();
        int versionCode = checkResult.getVersionCode();
        Context context = SportsApplication.sAppContext;
        // Without an application context the broadcast is skipped, but the result is still logged
        // below.
        if (context != null) {
            Intent intent = new Intent(ACTION_UPDATE_APK);
            intent.putExtra(UPGRADE_CHECK_RESULT_CODE, resultCode);
            // Reaches only receivers registered for ACTION_UPDATE_APK with this
            // LocalBroadcastManager. Only the result code travels with it, not the version name or
            // code.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        Logs.d(TAG, "onResult:  result: " + resultCode + " version code is " +
                versionCode + " version name is " + versionName);

    }

    @Override
    public void onError(String error) {
        Logs.d(TAG, "onError: " + error);
    }
}
