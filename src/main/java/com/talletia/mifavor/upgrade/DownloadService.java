/*
 * Downloads the update APK on a worker thread and shows its progress in a dialog. downloadApk
 * records the attached listener and the check result, then starts run(), which skips the download
 * when apkFileExist accepts the existing file. Otherwise run() starts DownloadUtil and calls
 * buildDialogFragment; build() then creates the progress dialog. Download callbacks go through a
 * main-looper handler that updates the cached progress text and views. On success the file's size
 * and MD5 are checked before it goes to sendInstallIntent, and on failure an error dialog is
 * shown. reset() ends a run and clears mUpdateUtils.
 */
package com.talletia.mifavor.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talletia.mifavor.widget.AlertDialog;
import com.talletia.mifavor.widget.ProgressBarZTE;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DownloadService implements Runnable, UpgradeDialogFragment.DialogBuilder {
    private static final String TAG = "UpdateUtils_DS";
    private static final String DOWNLOAD_FILE_NAME = "updateBean.apk";
    private static final int ERROR_APK_DATA_ERROR = 1100;

    /**
     * Message codes for downloadHandler: obj carries the Integer percent for PROCESS and the File
     * for SUCCEED, and FAILED has no payload.
     */
    private static final int HANDLE_DOWNLOAD_PROCESS = 0x01;
    private static final int HANDLE_DOWNLOAD_FAILED = 0x02;
    private static final int HANDLE_DOWNLOAD_SUCCEED = 0x03;

    UpdateUtils mUpdateUtils;
    CheckResult mResult;
    Context mContext;
    /**
     * Cached progress state, so build() can fill a dialog that is created, or created again, after
     * progress has already started.
     */
    String mProgressSizeText;
    String mPercent;
    File downloadFile;
    private TextView mProgressSize;
    private TextView mProgressPercent;
    private ProgressBarZTE mProgressBar;
    private int mRate;
    private UpdateUtils.AttachedDialogListener attached;

    private AlertDialog mProgressDialog;

    /**
     * Runs on the main thread so it can touch views; messages that arrive while isRunning is
     * false, such as late callbacks after reset or cancel, are only logged.
     */
    private Handler downloadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isRunning) {
                if (HANDLE_DOWNLOAD_PROCESS == msg.what) {
                    onProgressUpdate((Integer) msg.obj);
                } else if (HANDLE_DOWNLOAD_SUCCEED == msg.what) {
                    onPostExecute((File) msg.obj);
                } else if (HANDLE_DOWNLOAD_FAILED == msg.what) {
                    onFailedExecute(0);
                }
            } else {
                Log.w(TAG, "onDownloading after finish");
            }
        }
    };
    private String mErrorInfo = null;
    private boolean isRunning = false;
    private boolean mIsForceUpdate = false;

    public DownloadService(UpdateUtils utils, Context c) {
        mUpdateUtils = utils;
        mContext = c;
    }

    @Override
    public void run() {
        String filePath = prepareDownloadEnv(mContext);
        Log.d(TAG, "run " + filePath);
        if (filePath != null) {
            // When apkFileExist accepts the path and expected MD5, the run ends here, with
            // isRunning left false and no dialog requested.
            if (mUpdateUtils.apkFileExist(filePath, mResult.getApkMD5())) {
                return;
            }
            mIsForceUpdate = mResult.isForceUpdate();
            String downloadUrl = mResult.getDownloadURL();
            downloadFile = new File(filePath);
            isRunning = true;
            mErrorInfo = null;
            // The URL is path-encoded first; each callback only posts to downloadHandler, so all
            // view work happens on the main thread.
            DownloadUtil.get().download(encodeGB(downloadUrl), filePath
                    , new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            downloadHandler.sendMessage(
                                    downloadHandler.obtainMessage(HANDLE_DOWNLOAD_SUCCEED, file));
                        }

                        @Override
                        public void onDownloading(int progress) {
                            downloadHandler.sendMessage(
                                    downloadHandler.obtainMessage(HANDLE_DOWNLOAD_PROCESS, progress));
                        }

                        @Override
                        public void onDownloadFailed() {
                            Log.d(TAG, "onDownloadFailed " + filePath);
                            // The partial file is removed before the failure is reported, so no
                            // half-written APK is left at the shared path.
                            deleteFile(filePath);
                            downloadHandler.sendEmptyMessage(HANDLE_DOWNLOAD_FAILED);
                        }
                    });
            // This runs after the download has started; progress that arrives before build() only
            // updates the cached fields, because mProgressBar is still null.
            onPreExecute();
        } else {
            downloadHandler.sendEmptyMessage(HANDLE_DOWNLOAD_FAILED);
        }
    }

    /**
     * The builder must be set on attached before the dialog fragment is built, and mResult must be
     * read before run() uses it on the new thread.
     */
    void downloadApk(UpdateUtils.AttachedDialogListener attached) {
        this.attached = attached;
        attached.setBuilder(this);
        mUpdateUtils.mState = UpdateUtils.DOWNLOAD;
        mResult = attached.getResult();
        new Thread(this).start();
    }

    @Override
    public Dialog build(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.update_download_new_app_title);
        if (mResult.isForceUpdate()) {
            builder.setCancelable(false);
        } else {
            builder.setCancelable(true);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_progress_layout, null);

        mProgressSize = view.findViewById(R.id.progress_size);
        mProgressSize.setText(mProgressSizeText);
        mProgressPercent = view.findViewById(R.id.progress_percent);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(mRate);
        mProgressPercent.setText(mPercent);
        builder.setView(view);
        builder.setNegativeButton(R.string.update_alert_cancel
                , (dialog, which) -> cancelDownload());
        mProgressDialog = builder.create();
        mProgressDialog.setCanceledOnTouchOutside(false);
        mUpdateUtils.mState = UpdateUtils.DOWNLOADING;
        return mProgressDialog;
    }

    private void onPreExecute() {
        mRate = 0;
        mPercent = "0%";
        mProgressSizeText = "0MB/" + mResult.getApkSizeMB();
        mUpdateUtils.buildDialogFragment();
    }

    private void onProgressUpdate(int value) {
        Log.d(TAG, "progress:" + value);
        mRate = value;
        mPercent = value + "%";
        // Downloaded megabytes are derived from the percent: value 50 with apkSize 10485760 gives
        // 50*10485760/(1024*1024*100) = 5.0, shown as 5.0MB/10.0MB. Casting value to float first
        // keeps the product out of int overflow for large APKs.
        mProgressSizeText =
                String.format("%.1fMB/", (float) value * mResult.getApkSize() / (1024 * 1024 * 100))
                        + mResult.getApkSizeMB();
        // mProgressBar is null until build() runs and again after reset, and in those cases only
        // the cached text changes.
        if (mProgressBar != null) {
            mProgressBar.setProgress(value);
            mProgressPercent.setText(mPercent);
            mProgressSize.setText(mProgressSizeText);
        }
    }

    private void onPostExecute(File resultFile) {
        mRate = 100;
        mPercent = "100%";
        mProgressSizeText = mResult.getApkSizeMB() + "/" + mResult.getApkSizeMB();
        if (mProgressBar != null) {
            mProgressBar.setProgress(100);
            mProgressPercent.setText("100%");
            mProgressSize.setText(mResult.getApkSizeMB() + "/" + mResult.getApkSizeMB());
        }
        // The file passes only if it exists, its length equals apkSize exactly and its MD5
        // matches; any other case goes to onFailedExecute with the APK data error.
        boolean isDownloadSafe = false;
        if (resultFile != null && resultFile.exists()) {
            if (resultFile.length() != mResult.getApkSize()) {
                Log.w(TAG, "DownloadService apk is not completed");
            } else if (!md5Matches(resultFile, mResult.getApkMD5())) {
                Log.w(TAG, "DownloadService apk md5 does not match");
            } else {
                isDownloadSafe = true;
            }
        }
        if (isDownloadSafe) {
            Log.d(TAG, "onPostExecute is completed");
            mUpdateUtils.sendInstallIntent(mContext, resultFile);
            reset();
        } else {
            onFailedExecute(ERROR_APK_DATA_ERROR);
        }
    }

    /**
     * Hashes the file in 8 KB chunks and writes each digest byte as two lowercase hex digits (0x0a
     * becomes 0a), giving 32 characters that are compared case-insensitively with the trimmed
     * expected value. An empty or null expected value, a read error or a missing MD5 algorithm all
     * count as a mismatch.
     */
    private static boolean md5Matches(File file, String expected) {
        if (TextUtils.isEmpty(expected)) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString().equalsIgnoreCase(expected.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            Log.e(TAG, "md5 check failed", e);
            return false;
        }
    }

    private static void deleteFile(File file) {
        if (file.exists()) {
            Log.d(TAG, "deleteFile file " + file.getAbsolutePath());
            file.delete();
        }
    }

    private static void deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        Log.d(TAG, "deleteFile filePath " + filePath);
        deleteFile(file);
    }

    static void apkFileDelete(Context context) {
        String filePath = prepareDownloadEnv(context);
        deleteFile(filePath);
    }

    /**
     * Returns the canonical path of updateBean.apk in the app's external Downloads directory, or
     * null when that directory is unavailable, cannot be created, or the path cannot be
     * canonicalised. Because the name is fixed, every download reuses one file, which
     * apkFileDelete also targets.
     */
    static String prepareDownloadEnv(Context context) {
        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir != null) {
            boolean isCreated = false;
            if (!downloadDir.exists()) {
                try {
                    isCreated = downloadDir.createNewFile();
                } catch (IOException e) {
                    Log.e(TAG, "create downloadDir failed", e);
                }
            } else {
                isCreated = true;
            }
            if (isCreated) {
                String path = downloadDir + File.separator + DOWNLOAD_FILE_NAME;
                File file = new File(path);
                Log.d(TAG, "prepareDownloadEnv may delete file "
                        + file.getAbsolutePath());
                try {
                    return file.getCanonicalPath();
                } catch (IOException e) {
                    Log.e(TAG, "getCanonicalPath failed", e);
                }
            }
        }
        return null;
    }

    static String encodeGB(String string) {
        String split[] = string.split("/");
        for (int i = 1; i < split.length; i++) {
            try {
                // Only the path is encoded: split[2] is the host, whose ":port" must stay as is.
                split[i] = i < 3 ? split[i] : URLEncoder.encode(split[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            split[0] = split[0] + "/" + split[i];
        }
        split[0] = split[0].replaceAll("\\+", "%20");
        return split[0];
    }

    /**
     * While a download runs, a progress dialog that exists but is not showing is cancelled rather
     * than shown again.
     */
    void resumeDialog() {
        if (isStart() && isRunning()) {
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
        } else if (isStart() && !isRunning() && mErrorInfo != null) {
            showAlertDialog();
        }
    }

    /**
     * Shows the existing progress dialog again while a download runs, if it is not already
     * visible; no new dialog is built here.
     */
    void reAttachedDialog() {
        Log.d(TAG, "reattachDialog isRunning = " + isRunning);
        if (isRunning) {
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    private boolean isRunning() {
        return isRunning;
    }

    public boolean isStart() {
        return isRunning;
    }

    boolean isForceUpdate() {
        return mIsForceUpdate;
    }

    void cancelDownload() {
        DownloadUtil.get().cancel();
        reset();
    }

    /**
     * Order matters here. The dialog cancel is posted to UpdateUtils' handler, and pending
     * progress messages are dropped so none repaint after the run. exitApp still needs
     * mUpdateUtils, so the reference is cleared last.
     */
    final void reset() {
        mUpdateUtils.mState = UpdateUtils.FINISH;
        isRunning = false;
        mErrorInfo = null;
        mProgressBar = null;
        mUpdateUtils.mHandler.post(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
        });
        if (downloadHandler != null) {
            downloadHandler.removeCallbacksAndMessages(null);
        }
        if (mResult.isForceUpdate()) {
            mUpdateUtils.exitApp(mContext);
        }
        mUpdateUtils = null;
    }

    private void onFailedExecute(int code) {
        Log.d(TAG, "onFailedExecute reason: " + code);
        // Maps the failure code to a message: the APK data error gets update_apk_error, and codes
        // not listed, including the 0 sent by downloadHandler, get the generic update_alert_error
        // text.
        switch (code) {
            case 1002:
                mErrorInfo = mContext.getResources().getString(R.string.update_network_error);
                break;
            case 1004:
            case 1005:
                mErrorInfo = mContext.getResources().getString(R.string.update_network_error);
                break;
            case 1006:
            case 1007:
                mErrorInfo = mContext.getResources().getString(R.string.update_sdcard_error);
                break;
            case ERROR_APK_DATA_ERROR:
                mErrorInfo = mContext.getResources().getString(R.string.update_apk_error);
                break;
            default:
                mErrorInfo = mContext.getResources().getString(R.string.update_alert_error);
                break;
        }
        showAlertDialog();
    }

    private void showAlertDialog() {
        // The error dialog uses the attached host's context; if there is none, nothing is shown
        // and mErrorInfo stays set. Only an OK button is offered, which calls exitApp for forced
        // updates and reset otherwise.
        Context context = attached.getAttachedWho();
        if (context != null) {
            mUpdateUtils.mHandler.post(() -> {
                DialogBuild.buildErrorDialog(context, mErrorInfo, true
                        , new DialogBuild.DialogOnClick() {
                            @Override
                            public void onClickButton(boolean isPositiveButton) {
                                if (isPositiveButton) {
                                    if (mResult.isForceUpdate()) {
                                        mUpdateUtils.exitApp(mContext);
                                    } else {
                                        reset();
                                    }
                                }
                            }
                        });
            });
        }
    }
}
