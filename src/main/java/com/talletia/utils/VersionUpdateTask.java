/*
 * Asks a remote update server about a fixed package and, on the asynchronous path, opens the
 * returned download link. The constructor reads that package's installed version, then builds the
 * JSON request body and the header map from it. doInBackground posts them and keeps the parsed
 * reply in respJson, which onPostExecute then reads on the main thread. doSyncRequest performs the
 * same post on the calling thread and returns the download URL directly.
 */
package com.talletia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateTask extends AsyncTask<Void, Void, Boolean> {
    private static final String UPDATE_URL = "https://updates.example/AppUpgradeServer/api/singleUpdate";
    private static final String DeviceName = Build.DEVICE;
    private static final String AppName = "zteAccount";
    private static final String PkgName = "org.zx.AuthComp";
    private static final String TAG = "zteauth";
    private Activity activity;
    private String reqJson;
    private Uri uri;
    private JSONObject respJson;
    String version = "v1.0";
    String versionCode = "1";

    private HashMap<String, String> reqProps = new HashMap<>();

    /**
     * Order matters: getVersionInfo must run first because the body and the headers both read
     * version and versionCode, which otherwise stay at their v1.0 and 1 defaults.
     */
    public VersionUpdateTask(Activity activity) throws Exception {
        this.activity = activity;
        getVersionInfo(this.activity);
        this.reqJson = createReqJson().toString();
        createReqProps(this.activity);
    }
    /**
     * Leaves activity null; only onPostExecute reads it.
     */
    public VersionUpdateTask(Context context) throws Exception {
        getVersionInfo(context);
        this.reqJson = createReqJson().toString();
        createReqProps(context);
    }
    public String doSyncRequest() throws Exception
    {
        try {
            HttpPost http = new HttpPost(new Properties(), UPDATE_URL, this.reqJson, this.reqProps);
            // A non-200 status or missing body is only logged; execution still goes on to parse
            // the response.
            if (http.request().getStatus() == 200 && http.getResp() != null) {
            } else {
                Log.w(TAG, "checkVersion fail, status:" + http.getStatus());
            }

            this.respJson = new JSONObject(http.getResp());
            // resultCode 1 with a data array returns the first entry's downloadURL, resultCode 0
            // becomes an exception carrying resultMsg, and any other code returns null.
            if ("1".equals(this.respJson.getJSONObject("result").getString("resultCode")) && this.respJson.getJSONArray("data") != null) {
                JSONObject result = this.respJson.getJSONArray("data").getJSONObject(0);
                String uriString = result.getString("downloadURL");
                Log.w(TAG, "url:" + uriString);
                return uriString;
            } else if ("0".equals(this.respJson.getJSONObject("result").getString("resultCode"))) {
                throw new Exception("checkVersion server return:" + this.respJson.getJSONObject("result").getString("resultMsg"));
            }
            return null;
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    @Override
    protected Boolean doInBackground(Void... args) {
        if(this.reqJson == null) {
            return false;
        }
        try {
            HttpPost http = new HttpPost(new Properties(), UPDATE_URL, this.reqJson, this.reqProps);
            if (http.request().getStatus() == 200 && http.getResp() != null) {
            } else {
                Log.w(TAG, "checkVersion fail, status:" + http.getStatus());
                return false;
            }

            this.respJson = new JSONObject(http.getResp());
            if(this.respJson == null) {
                return false;
            }
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!result) {
            return;
        }
        try {
            // Only resultCode 1 with data opens anything: the first entry's downloadURL is sent as
            // an ACTION_VIEW intent through the stored activity; other codes and JSON errors end
            // silently.
            if ("1".equals(this.respJson.getJSONObject("result").getString("resultCode")) && this.respJson.getJSONArray("data") != null) {
                JSONObject version = this.respJson.getJSONArray("data").getJSONObject(0);
                uri = Uri.parse(version.getString("downloadURL"));
                Log.w(TAG,"uri:"+uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                return;
            }
        } catch(Exception e) {
            e.printStackTrace();
            return;
        }
    }

    private void getVersionInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // If the package is absent the exception is logged and version and versionCode keep
            // their defaults.
            PackageInfo pi = pm.getPackageInfo(PkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            version = pi.versionName;
            versionCode = String.valueOf(pi.versionCode);
        } catch(PackageManager.NameNotFoundException e) {
            Log.i(TAG, "authcomp is not installed");
            return;
        }
    }

    private void createReqProps(Context context) {

        reqProps.put("Content-Type", "application/json;charset=UTF-8");
        reqProps.put("version", version);
        reqProps.put("versioncode", versionCode);
        reqProps.put("imsi", "");
        reqProps.put("imei", "");
        reqProps.put("systemVersion", Build.VERSION.RELEASE);
        reqProps.put("device", DeviceName);
        reqProps.put("externalDevice","");
        reqProps.put("dpi", "");
        reqProps.put("clientLocale", context.getResources().getConfiguration().locale.getLanguage());
        // The timestamp is a 17-digit local time string down to milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        reqProps.put("timestamp", formatter.format(new Date()));
        // The token is derived from five header values already in the map, so it must be put last.
        reqProps.put("token", RequestTokenGen.getRequestToken(reqProps.get("device"), reqProps.get("imei"),
                reqProps.get("version"), reqProps.get("versioncode"), reqProps.get("timestamp")));
    }

    /**
     * The body is a JSON array holding one object; country, operator and extraAttributes are sent
     * empty.
     */
    private JSONArray createReqJson() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("version", version);
        params.put("versionCode", versionCode);
        params.put("device", DeviceName);
        params.put("appName", AppName);
        params.put("pkgName", PkgName);
        params.put("country", "");
        params.put("operator", "");
        params.put("extraAttributes", "");
        params.put("aliveUpdateChannel", "default");

        JSONArray jsonArr = new JSONArray();
        jsonArr.put(params);
        return jsonArr;
    }
}
