/*
 * sendRequest makes one blocking POST with UpdateParam's headers and JSON body. It returns the
 * UTF-8 answer of a 200 response, or null for any other status or error. doCheck turns that string
 * into a CheckResult and reads null as a network failure. The connection in use sits in a volatile
 * field, so cancel can disconnect it from another thread.
 */
package com.talletia.mifavor.upgrade;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the upgrade server about this app: posts UpdateParam's request (its headers and JSON body)
 * and turns the answer into a CheckResult.
 */
public class HttpUpdateObserver {
    private static final String TAG = "UpdateUtils_HO";
    private static final int TIMEOUT = 20000;
    /** No answer from the server. */
    private static final int RESULT_NETWORK_ERROR = -2;
    /** An answer that is not the expected JSON. */
    private static final int RESULT_DATA_ERROR = -3;

    private volatile HttpURLConnection mConnection;

    public HttpUpdateObserver(Context context, UpdateUtils utils) {
    }

    /**
     * Blocking: returns the server's answer, or null when the request fails.
     */
    public String sendRequest(Context context, String url) {
        UpdateParam param = new UpdateParam(context);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            mConnection = connection;
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // UpdateParam's headers are set after the content type, so a Content-Type it sets
            // replaces this one.
            param.setRequestProperty(connection);
            // The body is written and closed before getResponseCode, which sends the request and
            // waits for the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(param.composePostRequest().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "sendRequest status " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[4096];
                int len;
                while ((len = in.read(bytes)) != -1) {
                    buffer.write(bytes, 0, len);
                }
                // The whole answer is buffered and decoded once, so a multi-byte character split
                // across two 4096-byte reads still decodes whole.
                return buffer.toString(StandardCharsets.UTF_8.name());
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "sendRequest failed", e);
            return null;
        } finally {
            // Clearing the field before disconnecting leaves a later cancel with nothing to close.
            HttpURLConnection connection = mConnection;
            mConnection = null;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void cancel() {
        // The field is read once into a local, so a finally block that clears it at the same time
        // cannot cause a null dereference.
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Never null: no answer gives result code -2, an answer that can't be read -3. Otherwise the
     * server's resultCode (1 or 2: a new version, 2 one that must be installed; 0: none) and the
     * first entry of its "result" list.
     */
    public static CheckResult doCheck(String json) {
        CheckResult result = new CheckResult();
        if (json == null) {
            result.setResultCode(RESULT_NETWORK_ERROR);
            return result;
        }
        try {
            JSONObject root = new JSONObject(json);
            // getInt throws when the code is missing or not a number, so such an answer becomes
            // -3; the other fields use opt calls and default to 0, false or "".
            int resultCode = root.getInt(CheckResult.RES_UPDATE_RESULT_CODE);
            result.setResultCode(resultCode);
            result.setResultMsg(root.optString(CheckResult.RES_UPDATE_RESULT_MSG));
            // A resultCode of 2 sets the force flag; 1 and 0 leave it false.
            result.setIsForceUpdate(resultCode == 2);
            JSONArray list = root.optJSONArray(CheckResult.RES_UPDATE_RESULT);
            // With a missing or empty list, only the code and the message are set.
            if (list != null && list.length() > 0) {
                JSONObject app = list.getJSONObject(0);
                result.setId(app.optInt(CheckResult.RES_UPDATE_ID));
                result.setIconURL(app.optString(CheckResult.RES_UPDATE_ICON_URL));
                result.setApkSize(app.optInt(CheckResult.RES_UPDATE_APK_SIZE));
                result.setVersion(app.optString(CheckResult.RES_UPDATE_VERSION_NAME));
                result.setVersionCode(app.optInt(CheckResult.RES_UPDATE_VERSION_CODE));
                // The download URL alone defaults to null instead of "", so a missing link reads
                // as null.
                result.setDownloadURL(app.optString(CheckResult.RES_UPDATE_DOWN_LOAD_URL, null));
                result.setPkgName(app.optString(CheckResult.RES_UPDATE_PCK_NAME));
                result.setAppName(app.optString(CheckResult.RES_UPDATE_APP_NAME));
                result.setApkMD5(app.optString(CheckResult.RES_UPDATE_APK_MD5));
                result.setNewInstall(app.optBoolean(CheckResult.RES_UPDATE_IS_NEW_INSTALL));
                result.setNotification(app.optBoolean(CheckResult.RES_UPDATE_IS_NOTIFICATION));
                result.setOneWordsAppDesc(app.optString(CheckResult.RES_UPDATE_WORDS_DESC));
                result.setReleaseNotes(app.optString(CheckResult.RES_UPDATE_RELEASE_NOTE));
                result.setStatus(app.optInt(CheckResult.RES_UPDATE_STATUS));
            }
        } catch (JSONException e) {
            Log.e(TAG, "doCheck: " + e.getMessage());
            // A fresh object drops any fields set before the parse failed, so a -3 result carries
            // no partial data.
            result = new CheckResult();
            result.setResultCode(RESULT_DATA_ERROR);
        }
        return result;
    }
}
