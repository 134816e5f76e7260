/*
 * Runs one app-upgrade job for a hosting component. onCreate registers a pause receiver and an
 * install-result receiver, and starts a background HandlerThread. onStartCommand rebuilds the
 * configuration and the download request from parcel bytes in the start intent, reads the caller's
 * callback binder, and posts an install check. The background ServiceHandler either installs an
 * apk already on disk or starts the HTTP download. DownloadCallback then relays download events to
 * the caller's binder and to UIHandler, which drives a progress notification. A finished download
 * is MD5-checked (a patch is applied first), reported, and a delayed MSG_KILL_SERVICE ends the job
 * through the WorkListener.
 */
package cn.dradaria.upgrade.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.dradaria.upgrade.api.NubiaUpdateConfiguration;
import cn.dradaria.upgrade.http.DownloadRequest;
import cn.dradaria.upgrade.http.HttpDownloadManager;
import cn.dradaria.upgrade.http.IDownLoadListener;
import cn.dradaria.upgrade.util.CommonUtils;
import cn.dradaria.upgrade.util.InstallUtil;
import cn.dradaria.upgrade.util.MD5Util;
import cn.dradaria.upgrade.util.NuLog;

import com.zupgrade.sdk.util.Bsdiff;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

/**
 * Driven by a hosting component that calls onCreate, then onStartCommand, then onDestroy. Fields
 * set in onStartCommand are read later on the background thread and from download callbacks.
 */
class UpgradeWork {
    /**
     * START_NOTIFICATION and DOWNLOAD_PROGRESS_MSG are what codes read by UIHandler. The values
     * only need to differ within the handler that receives them.
     */
    private static final int START_NOTIFICATION = 10000;
    /**
     * What codes 100 to 102 are read by ServiceHandler on the background thread.
     */
    private static final int MSG_CHECK_INSTALL = 100;
    private static final int MSG_KILL_SERVICE = 101;
    private static final int MSG_DOWNLOAD_COMPLETE = 102;
    private static final int DOWNLOAD_PROGRESS_MSG = 103;
    /**
     * API level 24. From this level on, normalInstall shares the apk through a FileProvider
     * content uri instead of a file uri.
     */
    private static final int VERSION_N = 24;
    /**
     * One id is shared by the first notify, every progress update and the cancel in onDestroy, so
     * they all act on the same notification.
     */
    private static final int NOTIFICATION_ID = 3;

    /**
     * onCreate appends the suffix so that logs from separate works can be told apart.
     */
    private String TAG = "UpgradeWork";
    /**
     * Base content text taken from the configuration. Progress updates append the downloaded and
     * total sizes to it.
     */
    private String mSubNotification;
    private Context mContext;
    private WorkListener mWorkListener;
    private PackageManager mPackageManager;
    private Notification mNotification;
    private Notification.Builder mBuilder;
    private NotificationManager mNotificationManager;
    private DownloadRequest mRequest;
    /**
     * Set by the install check to the download path plus the save file name. For a patch,
     * handleDownComplete writes the rebuilt apk here.
     */
    private String mDstApkFilePath;
    private DownloadCallback mDownloadCallback;
    private HttpDownloadManager mHttpDownloadManager;
    private UIHandler mHandler;
    /**
     * Written in onCreate and read from callbacks that may run on other threads.
     */
    private volatile Looper mServiceLooper;
    private volatile Handler mServiceHandler;
    /**
     * The caller's callback. Any RemoteException sets it to null, so later events skip the caller
     * instead of failing again.
     */
    private DownloadBinderProxy mDownloadBinderProxy;
    /**
     * Read from the start bundle and passed to every startDownload call.
     */
    private String mAuthId = null;
    private String mAuthKey = null;
    NubiaUpdateConfiguration mUpdateConfiguration;
    private BroadcastReceiver mInstallResultReceiver = new InstallUtil.InstallResultReceiver();

    /**
     * Must run before onStartCommand, because it creates the handlers and the download manager
     * that later calls use. The suffix names both the log tag and the background thread.
     */
    public void onCreate(Context context, String suffix) {
        mContext = context.getApplicationContext();
        TAG += "-" + suffix;

        // declare broadcast receivers
        IntentFilter filter = new IntentFilter();
        // On this action the command receiver pauses the download. That pause reaches
        // DownloadCallback.onDownloadPause, which ends the work.
        filter.addAction("command_pause");
        registerReceiver(mCommandReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("cn.dradaria.upgrade.action.InstallResultReceiver");
        registerReceiver(mInstallResultReceiver, filter1);

        mPackageManager = mContext.getPackageManager();

        mDownloadCallback = new DownloadCallback(this);
        mHttpDownloadManager = new HttpDownloadManager(mContext);

        // UIHandler binds to the looper of the thread that runs onCreate, so notification work
        // runs there. ServiceHandler runs install checks and completion handling one at a time on
        // its own thread.
        mHandler = new UIHandler(this);
        HandlerThread thread = new HandlerThread(suffix + "-DownloadAndInstall");
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    /**
     * A null intent is logged as a restart and ends the work, because there is nothing to act on.
     * Otherwise the configuration, callback and credentials are refreshed on every call. The
     * download request is decoded only the first time and then kept, and each call posts a fresh
     * install check.
     */
    public void onStartCommand(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Parcel parcel = Parcel.obtain();
                byte[] byteArray = bundle.getByteArray("ConfigurationData");
                // unmarshall loads the raw bytes, and setDataPosition(0) rewinds, so
                // createFromParcel reads from the start of the data and not from its end.
                parcel.unmarshall(byteArray, 0, byteArray.length);
                parcel.setDataPosition(0);
                mUpdateConfiguration = NubiaUpdateConfiguration.CREATOR.createFromParcel(parcel);
                parcel.recycle();
                mSubNotification = mUpdateConfiguration.getNotificationContent();
                mDownloadBinderProxy = generateBinderProxy(bundle);
                if (mRequest == null) {
                    Parcel parcel2 = Parcel.obtain();
                    byte[] byteArray2 = bundle.getByteArray("downloadRequest");
                    parcel2.unmarshall(byteArray2, 0, byteArray2.length);
                    parcel2.setDataPosition(0);
                    mRequest = DownloadRequest.CREATOR.createFromParcel(parcel2);
                    parcel2.recycle();
                }

                mAuthId = bundle.getString("authid");
                mAuthKey = bundle.getString("authkey");
                // Posted only after every field above is set, because the check on the background
                // thread reads them.
                mServiceHandler.sendEmptyMessage(MSG_CHECK_INSTALL);
            }
        } else {
            NuLog.e(TAG, ":UpgradeWork Restart!!!");
            mServiceHandler.sendEmptyMessage(MSG_KILL_SERVICE);
        }
    }

    /**
     * Wraps the binder stored under "downLoadBinderProxy" as a DownloadBinderProxy. From API 18 it
     * uses Bundle.getBinder; older releases call the getIBinder method through reflection. A
     * reflection failure is printed and null is returned, and callers treat null as "no caller to
     * notify".
     */
    private DownloadBinderProxy generateBinderProxy(Bundle bundle) {
        DownloadBinderProxy binderProxy = null;
        if (Build.VERSION.SDK_INT >= 18) {
            binderProxy = DownloadBinderProxy.Stub.asInterface(bundle.getBinder("downLoadBinderProxy"));
        } else {
            NuLog.d(TAG, "Build.VERSION.SDK_INT < 18");
            try {
                Class<?> bundleClass = Class.forName("android.os.Bundle");
                Method method = bundleClass.getMethod("getIBinder", String.class);
                IBinder iBinder = (IBinder) method.invoke(bundle, "downLoadBinderProxy");
                binderProxy = DownloadBinderProxy.Stub.asInterface(iBinder);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return binderProxy;
    }

    /**
     * Receives events from HttpDownloadManager and forwards them. It holds the work only through a
     * WeakReference, and each event returns early once the work is gone. mRealTime is the time of
     * the last notification progress update, starting at construction, and is used to throttle
     * those updates.
     */
    private static class DownloadCallback implements IDownLoadListener {
        private WeakReference<UpgradeWork> mReference;
        private long mRealTime = SystemClock.elapsedRealtime();

        public DownloadCallback(UpgradeWork work) {
            mReference = new WeakReference<UpgradeWork>(work);
        }

        @Override
        public void onStartDownload() {
            if (mReference == null || mReference.get() == null) {
                return;
            }

            // show notification message on status bar
            mReference.get().mHandler.sendEmptyMessage(START_NOTIFICATION);

            if (mReference.get().mDownloadBinderProxy != null) {
                try {
                    mReference.get().mDownloadBinderProxy.onStartDownload();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mReference.get().mDownloadBinderProxy = null;
                }
            }
        }

        @Override
        public void onResumeDownload() {
            if (mReference == null || mReference.get() == null) {
                return;
            }

            if (mReference.get().mDownloadBinderProxy != null) {
                try {
                    mReference.get().mDownloadBinderProxy.onResumeDownload();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mReference.get().mDownloadBinderProxy = null;
                }
            }
        }

        @Override
        public void onDownloadComplete(String filePath) {
            if (mReference == null || mReference.get() == null) {
                return;
            }

            // MD5 checks and patching are posted to the background thread instead of running on
            // the thread that delivered this callback.
            Message message = new Message();
            message.what = MSG_DOWNLOAD_COMPLETE;
            message.obj = filePath;
            mReference.get().mServiceHandler.sendMessage(message);
        }

        @Override
        public void onDownloadError(int errorCode) {
            if (mReference == null || mReference.get() == null) {
                return;
            }

            // The caller is told of every error. Only the codes listed below also end the work;
            // any other code leaves it running.
            mReference.get().sendDownloadError(errorCode);

            // if this error will impact download resume, then terminate.
            if (errorCode == 1005 || errorCode == 1000
                    || errorCode == 1004 || errorCode == 2005
                    || errorCode == 1007 || errorCode == 1008
                    || errorCode == 2004) {
                mReference.get().stopSelf();
            }
        }

        @Override
        public void onDownloadProgress(int progress) {
            if (mReference == null || mReference.get() == null) {
                return;
            }

            // update notification progress
            long nowTime = SystemClock.elapsedRealtime();
            // A progress message goes to UIHandler only when notifications are on, the download is
            // not silent, and either the configured offset in milliseconds has passed or progress
            // has reached 100. Example: offset 500 and callback created at 1000 ms. Events at
            // 1200, 1600, 1700 and 2200 ms send updates only at 1600 and 2200.
            if (mReference.get().mUpdateConfiguration != null
                    && mReference.get().mUpdateConfiguration.isShowNotification()
                    && !mReference.get().mUpdateConfiguration.isSilentDownload()
                    && ((nowTime - mRealTime) >= mReference.get().mUpdateConfiguration.getNotificationUpdateOffset()
                    || progress >= 100)) {
                mRealTime = nowTime;
                Message msg = mReference.get().mHandler.obtainMessage(DOWNLOAD_PROGRESS_MSG, progress);
                mReference.get().mHandler.sendMessage(msg);
            }

            // Unlike the notification, the caller receives every progress value without
            // throttling.
            if (mReference.get().mDownloadBinderProxy != null) {
                try {
                    mReference.get().mDownloadBinderProxy.onDownloadProgress(progress);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mReference.get().mDownloadBinderProxy = null;
                }
            }
        }

        @Override
        public void onDownloadPause() {
            if (mReference == null || mReference.get() == null) {
                return;
            }

            if (mReference.get().mDownloadBinderProxy != null) {
                try {
                    mReference.get().mDownloadBinderProxy.onDownloadPause();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mReference.get().mDownloadBinderProxy = null;
                }
            }

            // A pause always ends the work, after the caller has been told.
            mReference.get().stopSelf();
        }
    }

    /**
     * Asks the caller's binder in the given bundle for its process id. Returns -1 when the bundle
     * is null, no binder can be read, or the call throws. It builds its own proxy and leaves
     * mDownloadBinderProxy unchanged.
     */
    public int getDownloadCallingPid(Bundle bundle) {
        if (bundle != null) {
            DownloadBinderProxy proxy = generateBinderProxy(bundle);
            if (proxy == null) {
                return -1;
            }
            try {
                return proxy.onDownloadCallingPid();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Builds the single download notification. A non-positive icon id skips it entirely, which
     * leaves mBuilder null, so later progress messages do nothing. An empty title falls back to
     * the app name. mBuilder and mNotificationManager are kept for progress updates and for the
     * cancel in onDestroy.
     */
    @SuppressLint("NewApi")
    private void startNotification() {
        if (mUpdateConfiguration.getIconId() <= 0) {
            NuLog.w(TAG, "start notification fail, iconId invalid!");
            return;
        }
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(mContext);
        mBuilder.setSmallIcon(mUpdateConfiguration.getIconId());
        mBuilder.setAutoCancel(true);
        String title = mUpdateConfiguration.getNotificationTitle();
        if (TextUtils.isEmpty(title)) {
            title = mUpdateConfiguration.getAppName();
        }
        mBuilder.setContentTitle(title);
        if (!TextUtils.isEmpty(mSubNotification)) {
            mBuilder.setContentText(mSubNotification);
        }
        mBuilder.setWhen(System.currentTimeMillis());
        // Builder.build exists from API 16 (JELLY_BEAN); older releases use getNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mNotification = mBuilder.build();
        } else {
            mNotification = mBuilder.getNotification();
        }

        NuLog.d(TAG, "startNotification title:" + title + " contentText:" + mSubNotification);
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * Runs on the looper of the thread that created it. It reaches the work only through a
     * WeakReference.
     */
    private static class UIHandler extends Handler {
        private WeakReference<UpgradeWork> mReference;

        public UIHandler(UpgradeWork work) {
            mReference = new WeakReference<UpgradeWork>(work);
        }

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_NOTIFICATION: {
                    if (!mReference.get().mUpdateConfiguration.isShowNotification()
                            || mReference.get().mUpdateConfiguration.isSilentDownload()) {
                        return;
                    }

                    mReference.get().startNotification();
                    break;
                }
                case DOWNLOAD_PROGRESS_MSG: {
                    if (mReference == null || mReference.get() == null || !mReference.get().mUpdateConfiguration.isShowNotification()) {
                        return;
                    }
                    // mBuilder stays null until startNotification has built it, so progress that
                    // arrives earlier, or when no icon is set, is dropped.
                    if (mReference.get().mBuilder != null) {
                        int progress = (Integer) msg.obj;
                        long size = mReference.get().mRequest.getFileSize();
                        String contentText = mReference.get().mSubNotification;
                        // progress is a percentage, so progress * size / 100 bytes are done, shown
                        // in megabytes with two decimals. int times long is computed as long.
                        // Example: size 20971520 and progress 50 give 1048576000 / 104857600 =
                        // 10.00, so the text reads "(10.00/20.00M)".
                        String currentSize = new DecimalFormat("0.00").format((float) (progress * size) / (1024 * 1024 * 100));
                        String totalSize = new DecimalFormat("0.00").format((float) size / (1024 * 1024));
                        mReference.get().mBuilder.setContentText(contentText + "(" + currentSize + "/" + totalSize + "M)");
                        // A determinate bar with a maximum of 100, matching the percentage scale.
                        mReference.get().mBuilder.setProgress(100, progress, false);
                        mReference.get().mBuilder.setContentInfo(String.valueOf(progress) + "%");
                        mReference.get().mBuilder.setWhen(System.currentTimeMillis());

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mReference.get().mNotification = mReference.get().mBuilder.build();
                        } else {
                            mReference.get().mNotification = mReference.get().mBuilder.getNotification();
                        }
                        mReference.get().mNotificationManager.notify(NOTIFICATION_ID, mReference.get().mNotification);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Inner class on the HandlerThread looper. Install checks, completion handling and the kill
     * message run here one at a time, in the order they are posted.
     */
    private class ServiceHandler extends Handler {
        public ServiceHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_INSTALL: {
                    // If CommonUtils reports the new apk present for this request, it is installed
                    // without a download. Otherwise the download starts, and its result comes back
                    // later as MSG_DOWNLOAD_COMPLETE.
                    boolean isDownload = CommonUtils.getInstance().isNewVersionApkExist(mRequest);

                    // Plain concatenation, so the download path must end with a separator for this
                    // to be a valid file path.
                    String path = mRequest.getDownloadPath() + mRequest.getSaveFileName();
                    mDstApkFilePath = path;
                    // Patch and full requests take the same steps here. The patch branch returns
                    // only so that the full-request branch below is skipped.
                    if (mRequest.getIsPatch()) {
                        if (isDownload) {
                            if (!mUpdateConfiguration.isSilentInstall()) {
                                // normal install
                                normalInstall(mContext, path);
                            } else {
                                // silent install
                                boolean silentResult = silentInstall(mContext, path);
                                if (!silentResult) {
                                    NuLog.e(TAG, "SilentInstall PACH ERROR!!!");
                                    // fall back to normal install
                                    normalInstall(mContext, path);
                                }
                            }
                            // After an install attempt, the work is ended 2000 ms later by
                            // MSG_KILL_SERVICE.
                            mServiceHandler.sendEmptyMessageDelayed(MSG_KILL_SERVICE, 2000);
                        } else {
                            mHttpDownloadManager.startDownload(mContext, mRequest, mDownloadCallback, mAuthId, mAuthKey);
                        }

                        return;
                    }

                    if (isDownload) {
                        NuLog.d(TAG, "(apk file to be install)" + path);
                        if (!mUpdateConfiguration.isSilentInstall()) {
                            // normal install
                            normalInstall(mContext, path);
                        } else {
                            // silent install
                            boolean silentResult = silentInstall(mContext, path);
                            if (!silentResult) {
                                NuLog.e(TAG, "silent install fail. try normal install.");
                                // fall back to normal install
                                normalInstall(mContext, path);
                            }
                        }
                        mServiceHandler.sendEmptyMessageDelayed(MSG_KILL_SERVICE, 2000);
                    } else {
                        mHttpDownloadManager.startDownload(mContext, mRequest, mDownloadCallback, mAuthId, mAuthKey);
                    }
                    break;
                }
                case MSG_DOWNLOAD_COMPLETE: {
                    String completePath = (String) msg.obj;

                    handleDownComplete(completePath);
                    break;
                }
                case MSG_KILL_SERVICE: {

                    // Only tells the listener. The actual teardown happens in onDestroy.
                    stopSelf();
                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * Reverses onCreate. Both receivers are unregistered, the download is released and the
     * background looper quits, which drops pending messages such as a delayed MSG_KILL_SERVICE. If
     * no notification manager was ever obtained, one is fetched here so the notification is still
     * cancelled.
     */
    public void onDestroy() {
        // unregister broadcastReceiver
        unregisterReceiver(mCommandReceiver);
        unregisterReceiver(mInstallResultReceiver);

        if (mHttpDownloadManager != null) {
            mHttpDownloadManager.releaseDownload();
        }

        mServiceLooper.quit();
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        } else {
            mNotificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(NOTIFICATION_ID);
        }

        NuLog.i(TAG, ":UpgradeWork onDestroy.");
    }

    /**
     * Opens the system installer for the apk at path and does nothing if the file is missing. From
     * API 24 the file is shared with read permission through the provider whose authority is the
     * package name plus ".FileProvider", which the app must declare. NEW_TASK is required because
     * the context given may not be an activity.
     */
    private void normalInstall(Context context, String path) {
        Intent intent;
        File file = new File(path);

        if (file.exists()) {
            intent = new Intent(Intent.ACTION_VIEW);
            Uri data;
            if (Build.VERSION.SDK_INT >= VERSION_N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                data = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".FileProvider", file);
            } else {
                data = Uri.fromFile(file);
            }
            intent.setDataAndType(data,
                    "application/vnd.android.package-archive");
            // Asks the installer to treat the package as coming from a known source.
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns true only when the install is reported successful, and the parameter mContext
     * shadows the field. From API 28, InstallUtil.installAPI28 returning 1 means success. Earlier
     * releases make the file readable with chmod 644, then run pm install for user 0 with -r to
     * replace an existing app and -i naming this package as installer. Output containing "Success"
     * counts as success.
     */
    private boolean silentInstall(Context mContext, String mDownFilePath) {
        boolean result = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int resultValue = InstallUtil.installAPI28(mContext, mDownFilePath);
            if (1 == resultValue) {
                result = true;
            }
        } else {
            String[] chmod = new String[]{"chmod", "644", mDownFilePath};
            CommonUtils.doExec(chmod); // make the file readable for pm, result not needed
            String[] cmd = new String[]{"pm", "install", "--user", "0", "-r", "-i",
                    mContext.getApplicationContext().getPackageName(), mDownFilePath};
            // install command
            String installInfo = CommonUtils.doExec(cmd); //doInstall, call system pm to install
            if (!TextUtils.isEmpty(installInfo) && installInfo.contains("Success")) {
                NuLog.i(TAG, "(silent install SUCCESS)" + installInfo);
                result = true;
            } else {
                NuLog.w(TAG, "(silent install FAIL)" + installInfo);
            }
        }

        return result;
    }

    /**
     * Runs on the background thread. A null MD5, meaning the file could not be hashed, only
     * schedules the end and does not tell the caller. A full apk must match getCheckSumNew. A
     * patch must first match getCheckSumPatch; then the new apk is rebuilt and checked against
     * getCheckSumNew. A mismatch deletes the bad file and reports 1005, and a match calls
     * onDownloadComplete.
     */
    private void handleDownComplete(String completePath) {
        if (mRequest.getIsPatch()) {
            String md5 = MD5Util.getFileMD5(completePath);
            if (md5 == null) {
                mServiceHandler.sendEmptyMessageDelayed(MSG_KILL_SERVICE, 2000);
                return;
            }
            if (!md5.equalsIgnoreCase(mRequest.getCheckSumPatch())) {
                File file = new File(completePath);
                if (file.exists()) {
                    file.delete();
                }
                sendDownloadError(1005);
            } else {
                try {
                    //apply patch
                    String source = mPackageManager.getApplicationInfo(mContext.getPackageName(), 0).sourceDir;
                    Bsdiff bsdiff = new Bsdiff();
                    bsdiff.applyPatchToOldApk(source, mDstApkFilePath, completePath);
                    // The patch file is deleted once applied, before the rebuilt apk is checked.
                    File file = new File(completePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    String md5New = MD5Util.getFileMD5(mDstApkFilePath);
                    if (md5New == null) {
                        mServiceHandler.sendEmptyMessageDelayed(MSG_KILL_SERVICE, 2000);
                        return;
                    }
                    //check it
                    if (md5New.equalsIgnoreCase(mRequest.getCheckSumNew())) {
                        if (mDownloadBinderProxy != null) {
                            mDownloadBinderProxy.onDownloadComplete(mDstApkFilePath, false);
                        }
                    } else {
                        File fileNew = new File(mDstApkFilePath);
                        if (fileNew.exists()) {
                            fileNew.delete();
                        }
                        sendDownloadError(1005);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendDownloadError(1005);
                }
            }

        } else {
            String md5 = MD5Util.getFileMD5(completePath);
            if (md5 == null) {
                mServiceHandler.sendEmptyMessageDelayed(MSG_KILL_SERVICE, 2000);
                return;
            }
            if (md5.equalsIgnoreCase(mRequest.getCheckSumNew())) {
                if (mDownloadBinderProxy != null) {
                    try {
                        mDownloadBinderProxy.onDownloadComplete(completePath, false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mDownloadBinderProxy = null;
                    }
                }
            } else {
                File file = new File(completePath);
                if (file.exists()) {
                    file.delete();
                }
                sendDownloadError(1005);
            }
        }
        // Reached after a success, a mismatch or a caught exception, so these cases all end the
        // work 2000 ms later.
        mServiceHandler.sendEmptyMessageDelayed(MSG_KILL_SERVICE, 2000);
    }

    /** Tells the caller that the download failed; a caller that has gone away is dropped. */
    private void sendDownloadError(int errorCode) {
        if (mDownloadBinderProxy != null) {
            try {
                mDownloadBinderProxy.onDownloadError(errorCode);
            } catch (RemoteException e) {
                e.printStackTrace();
                mDownloadBinderProxy = null;
            }
        }
    }

    /**
     * Stops nothing by itself. It posts onWorkTerminated to the listener on UIHandler's looper, so
     * it can be called from the download thread or the background thread. Without a listener it
     * does nothing.
     */
    public void stopSelf() {
        if (mWorkListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWorkListener.onWorkTerminated();
                }
            });
        }
    }

    private void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mContext.registerReceiver(receiver, filter);
    }

    private void unregisterReceiver(BroadcastReceiver receiver) {
        mContext.unregisterReceiver(receiver);
    }

    /**
     * Registered in onCreate for "command_pause" only. The action is checked again here before
     * pausing the download.
     */
    private BroadcastReceiver mCommandReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("command_pause")) {
                if (mHttpDownloadManager != null) {
                    mHttpDownloadManager.pauseDownload();
                }
            }
        }

    };

    /**
     * Must be set before the work ends, or stopSelf has no effect.
     */
    public void setWorkListener(WorkListener listener) {
        mWorkListener = listener;
    }

    public interface WorkListener {
        void onWorkTerminated();
    }

}
