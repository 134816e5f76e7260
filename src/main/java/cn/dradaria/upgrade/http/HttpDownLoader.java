/*
 * Downloads an update package over HTTP into a ".temp" file on a background AsyncTask, resuming
 * with a Range request when that file already exists, and renames it to the final APK or ".patch"
 * name when done. HttpDownLoader keeps one DownLoadTask at a time; DownLoadTask.doInBackground
 * records the starting network type and calls handleDownload, which wraps doApkDownLoad in a
 * wait-and-retry loop for I/O failures. If the server answers with a JSON "code" of 2005 instead
 * of the file, tryDownSignKeyUseless asks HttpRequestManager for fresh version data and downloads
 * once more. All outcomes reach the caller only through IDownLoadListener callbacks and the
 * request's mState.
 */
package cn.dradaria.upgrade.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dradaria.upgrade.model.PostApkInfo;
import cn.dradaria.upgrade.model.VersionData;
import cn.dradaria.upgrade.util.CommonUtils;
import cn.dradaria.upgrade.util.InfoCollect;
import cn.dradaria.upgrade.util.NuLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpDownLoader {
    public static final String TAG = "HttpDownLoader";
    /**
     * Used only as the sleep in milliseconds between I/O-failure retries in handleDownload; the
     * socket timeouts are set separately in doApkDownLoad.
     */
    private static final int IO_TIME_OUT = 3500;
    /**
     * Upper bound on reconnect attempts per task. The counter is never reset, so the limit covers
     * both downloads a task may run.
     */
    private static final int RECONNECT_TIME = 2;
    /**
     * Internal result codes returned by doApkDownLoad and handleDownload, with 0 for success. They
     * are separate from the numbers such as 1000 or 2005 passed to onDownloadError.
     */
    private static final int ERROR_SPACE_NOTENOUGH = 1;
    private static final int ERROR_DNSHIJACK_DOUBT = 2;
    private static final int ERROR_SIGNKEY_USELESS = 3;
    private static final int ERROR_NET = 4;
    private static final int ERROR_HTTP_OTHER = 5;
    private static final int ERROR_IO_EXCEPTION = 6;
    private static final int ERROR_CANCEL_PAUSE = 7;
    private static final int ERROR_FILESYSTEM_ERROR = 8;
    /**
     * The most recent task; doDownLoad replaces it, so cancel and releaseDownload reach only the
     * latest download.
     */
    private DownLoadTask mDownLoadTask;
    private Context mContext;
    /**
     * Used by tryDownSignKeyUseless to re-query version data when the server rejects the signed
     * download.
     */
    HttpRequestManager mHttpRequestManager = new HttpRequestManager();

    public HttpDownLoader(Context context) {
        mContext = context;
    }

    /**
     * cancel(true) interrupts the worker thread, which cuts short the retry sleep; the task then
     * stops at its next isCancelled check, and onCancelled marks the request PAUSE.
     */
    public void cancel() {
        if (mDownLoadTask != null) {
            mDownLoadTask.cancel(true);
        }
    }

    /**
     * A previous task is cancelled before the new one starts, so its onCancelled will still fire
     * onDownloadPause on that task's listener, possibly after the new task has begun.
     */
    public void doDownLoad(DownloadRequest request, IDownLoadListener listener,
            String authId, String authKey) {
        if (mDownLoadTask != null) {
            mDownLoadTask.releaseDownload();
        }
        mDownLoadTask = new DownLoadTask(request, listener, authId, authKey);
        // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queuing behind other
        // AsyncTasks on the serial executor. The Object argument is ignored by doInBackground.
        mDownLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object());
    }

    public void releaseDownload() {
        if (mDownLoadTask != null) {
            mDownLoadTask.releaseDownload();
        }
    }

    /**
     * Runs one download request. Every listener callback except onDownloadPause is made from the
     * worker thread, so listeners that touch UI must switch threads themselves.
     */
    private class DownLoadTask extends AsyncTask<Object, Object, Object> {
        private DownloadRequest mRequest;
        private IDownLoadListener mListener;
        /**
         * Persists across loop passes in handleDownload. When the only change is a mobile
         * connection on a task that began with no network, none of the branches assigns it, so it
         * keeps its earlier value, which starts as true.
         */
        private boolean mNeedReconnect = true;
        /**
         * Counts reconnects made after I/O failures, compared against RECONNECT_TIME.
         */
        private int mReconnectTime = 0;
        /**
         * Network type seen when the task began: TYPE_MOBILE, TYPE_WIFI or -1. handleDownload uses
         * it to refuse continuing on mobile data a download that started on Wi-Fi.
         */
        private int mNetWork = -1;
        private String mAuthId;
        private String mAuthKey;

        public DownLoadTask(DownloadRequest request, IDownLoadListener listener,
                String authId, String authKey) {
            mRequest = request;
            mListener = listener;
            mAuthId = authId;
            mAuthKey = authKey;
        }

        public void releaseDownload() {
            cancel(true);
        }

        /**
         * Returns null; the result code is only logged, and success or failure has already been
         * signalled through the listener inside doApkDownLoad or handleDownload.
         */
        @Override
        protected Object doInBackground(Object... params) {
            String url = mRequest.getUrl();
            // Mobile is tested first, so if both checks report connected the task is recorded as a
            // mobile download.
            if (CommonUtils.getInstance().isMobileConnected(mContext)) {
                mNetWork = ConnectivityManager.TYPE_MOBILE;
            } else if (CommonUtils.getInstance().isWifiConnected(mContext)) {
                mNetWork = ConnectivityManager.TYPE_WIFI;
            } else {
                mNetWork = -1;
            }
            int res = handleDownload(url);
            NuLog.e(TAG, "downloader res:" + res);
            // Only the sign-key result leads to a second attempt; every other failure has already
            // been reported, and a cancelled task must not start new requests.
            if (!isCancelled() && res == ERROR_SIGNKEY_USELESS) {
                tryDownSignKeyUseless();
            }
            return null;
        }

        /**
         * Recovers from a server "code" of 2005 by fetching current version info with the stored
         * auth id and key. It then re-downloads only if the new request would save under the same
         * file name as the current one; otherwise, or if the re-query fails, it reports 2005.
         */
        private void tryDownSignKeyUseless() {
            NuLog.d(TAG, " TryDown SignKey Useless---");

            PostApkInfo postData = InfoCollect.getPostApkInfo(mContext);
            HttpRequestManager.ResultInfo resultInfo = mHttpRequestManager.getVersion(postData, mAuthId,
                    mAuthKey);
            // getVersion is a blocking network call, so cancellation is checked again before
            // anything is reported.
            if (isCancelled()) {
                return;
            }
            if (resultInfo == null) {
                NuLog.e(TAG, " SignKey Useless PostApkInfo NULL");
                mRequest.mState = DownloadRequest.State.ERROR;
                if (null != mListener && !isCancelled()) {
                    mListener.onDownloadError(2005);
                }
                return;
            }

            // Version data saying no update is due ends the task with 2004 before the error code
            // is even examined.
            if (null != resultInfo.versionData && !resultInfo.versionData.isUpdate()) {
                mRequest.mState = DownloadRequest.State.ERROR;
                if (null != mListener && !isCancelled()) {
                    mListener.onDownloadError(2004);
                }
                return;
            }
            if (resultInfo.erorCode == 0) {
                VersionData versionData = resultInfo.versionData;
                DownloadRequest downloadRequest = new DownloadRequest();
                downloadRequest.setApkUrl(versionData.getApkUrl());
                // A non-empty patch checksum marks the new request as a patch download, which
                // makes doApkDownLoad save it with a ".patch" suffix.
                if (versionData.getCheckSumPatch() != null
                        && !TextUtils.isEmpty(versionData.getCheckSumPatch())) {
                    downloadRequest.setCheckSumPatch(versionData.getCheckSumPatch());
                    downloadRequest.setIsPatch(true);
                } else {
                    downloadRequest.setIsPatch(false);
                }
                downloadRequest.setCheckSumNew(versionData.getCheckSumNew());
                downloadRequest.setDstVersion(versionData.getToVersionCode());
                downloadRequest.setFromVersion(versionData.getFromVersionCode());
                downloadRequest.setAppName(mRequest.getAppName());

                // The save name is derived from the request's fields, so equal names mean the same
                // target version. Only then are the patch flag, patch checksum and URL copied onto
                // mRequest, so the existing ".temp" file keeps its name.
                if (downloadRequest.getSaveFileName()
                        .equalsIgnoreCase(mRequest.getSaveFileName())) {
                    mRequest.setIsPatch(downloadRequest.getIsPatch());
                    mRequest.setCheckSumPatch(downloadRequest.getCheckSumPatch());
                    mRequest.setApkUrl(downloadRequest.getUrl());
                    if (isCancelled()) {
                        return;
                    }
                    // A second 2005 is reported as 2005; any other failure of this download has
                    // already been reported inside doApkDownLoad or handleDownload.
                    if (handleDownload(mRequest.getUrl()) == ERROR_SIGNKEY_USELESS) {
                        mRequest.mState = DownloadRequest.State.ERROR;
                        if (null != mListener && !isCancelled()) {
                            mListener.onDownloadError(2005);
                        }

                    }
                } else {
                    mRequest.mState = DownloadRequest.State.ERROR;
                    if (null != mListener && !isCancelled()) {
                        mListener.onDownloadError(2005);
                    }
                }
            } else {
                NuLog.e(TAG, "info errorCode!=0");
                mRequest.mState = DownloadRequest.State.ERROR;
                if (null != mListener && !isCancelled()) {
                    mListener.onDownloadError(2005);
                }
            }
        }

        /**
         * Runs one download and, while it ends in ERROR_IO_EXCEPTION, waits IO_TIME_OUT ms,
         * rechecks the network and retries up to RECONNECT_TIME times. For example, after three
         * I/O failures in a row, the first and second trigger reconnects and the third reports
         * 1000 and returns ERROR_NET.
         */
        private int handleDownload(String url) {
            if (isCancelled()) {
                return ERROR_CANCEL_PAUSE;
            }
            int res = doApkDownLoad(url, false);
            while (res == ERROR_IO_EXCEPTION) {
                if (isCancelled()) {
                    return ERROR_CANCEL_PAUSE;
                }
                try {
                    NuLog.e(TAG, "wait network change!!!");
                    Thread.sleep(IO_TIME_OUT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (isCancelled()) {
                        return ERROR_CANCEL_PAUSE;
                    }
                }
                boolean isMobile = CommonUtils.getInstance().isMobileConnected(mContext);
                boolean isWifi = CommonUtils.getInstance().isWifiConnected(mContext);
                NuLog.e(TAG, "handle IoException:isWifi:" + isWifi + ":isMobile"
                        + isMobile);
                // Wi-Fi always allows a retry; mobile only allows one if the task began on mobile.
                // A download that began on Wi-Fi and now has only mobile data is stopped with 1000
                // instead of using mobile data.
                if (!isWifi && !isMobile) {
                    mNeedReconnect = false;
                } else if (isWifi) {
                    mNeedReconnect = true;
                } else if (mNetWork == ConnectivityManager.TYPE_MOBILE && isMobile) {
                    mNeedReconnect = true;
                } else if (mNetWork == ConnectivityManager.TYPE_WIFI && isMobile) {
                    mNeedReconnect = false;
                }
                if (!mNeedReconnect) {
                    mRequest.mState = DownloadRequest.State.ERROR;
                    if (null != mListener && !isCancelled()) {
                        mListener.onDownloadError(1000);
                    }
                    return ERROR_NET;
                }
                // mReconnectTime is incremented before the retry, so RECONNECT_TIME of 2 permits
                // two retries after the first attempt.
                if (mReconnectTime < RECONNECT_TIME) {
                    mReconnectTime++;
                    NuLog.e(TAG, "ReconnectTime---" + mReconnectTime);
                    if (!isCancelled()) {
                        // Retries read the URL from mRequest instead of the url argument;
                        // tryDownSignKeyUseless sets mRequest's URL before calling, so the two
                        // match on that path.
                        res = doApkDownLoad(mRequest.getUrl(), false);
                    } else {
                        return ERROR_CANCEL_PAUSE;
                    }
                } else {
                    mRequest.mState = DownloadRequest.State.ERROR;
                    if (null != mListener && !isCancelled()) {
                        mListener.onDownloadError(1000);
                    }
                    return ERROR_NET;
                }
            }
            return res;
        }

        /**
         * Makes one HTTP attempt and returns an internal result code, reporting every non-I/O
         * failure to the listener itself. A plain IOException is not reported here, so
         * handleDownload can retry it. The isBreak flag only selects onResumeDownload over
         * onStartDownload; both calls in this class pass false.
         */
        private int doApkDownLoad(String downLoadUrl, boolean isBreak) {
            NuLog.d(TAG, "wifiConnected:"
                    + CommonUtils.getInstance().isWifiConnected(mContext));
            NuLog.d(TAG, "mobileConnected:"
                    + CommonUtils.getInstance().isMobileConnected(mContext));
            // This early exit reports 1000 even if the task is already cancelled, unlike most
            // other error paths.
            if (!CommonUtils.getInstance().isMobileConnected(mContext)
                    && !CommonUtils.getInstance().isWifiConnected(mContext)) {
                mRequest.mState = DownloadRequest.State.ERROR;
                NuLog.e(TAG, "no available network, download cancel.");
                if (null != mListener) {
                    mListener.onDownloadError(1000);
                }
                return ERROR_NET;
            }
            int res;
            long apkDoubleUrlConnection = 0;
            HttpURLConnection connection = null;
            try {
                long file = 0;
                // an existing temp file means the download is resumed from its end
                boolean hasTempFile;
                // Data is written to "<downloadPath><saveFileName>.temp" and renamed only on
                // completion, so an interrupted run leaves a partial file for the next attempt to
                // resume.
                File saveFileName = new File(mRequest.getDownloadPath()
                        + mRequest.getSaveFileName() + ".temp");

                if (saveFileName.exists()) {
                    hasTempFile = true;
                } else {
                    NuLog.i(TAG, "path:" + mRequest.getDownloadPath()
                            + mRequest.getSaveFileName() + ".temp");
                    if (!saveFileName.getParentFile().exists()) {
                        saveFileName.getParentFile().mkdirs();
                    }
                    hasTempFile = false;
                }
                URL url = new URL(downLoadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                // Connect waits up to 15 s and each read up to 5 s; a timeout raises an
                // IOException, which goes to the retry loop in handleDownload.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(5000);

                if (hasTempFile) {
                    file = saveFileName.length();
                    connection.setRequestProperty("RANGE", "bytes=" + file + "-");
                }
                if (!hasTempFile) {
                    // A fresh download only treats a 200 reply with Content-Type application/ausp
                    // as the file body. A 200 with any other type is read as a JSON object with a
                    // "code" field. A code of 2005 becomes ERROR_SIGNKEY_USELESS, and any other
                    // code reports 1004 without writing a file. Any other
                    // status code reports 1004.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String type = connection.getHeaderField("Content-Type");
                        if ("application/ausp".equals(type)) {
                            // The content length is only what this reply sends; file is added
                            // later so that progress is measured against the whole package.
                            apkDoubleUrlConnection = connection.getContentLength();
                            long restSpace = mRequest.getStorageLimit();
                            // A negative storage limit is clamped to 0 before asking whether
                            // enough space is free.
                            long needSpace = restSpace >= 0 ? restSpace : 0;
                            if (!CommonUtils.getInstance().isStorageEnough(needSpace)) {
                                NuLog.e(TAG, "down complete apk space not enough");
                                connection.disconnect();
                                mRequest.mState = DownloadRequest.State.ERROR;
                                if (null != mListener) {
                                    mListener
                                            .onDownloadError(1007);
                                }
                                return ERROR_SPACE_NOTENOUGH;
                            }
                            // On a fresh download file is 0, so the total equals the content
                            // length.
                            apkDoubleUrlConnection += file;
                            // The state test makes the start or resume callback fire only when the
                            // request moves into RUNNING. After an I/O retry the state is still
                            // RUNNING, so the listener is not told again.
                            if (mListener != null && mRequest.mState != DownloadRequest.State.RUNNING
                                    && !isBreak) {
                                mListener.onStartDownload();
                            }
                            if (mListener != null && mRequest.mState != DownloadRequest.State.RUNNING
                                    && isBreak) {
                                mListener.onResumeDownload();
                            }
                            mRequest.mState = DownloadRequest.State.RUNNING;
                            // The temp file did not exist on this path, so opening it in "rw" mode
                            // creates it and writing starts at offset 0.
                            RandomAccessFile randomAccessFile = new RandomAccessFile(
                                    saveFileName, "rw");
                            InputStream inputStream = connection.getInputStream();

                            int lastProgress = 0;
                            int read = -1;
                            int length = 40 * 1024;
                            float downloadSize = 0;
                            byte buffer[] = new byte[length];
                            // Cancellation is checked after each read, so the buffer read after a
                            // cancel is dropped; the partial file stays on disk for a later
                            // resume.
                            while ((read = inputStream.read(buffer)) != -1) {
                                if (isCancelled()) {
                                    break;
                                }
                                randomAccessFile.write(buffer, 0, read);
                                downloadSize += read;
                                if (null != mListener && !isCancelled()) {
                                    // Progress counts bytes from earlier runs plus this run over
                                    // the full size, using float division. For example, with 1000
                                    // bytes resumed, 9000 sent and 4000 read so far: (4000 + 1000)
                                    // / 10000 * 100 = 50. The callback fires only when the integer
                                    // percent changes.
                                    int progress = (int) (((downloadSize + file)
                                            / apkDoubleUrlConnection * 100));
                                    if (progress != lastProgress) {
                                        lastProgress = progress;
                                        mListener.onDownloadProgress(lastProgress);
                                    }
                                }
                            }
                            randomAccessFile.close();
                            inputStream.close();

                            // A cancelled run skips the rename and completion, and its result is
                            // replaced with ERROR_CANCEL_PAUSE at the end of the method.
                            if (!isCancelled()) {
                                mRequest.mState = DownloadRequest.State.COMPLETE;
                                String savePath = mRequest.getDownloadPath()
                                        + mRequest.getSaveFileName();
                                if (mRequest.getIsPatch()) {
                                    savePath = mRequest.getDownloadPath()
                                            + mRequest.getSaveFileName() + ".patch";
                                    saveFileName.renameTo(new File(savePath));
                                } else {
                                    saveFileName.renameTo(new File(savePath));
                                }
                                if (mListener != null) {
                                    mListener.onDownloadComplete(savePath);
                                }
                            }
                            // Set to 0 even if the loop stopped on cancel; the check after the
                            // finally block overrides it.
                            res = 0;
                        } else {

                            // The whole body is read as text and parsed as JSON to get the
                            // server's "code".
                            InputStream inputStream = connection.getInputStream();
                            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                                    inputStream);

                            String line;
                            StringBuilder result = new StringBuilder();
                            BufferedReader br = new BufferedReader(new InputStreamReader(
                                    bufferedInputStream));
                            while (null != (line = br.readLine())) {
                                result.append(line).append("\n");
                            }
                            String httpResponse = result.toString();
                            inputStream.close();
                            try {
                                JSONObject jsonObject = new JSONObject(httpResponse);
                                int errorCode = jsonObject
                                        .getInt("code");
                                if (errorCode == 2005) {
                                    NuLog.e(TAG, "sign key usless");
                                    res = ERROR_SIGNKEY_USELESS;
                                } else {
                                    mRequest.mState = DownloadRequest.State.ERROR;
                                    if (null != mListener && !isCancelled()) {
                                        mListener.onDownloadError(1004);
                                    }
                                    res = ERROR_HTTP_OTHER;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mRequest.mState = DownloadRequest.State.ERROR;
                                NuLog.e(TAG, "ERROR_DNSHIJACK_DOUBT" + e.getMessage());
                                if (null != mListener && !isCancelled()) {
                                    mListener.onDownloadError(1000);
                                }
                                res = ERROR_DNSHIJACK_DOUBT;
                            }
                        }
                    } else {
                        NuLog.e(
                                TAG,
                                "Complete Down HTTP_RESPONSE_CODE_ERROR:"
                                        + connection.getResponseCode());
                        mRequest.mState = DownloadRequest.State.ERROR;
                        if (null != mListener && !isCancelled()) {
                            mListener.onDownloadError(1004);
                        }
                        res = ERROR_HTTP_OTHER;
                    }
                } else {
                    // break continue down
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL
                            && "application/ausp".equals(connection.getHeaderField("Content-Type"))) {
                        apkDoubleUrlConnection = connection.getContentLength();
                        long restSpace = mRequest.getStorageLimit();
                        long needSpace = restSpace > 0 ? restSpace : 0;
                        if (!CommonUtils.getInstance().isStorageEnough(needSpace)) {
                            NuLog.e(TAG, "break continue down space not enough");
                            connection.disconnect();
                            mRequest.mState = DownloadRequest.State.ERROR;
                            if (null != mListener && !isCancelled()) {
                                mListener
                                        .onDownloadError(1007);
                            }
                            return ERROR_SPACE_NOTENOUGH;
                        }
                        apkDoubleUrlConnection += file;
                        if (mListener != null && mRequest.mState != DownloadRequest.State.RUNNING
                                && !isBreak) {
                            mListener.onStartDownload();
                        }
                        if (mListener != null && mRequest.mState != DownloadRequest.State.RUNNING
                                && isBreak) {
                            mListener.onResumeDownload();
                        }
                        mRequest.mState = DownloadRequest.State.RUNNING;
                        RandomAccessFile randomAccessFile = new RandomAccessFile(
                                saveFileName, "rw");
                        // Writing starts at the end of the existing bytes, matching the Range
                        // start sent in the request.
                        randomAccessFile.seek(file);
                        InputStream inputStream = connection.getInputStream();

                        int lastProgress = 0;
                        int read = -1;
                        // The resume path reads in 4 KB chunks, a tenth of the 40 KB buffer used
                        // for a fresh download.
                        int length = 4 * 1024;
                        float downloadSize = 0;
                        byte buffer[] = new byte[length];
                        while ((read = inputStream.read(buffer)) != -1) {
                            if (isCancelled()) {
                                break;
                            }
                            randomAccessFile.write(buffer, 0, read);
                            downloadSize += read;
                            if (null != mListener) {
                                int progress = (int) (((downloadSize + file)
                                        / apkDoubleUrlConnection * 100));
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    mListener.onDownloadProgress(lastProgress);
                                }
                            }
                        }
                        randomAccessFile.close();
                        inputStream.close();

                        if (!isCancelled()) {
                            mRequest.mState = DownloadRequest.State.COMPLETE;
                            String savePath = mRequest.getDownloadPath()
                                    + mRequest.getSaveFileName();
                            if (mRequest.getIsPatch()) {
                                savePath = mRequest.getDownloadPath()
                                        + mRequest.getSaveFileName() + ".patch";
                                saveFileName.renameTo(new File(savePath));
                            } else {
                                saveFileName.renameTo(new File(savePath));
                            }
                            if (mListener != null) {
                                mListener.onDownloadComplete(savePath);
                            }
                        }
                        res = 0;
                    } else if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(
                                inputStream);
                        String line;
                        StringBuilder result = new StringBuilder();
                        BufferedReader br = new BufferedReader(new InputStreamReader(
                                bufferedInputStream));
                        while (null != (line = br.readLine())) {
                            if (isCancelled()) {
                                break;
                            }
                            result.append(line).append("\n");
                        }
                        String httpResponse = result.toString();
                        inputStream.close();
                        try {
                            JSONObject jsonObject = new JSONObject(httpResponse);
                            int errorCode = jsonObject
                                    .getInt("code");
                            if (errorCode == 2005) {
                                NuLog.e(TAG, "patch down sign key usless");
                                res = ERROR_SIGNKEY_USELESS;
                            } else {
                                mRequest.mState = DownloadRequest.State.ERROR;
                                if (null != mListener && !isCancelled()) {
                                    mListener.onDownloadError(1004);
                                }
                                res = ERROR_HTTP_OTHER;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mRequest.mState = DownloadRequest.State.ERROR;
                            NuLog.e(TAG, "download JSONException ERROR_DNS_HIJACK_DOUBT");
                            if (null != mListener && !isCancelled()) {
                                mListener.onDownloadError(1000);
                            }
                            res = ERROR_DNSHIJACK_DOUBT;
                        }
                    } else {
                        NuLog.e(
                                TAG,
                                "HTTP_RESPONSE_CODE_ERROR:"
                                        + connection.getResponseCode());
                        mRequest.mState = DownloadRequest.State.ERROR;
                        if (null != mListener && !isCancelled()) {
                            mListener.onDownloadError(1004);
                        }
                        res = ERROR_HTTP_OTHER;
                    }
                }
            } catch (MalformedURLException e) {
                NuLog.i(TAG, "MalformedURLException");
                e.printStackTrace();
                mRequest.mState = DownloadRequest.State.ERROR;
                if (null != mListener && !isCancelled()) {
                    mListener.onDownloadError(1000);
                }
                res = ERROR_NET;
            } catch (FileNotFoundException e) {
                NuLog.i(TAG, "FileNotFoundException");
                mRequest.mState = DownloadRequest.State.ERROR;
                if (null != mListener && !isCancelled()) {
                    mListener.onDownloadError(1008);
                }
                res = ERROR_FILESYSTEM_ERROR;
            } catch (IOException e) {
                e.printStackTrace();
                NuLog.e(TAG, "download apk io exception");
                // Other I/O failures are not reported here; ERROR_IO_EXCEPTION tells
                // handleDownload to wait and retry.
                res = isCancelled() ? ERROR_CANCEL_PAUSE : ERROR_IO_EXCEPTION;
            } finally {
                // The connection is closed on every path, including the early returns for lack of
                // space.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Cancellation overrides every other result, so callers stop without reporting
            // anything more.
            if (isCancelled()) {
                res = ERROR_CANCEL_PAUSE;
            }
            NuLog.d(TAG, "doapkDownLoad return:" + res);
            return res;
        }

        /**
         * Runs on the main thread after doInBackground returns on a cancelled task. It marks the
         * request PAUSE and tells the listener, so the ".temp" file can be resumed by a later
         * doDownLoad.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            mRequest.mState = DownloadRequest.State.PAUSE;
            if (null != mListener) {
                mListener.onDownloadPause();
            }
        }
    }
}
