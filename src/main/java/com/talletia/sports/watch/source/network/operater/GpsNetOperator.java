/*
 * Downloads three fixed files from the app base URL in parallel into the app's gps files directory
 * and reports one combined result. downLoadGpsFile stores the listener, resets the previous run
 * and enqueues one OkHttp call per URL. Each callback writes its file and then reports through
 * onCallSuccess or onCallFailure. These ignore calls that are no longer in mCallList, so callbacks
 * from cancelled runs have no effect. The listener is told once: success after all files exist, or
 * failure on the first error. Either way it is cleared, and isWorking reads it.
 */
package com.talletia.sports.watch.source.network.operater;

import android.text.TextUtils;
import android.util.Log;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.source.network.CloudConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GpsNetOperator {
    private static final String TAG_DEBUG = "GpsNetOperator";
    /**
     * Each URL's last path segment becomes the saved file name, so the three files land in the
     * same directory under distinct names.
     */
    private static final String URL_LLE_GPS = CloudConstant.APP_BASE_URL + "/file/lle_data/gps/lle_14days/lle_gps.lle";
    private static final String URL_LLE_BDS = CloudConstant.APP_BASE_URL + "/file/lle_data/beidou/lle_14days/lle_bds.lle";
    private static final String URL_LLE_QZSS = CloudConstant.APP_BASE_URL + "/file/lle_data/qzss/lle_14days/lle_qzss.lle";
    public static final String GPS_DIR = "gps";

    /**
     * Target paths of the current run, in the same order as mNetFileList. They are kept after a
     * run so that the next reset can delete those files.
     */
    private List<String> mSaveFileList = new ArrayList<>();
    private List<String> mNetFileList = new ArrayList<>();
    /**
     * Number of calls in the current run that finished writing their file; reaching
     * mNetFileList.size() triggers the final check.
     */
    private int mDownloadFileNum;
    private OnDownloadListener mOnDownloadListener;
    private OkHttpClient mOkHttpClient;
    /**
     * Calls of the current run; a callback whose call is not in this list is dropped.
     */
    private List<Call> mCallList = new ArrayList<>();

    public boolean isWorking() {
        return mOnDownloadListener != null;
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(List<String> path);
        void onDownloadFailed();
    }

    public GpsNetOperator() {
        mNetFileList.clear();
        mNetFileList.add(URL_LLE_GPS);
        mNetFileList.add(URL_LLE_BDS);
        mNetFileList.add(URL_LLE_QZSS);
        mOkHttpClient = Utils.getOkHttpClient();
    }

    /**
     * Replaces any earlier listener without notifying it. The reset then cancels earlier calls and
     * deletes their files, so only this run's callbacks can report.
     */
    public synchronized void downLoadGpsFile(OnDownloadListener listener) {
        mOnDownloadListener = listener;
        String fileDir = prepareDownloadDir();
        if (TextUtils.isEmpty(fileDir)) {
            Log.w(TAG_DEBUG, "gps file dir is null");
            onDownloadFailure();
            return;
        }
        reset();

        // The three calls are enqueued and may finish in any order on OkHttp's threads.
        for (String url : mNetFileList) {
            download(url, fileDir);
        }
    }

    /**
     * Order matters: deleteAllFile reads mSaveFileList, so files are deleted before the list is
     * cleared. Cancelled calls may still call back, but with mCallList emptied their callbacks are
     * ignored.
     */
    private void reset() {
        mDownloadFileNum = 0;
        deleteAllFile();
        mSaveFileList.clear();
        for (Call call : mCallList) {
            call.cancel();
        }
        mCallList.clear();
    }

    /**
     * Synchronized with the other entry points because OkHttp delivers callbacks on its own
     * threads.
     */
    private synchronized void onCallSuccess(Call call) {
        if (mCallList.contains(call)) {
            onDownloadSuccess();
        }
    }

    private synchronized void onCallFailure(Call call) {
        if (mCallList.contains(call)) {
            onDownloadFailure();
        }
    }

    private void download(String url, String dir) {
        // Example: ".../lle_14days/lle_gps.lle" saves to "<filesDir>/gps/lle_gps.lle".
        String saveFileName = dir + File.separator + getNameFromUrl(url);
        mSaveFileList.add(saveFileName);
        Request request = new Request.Builder().url(url).build();
        Call call = mOkHttpClient.newCall(request);
        mCallList.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG_DEBUG, call.toString(), e);
                onCallFailure(call);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status fails the whole run; the response is closed here because
                    // its body is never read.
                    if (!response.isSuccessful()) {
                        Log.w(TAG_DEBUG, "onResponse code " + response.code());
                        onCallFailure(call);
                        response.close();
                        return;
                    }
                    File saveFile = new File(saveFileName);
                    if (!Utils.checkFileExistingOrCreate(saveFile)) {
                        onCallFailure(call);
                        response.close();
                        return;
                    }
                    // Try-with-resources closes both streams; closing the body stream also
                    // releases the response.
                    try (FileOutputStream outputStream = new FileOutputStream(saveFile);
                         InputStream inputStream = response.body().byteStream()) {
                        // Copies in 2048-byte chunks until read returns -1 at the end of the
                        // stream.
                        byte[] buffer = new byte[2048];
                        int len = 0;
                        while ((len = inputStream.read(buffer))!= -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        outputStream.flush();
                        onCallSuccess(call);
                    }
                } catch (Exception e) {
                    // Any exception, including one from a missing body or a write error, fails the
                    // whole run.
                    Log.e(TAG_DEBUG, "onResponse", e);
                    onCallFailure(call);
                }
            }
        });
    }

    /**
     * Example with three URLs: the first two successes only raise the count to 1 and 2. The third
     * reaches 3, rechecks that each saved path exists, and hands over a copy of the list so that a
     * later reset cannot change what the listener holds.
     */
    private synchronized void onDownloadSuccess() {
        mDownloadFileNum++;

        if (mNetFileList.size() == mDownloadFileNum && mOnDownloadListener != null) {
            boolean isDownloadSuccess = true;
            for (String path : mSaveFileList) {
                if (!isFileExists(path, false)) {
                    isDownloadSuccess = false;
                    break;
                }
            }
            if (isDownloadSuccess) {
                mOnDownloadListener.onDownloadSuccess(new ArrayList<>(mSaveFileList));
                mOnDownloadListener = null;
            } else {
                // A missing file turns the run into a failure, which also deletes the files that
                // were written.
                onDownloadFailure();
            }
        }
    }

    /**
     * Reports at most once, because the listener is cleared; later failures from the same run are
     * ignored because the reset drops its calls.
     */
    private synchronized void onDownloadFailure() {
        if (mOnDownloadListener != null) {
            mOnDownloadListener.onDownloadFailed();
            mOnDownloadListener = null;
        }

        // Resets on every failure, even when the listener was already cleared, so the remaining
        // calls are cancelled and partial files are removed.
        reset();
    }

    private void deleteAllFile() {
        for (int i = 0; i < mSaveFileList.size(); i++) {
            deleteFile(mSaveFileList.get(i));
        }
    }

    private String prepareDownloadDir() {
        return new File(SportsApplication.sAppContext.getFilesDir(), GPS_DIR).getAbsolutePath();
    }

    private String getNameFromUrl(String url) {
        // Takes everything after the last slash; a URL ending in "/" would give an empty name.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    private void deleteFile(String filePath) {
        isFileExists(filePath, true);
    }

    /**
     * Returns whether the file existed before any deletion; a null or empty path gives false.
     */
    private boolean isFileExists(String filePath, boolean deleteFile) {
        boolean isExists = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            isExists = file.exists();
            if (deleteFile && isExists) {
                Log.d(TAG_DEBUG, "deleteFile file " + file.getAbsolutePath());
                file.delete();
            }
        }
        return isExists;
    }
}
