/*
 * Drives an in-app upgrade flow through one process-wide instance. A check request runs on an
 * UpdateThread with an HttpUpdateObserver. A CheckResult saved with saveUpdateResult is later
 * reloaded by customizedUpdate to show a dialog through UpgradeDialogFragment, which calls back
 * into build. The int mState field carries the flow from IDLE through CHECK, DIALOGING, DIALOG or
 * DOWNLOADING to FINISH, and finish resets it to IDLE; the entry points only start work from IDLE
 * and otherwise report ALREADY_UPGRADE or resume the current step. Dialog clicks download through
 * DownloadService, and the file is then installed through the installer UI or, in silent mode,
 * without it, after which the process may be exited.
 */
package com.talletia.mifavor.upgrade;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.talletia.mifavor.widget.AlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DialogBuilder so that UpgradeDialogFragment can ask this instance for the dialog's
 * content.
 */
public class UpdateUtils implements UpgradeDialogFragment.DialogBuilder{

    /**
     * Single shared instance, created lazily by getInstance while holding a lock on the class.
     */
    private static UpdateUtils utils;

    /**
     * Main-looper handler: toasts, dismissals and the delayed process exit are posted here so they
     * run on the UI thread, and finish removes all of its pending work.
     */
    Handler mHandler;
    /**
     * Current step of the flow, one of the state constants below; entry points read it once
     * without a lock and check it again inside synchronized(permissions) before changing it.
     */
    int mState;
    private static final int CHECK = 1;
    private static final int DIALOGING = 2;
    /**
     * IDLE is the only state from which a check, a saved-result dialog or a background download
     * may begin.
     */
    static final int IDLE = 0;      //作为开关，不能轻易改动，表示第一次check
    static final int DIALOG = 3;
    static final int FORCE = 4;
    static final int DOWNLOAD = 5;
    static final int DOWNLOADING = 6;
    static final int FINISH = 7;

    /**
     * Return codes of the entry points: OK means work was started or resumed, and negative values
     * say why nothing started.
     */
    public static final int OK = 0;
    public static final int NO_PERMISSION = -1;//无权限
    public static final int NO_ACTIVITY = -2;//对话框所需要的activity为空
    public static final int ALREADY_UPGRADE = -3;//已经在检查或升级中
    public static final int NO_CALLBACK = -4;//无回调
    public static final int NO_UPGRADE = -5; //无需要更新 或者无更新信息
    public static final int NO_NETWORK = -6;
    public static final int DOWNLOAD_INIT_FAILED = -7;

    /**
     * Value a test system property must read for getInstance to switch the check URL.
     */
    private static final String TEST= "1";

    /**
     * Whether a "no update needed" toast should appear for the current check; set by updateIfNeed
     * and cleared after every onResult.
     */
    private boolean mShowToast;
    /**
     * Listener of the dialog currently shown; build only uses it while mState is DIALOG, and
     * finish drops it.
     */
    private AttachedDialogListener listener;
    /**
     * Created on demand by getService and dropped by finish; isUpgrading uses its presence to
     * choose between resuming through the service and working from the saved file.
     */
    private DownloadService mDownloadService;

    /**
     * Application context, kept so the singleton holds no activity; used for preferences, network
     * checks and toasts.
     */
    Context mAppContext;                          //执行操作的应用主体
    /**
     * Soft reference so an old activity can be collected, which means getAttached may return null.
     */
    private SoftReference<Context> mAttached;    // 打开dialog、toast的主体context
    private static final String TAG = "UpdateUtils";
    private static final String PREF_NAME = "upgrade";
    private static final String KEY_UPDATE_INFO = "update_info";
    /**
     * Request codes for the runtime-permission request and for the install activity.
     */
    private static final int RESULT_CODE_UPDATE = 1011;
    private static final int RESULT_CODE_INSTALL = 1012;

    /**
     * The same array is also the lock object that guards every IDLE-to-next-state transition.
     */
    private final String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};//申请是否存在更新提示所用的权限
    /**
     * Refilled by alreadyHasPermissions with the permissions still missing; updateIfNeed requests
     * exactly these.
     */
    private List<String> permissionList = new ArrayList<>();
    /**
     * exitApp does nothing while this is false.
     */
    private boolean mCanExitApp = true;

    /**
     * Cached version code of the running package, filled on the first getVersionCode call.
     */
    private static Integer sVersionCode;

    public interface DismissListener {
        void onDismiss();
    }

    public interface ResultCallback {
        void onResult(boolean hasUpdate, String updateInfo);
    }

    /**
     * Callback for updateIfNeed whose onResult only logs the result code; subclasses must still
     * supply onError.
     */
    public static abstract class VisitorCallback implements UpdateCallback {
        @Override
        public void onResult(CheckResult result) {
            Log.d("UpdateUtils", "VisitorCallback resultCode:" + result.getResultCode());
        }
    }

    /**
     * Callback for checkHasUpdate whose getArgs may carry IMSI and IMEI strings, copied into
     * UpdateParam before the request.
     */
    public static abstract class UpdateCallbackController implements UpdateCallback {
        public abstract JSONObject getArgs();
    }

    protected interface UpdateCallback {
        void onResult(CheckResult result);

        void onError(String msg);
    }

    /**
     * With exactly one context argument, creates the instance on the first call or otherwise
     * rebinds the attached context when it differs. With no arguments or several, it only returns
     * the current instance, which is null if none has been created yet. Creation uses
     * double-checked locking, starts in IDLE with a main-thread handler, and switches
     * UpdateConfig.sApkCheckUrl to a test endpoint when readProp is true.
     */
    public static UpdateUtils getInstance(Context... context) {
        if (context.length == 1) {
            Context param = context[0];
            if (utils == null) {
                synchronized (UpdateUtils.class) {
                    if (utils == null) {
                        utils = new UpdateUtils(param);
                        utils.mState = IDLE;
                        utils.mHandler = new Handler(Looper.getMainLooper());
                        if (readProp()) {
                            UpdateConfig.sApkCheckUrl = "http://update-test.example/AppUpgradeServer/api/singleUpdate";
                            Log.w(TAG, "switch2Test...");
                        }
                    }
                } // end of SYNC.
            }
            else if (param != utils.mAttached.get()){
                utils.mAttached = new SoftReference<>(param);
            }
        }
        return utils;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private UpdateUtils(@NonNull Context context) {
        mAttached = new SoftReference<>(context);
        mAppContext = context.getApplicationContext();
    }

    /**
     * Returns null once the soft reference has been cleared.
     */
    Context getAttached(){
        return mAttached.get();
    }

    /**
     * 告诉用户可以和显式更新
     * @return      OK 可以升级
     *              NO_PERMISSION 无权限 需要用户去授权
     *              ALREADY_UPGRADE 已经正在检查升级了
     */
    public int updateIfNeed(boolean showToast, VisitorCallback... callbacks) {

        // A flow already past CHECK is resumed by isUpgrading rather than starting a new check,
        // and OK is still returned.
        Log.d(TAG, "VZL updateIfNeed");
        if (isUpgrading()) {
            Log.d(TAG, "updateIfNeed  isUpgrading ");
            return OK;
        }

        int ret = OK;
        // Because isUpgrading has ruled out every other state, the else branch is reached only in
        // CHECK.
        if (mState == IDLE) {
            if (alreadyHasPermissions()) {
                if (isNetConnection(mAppContext)) {
                    mState = CHECK;
                    mShowToast = showToast;
                    // Only a single callback is passed on; none, or several, means the check runs
                    // without a callback.
                    doUpdate(callbacks.length == 1 ? callbacks[0] : null);
                    Log.d(TAG, "checkVersion start..");
                } else {
                    ret = NO_NETWORK;
                }
            } else {
                Log.d(TAG, "checkVersion requestPermissions start..");
                // A permission request needs an Activity; its answer goes to that activity with
                // RESULT_CODE_UPDATE, and this method does not retry the check by itself.
                @Nullable
                Context attachedContext = getAttached();
                if (attachedContext != null && attachedContext instanceof Activity) {
                    String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                    ActivityCompat.requestPermissions((Activity) attachedContext, permissions, RESULT_CODE_UPDATE);
                    ret = NO_PERMISSION;
                } else {
                    Log.w(TAG, "The context is not activity");
                    ret = NO_ACTIVITY;
                }
            }
        } else {
            ret = ALREADY_UPGRADE;
            Log.w(TAG, "The Check is running mState:" + mState);
        }

        return ret;
    }

    /**
     * check update result
     * @param callback when has no PERMISSION ,will callback with hasUpdate = false and info is msg
     *                 others, callback update callback result
     * @return same to     {@link #updateIfNeed(boolean, VisitorCallback...)}
     */
    public int checkHasUpdate(ResultCallback callback) {
        // Unlike updateIfNeed, this does not consult isUpgrading and never requests permissions: a
        // missing permission is reported both through the callback and as NO_PERMISSION.
        Log.d(TAG, "VZL checkHasUpdate");
        if (callback == null) {
            return NO_CALLBACK;
        }
        int ret = OK;
        if (alreadyHasPermissions()) {
            if (isNetConnection(mAppContext)) {
                ret = ALREADY_UPGRADE; // 如果是用这个接口的话，理论上不可能会来到，只是为了保底避免重复更新
                if (mState == IDLE) {
                    // Checked again under the permissions lock so that two callers cannot both
                    // move IDLE to CHECK.
                    synchronized (permissions) {
                        if (mState == IDLE) {
                            mState = CHECK;
                            doUpdate(new UpdateCallback() {
                                @Override
                                public void onResult(CheckResult result) {
                                    // hasResultUpdate maps result codes 1 and 2 to true; the info
                                    // string is fixed text, not the server's notes.
                                    callback.onResult(hasResultUpdate(result.getResultCode()), "UpdateInfo after request");
                                }

                                @Override
                                public void onError(String errInfo) {
                                    callback.onResult(false, errInfo);
                                }
                            });
                            ret = OK;
                        }
                    }
                }
            } else {
                ret = NO_NETWORK;
            }
        } else {
            ret = NO_PERMISSION;
            callback.onResult(false, "Not has all permission");
        }
        return ret;
    }

    /**
     * check update result
     * @param callback callback update callback result, its args may give IMSI and IMEI
     * @return same to     {@link #updateIfNeed(boolean, VisitorCallback...)}
     */
    public int checkHasUpdate(UpdateCallbackController callback) {
        // Skips the permission check; the caller may instead supply identifiers through getArgs.
        int ret = OK;
        if (callback != null) {
            if (isNetConnection(mAppContext)) {
                ret = ALREADY_UPGRADE; // 如果是用这个接口的话，理论上不可能会来到，只是为了保底避免重复更新
                if (mState == IDLE) {
                    synchronized (permissions) {
                        if (mState == IDLE) {
                            mState = CHECK;

                            JSONObject arg = callback.getArgs();
                            if (arg != null) {
                                // getString throws when a key is missing. In that case the
                                // exception is only printed, an IMSI already read stays set, and
                                // the check still runs.
                                try {
                                    UpdateParam.IMSI = arg.getString("IMSI");
                                    UpdateParam.IMEI = arg.getString("IMEI");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            doUpdate(callback);
                            ret = OK;
                        }
                    }
                }
            } else {
                ret = NO_NETWORK;
            }
        } else {
            ret = NO_CALLBACK;
        }

        return ret;
    }

    /**
     * request update now， while not automatic
     * @param flags silent,some times boot ,should not show anything
     */
    public int updateNow(boolean... flags) {
        // Shows the saved update in the attached activity when that activity is alive and its
        // window is visible. Otherwise it launches AttachedActivity in a new task, which is
        // required because mAppContext is not an activity.
        int ret = OK;
        Log.d(TAG, "updateNow len:" + flags.length);
        if (isNetConnection(mAppContext)) {

            if (mState == IDLE) {
                // A single true flag marks the flow silent, so sendInstallIntent later installs
                // without the installer UI and exits the app; isSilent is cleared only there.
                if (flags.length == 1 && flags[0]) {
                    this.isSilent = true;
                }

                Context attachedContext = getAttached();
                boolean visible = false;
                if (attachedContext instanceof Activity) {
                    Activity activity = (Activity) attachedContext;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        int visibility = activity.getWindow().getDecorView().getVisibility();
                        Log.d(TAG, "updateNow visible:"+ visibility);
                        visible = visibility == View.VISIBLE;
                    }
                }
                // customizedUpdate's own code is returned here, while the AttachedActivity branch
                // returns OK without knowing whether an update was saved.
                if (visible){
                    return customizedUpdate((Activity) attachedContext, null);
                } else {
                    Intent intent = new Intent(mAppContext, AttachedActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mAppContext.startActivity(intent);
                }
            } else {
                ret = ALREADY_UPGRADE;
                Log.d(TAG, "updateNow ALREADY_UPGRADE state:" + mState);
            }
        } else {
            ret = NO_NETWORK;
        }

        return ret;
    }

    /**
     * background update, need not show any dialog
     *
     * @param listener custom to show result to user
     * @param result checkResult to use to download
     * @return code     can download,  download but need init fail , like Environment mount fail
     *                  others just for log debug
     */
    public int updateBackground(DownloadUtil.OnDownloadListener listener, CheckResult result) {
        // Downloads the given result without any dialog. The state moves from IDLE to DOWNLOADING
        // and a new thread runs DownloadUtil. Success then sets FINISH, and failure returns to
        // IDLE and deletes the partial file, each before the caller's listener is told.
        int ret = OK;
        Log.d(TAG, "updateBackground enter");
        // A missing listener, result or download URL returns NO_CALLBACK.
        if (listener != null && result != null && result.getDownloadURL() != null) {
            if (alreadyHasPermissions()) {
                if (isNetConnection(mAppContext)) {
                    ret = ALREADY_UPGRADE;
                    if (mState == IDLE) {      //loose.
                        // Checked again under the lock; the first unlocked test only avoids taking
                        // the lock.
                        synchronized (permissions) {
                            if (mState == IDLE) {
                                ret = OK;
                                // A null path means the download location could not be prepared;
                                // this is reported as DOWNLOAD_INIT_FAILED and the state stays
                                // IDLE.
                                String filePath = DownloadService.prepareDownloadEnv(mAppContext);
                                if (filePath != null) {
                                    String apkUrl = result.getDownloadURL();
                                    mState = DOWNLOADING;
                                    UpdateUtils utils = this;
                                    new Thread(() -> {
                                        // The URL is passed through DownloadService.encodeGB
                                        // before use.
                                        DownloadUtil.get().download(DownloadService.encodeGB(apkUrl), filePath, new DownloadUtil.OnDownloadListener() {
                                            @Override
                                            public void onDownloadSuccess(File file) {
                                                // FINISH makes the next updateIfNeed call go through
                                                // isUpgrading, which installs the file at the
                                                // prepared path instead of checking again.
                                                utils.mState = UpdateUtils.FINISH;
                                                listener.onDownloadSuccess(file);
                                            }

                                            @Override
                                            public void onDownloading(int progress) {
                                                listener.onDownloading(progress);
                                            }

                                            @Override
                                            public void onDownloadFailed() {
                                                utils.mState = UpdateUtils.IDLE;
                                                DownloadService.apkFileDelete(utils.mAppContext);
                                                listener.onDownloadFailed();
                                            }
                                        });
                                    }).start();
                                } else {
                                    ret = DOWNLOAD_INIT_FAILED;
                                }
                            }
                        }
                    }
                } else {
                    ret = NO_NETWORK;
                }
            } else {
                ret = NO_PERMISSION;
            }
        } else {
            ret = NO_CALLBACK;
        }

        return ret;
    }

    /**
     * Set by updateNow(true) and cleared after a silent install in sendInstallIntent.
     */
    private boolean isSilent;

    /**
     * 自定义弹窗 根据情况选择更新
     * @param parent            dialog所呈现的activity
     * @param dismissListener   dialog 消失以后的回调
     */
    int customizedUpdate(Activity parent, DismissListener dismissListener){
        // Starts as ALREADY_UPGRADE, so a state other than IDLE returns that without locking. Only
        // a saved result that is still newer than the installed version is used; the dialog work
        // then moves to a new thread, where onResult decides whether to show the fragment.
        int ret = ALREADY_UPGRADE;
        if (mState == IDLE) {
            synchronized (permissions) {
                if (mState == IDLE) {
                    CheckResult result = hasSavedUpdateInfo(mAppContext);
                    if (result != null) {
                        mState = DIALOGING;
                        UpdateUtils utils = this;
                        new Thread(() -> {
                            AttachedDialogListener listener = new AttachedDialogListener(result, parent, dismissListener);
                            utils.onResult(listener);
                        }).start();
                        ret = OK;
                    } else {
                        // With nothing saved, the flow is reset and the caller's dismiss listener
                        // is told at once, so it is not left waiting.
                        finish();//怎么会没有可以升级的信息了
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                        ret = NO_UPGRADE;
                        Log.w(TAG, "No updateInfo is saved");
                    }
                } else {
                    ret = ALREADY_UPGRADE;
                }
            }
        }
        return ret;
    }

    /**
     * Returns null when nothing, or an empty string, is stored; parsing is left to
     * HttpUpdateObserver.doCheck.
     */
    public static CheckResult getCheckResultFormSaved(Context context) {
        String result = readUpdateResult(context);
        if (!TextUtils.isEmpty(result)) {
            return HttpUpdateObserver.doCheck(result);
        }
        return null;
    }

    /**
     * Lazily creates a service bound to this instance; because finish clears it, the next call
     * after a reset builds a fresh one.
     */
    DownloadService getService() {
        if (mDownloadService == null) {
            mDownloadService = new DownloadService(this, mAppContext);
        }
        return mDownloadService;
    }

    /**
     * Returns false for IDLE and CHECK so that callers may proceed, and for every other state it
     * resumes the flow and returns true. With a live service, FINISH installs the downloaded file
     * and other states reattach the progress dialog. Without a service, FINISH installs the file
     * at the prepared path if it exists, and other states show a toast and relaunch
     * AttachedActivity.
     */
    private boolean isUpgrading(){
        Log.d(TAG, "isUpgrading  mState = " + mState);
        if (mState == IDLE || mState == CHECK) {
            return false;
        }

        if (mDownloadService != null) {
            Log.d(TAG, "mDownloadService  ...ing");
            if (mState == FINISH) {
                Log.d(TAG, "mDownloadService  ...install test ");
                sendInstallIntent(mAppContext, mDownloadService.downloadFile);
            } else {
                Log.d(TAG, "mDownloadService  ...reAttachedDialog ");
                mDownloadService.reAttachedDialog();
            }
        } else {
            if(mState == FINISH){
                String filePath = DownloadService.prepareDownloadEnv(mAppContext);
                Log.d(TAG, "apk file exist redirect install");
                apkFileExist(filePath);
            } else {
                Log.d(TAG, "isUpgrading should show dialog, but now may just toast");
                Toast.makeText(mAppContext, R.string.update_download_new_app_tips,Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mAppContext, AttachedActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mAppContext.startActivity(intent);
            }
        }
        return true;
    }

    /**
     * Installs the file at filePath when it exists and returns whether an install was started; an
     * empty path gives false.
     */
    boolean apkFileExist(String filePath){
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            sendInstallIntent(mAppContext, file);
            return true;
        }
        return false;
    }

    /**
     * Installs only when the file's MD5 equals md5, ignoring case. A mismatching file is deleted
     * so it will be downloaded again, and an unreadable hash returns false without deleting
     * anything.
     */
    boolean apkFileExist(String filePath, String md5){
        Log.d(TAG, "apkFileExist()");
        if (TextUtils.isEmpty(filePath)) {
            Log.d(TAG, "mibdu: filePath is empty!");
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            Log.d(TAG, "file is exists");
            String md5File = MD5Util.getFileMD5(filePath);
            if (md5File == null) {
                return false;
            }
            Log.e(TAG, "md5File = " + md5File + " resultMd5 = "+md5);
            if (md5File.equalsIgnoreCase(md5)) {
                sendInstallIntent(mAppContext, file);
                return true;
            }

            deleteFile(filePath);
            return false;
        }
        return false;
    }
    private void deleteFile(String filePath) {
        if(TextUtils.isEmpty(filePath)){
            return;
        }
        File file = new File(filePath);
        Log.d(TAG, "deleteFile filePath " + filePath);
        deleteFile(file);
    }

    /**
     * The boolean result of delete is ignored; only a SecurityException is caught and printed.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            Log.d(TAG, "deleteFile file " + file.getAbsolutePath());
                try {
                    file.delete();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Returns true and brings the dialog back when the service reports a started download.
     */
    private boolean isDownloading(){
        if (mDownloadService != null && mDownloadService.isStart()) {
            Log.d(TAG, "service isStart");
            mDownloadService.resumeDialog();
            return true;
        }
        return false;
    }

    /**
     * Called by UpgradeDialogFragment as its DialogBuilder. Returns null unless a listener exists
     * and the state is DIALOG, for example when the fragment is recreated after the flow has been
     * reset. The same listener handles both buttons, and a forced update makes the dialog
     * non-cancelable.
     */
    @Override
    public Dialog build(Activity parent) {
        Dialog dialog = null;
        if (listener != null && mState == DIALOG) {
            CheckResult result = listener.getResult();
            View view = LayoutInflater.from(mAppContext).inflate(R.layout.dialog_update_layout, null);
            ((TextView) view.findViewById(R.id.update_version)).setText(mAppContext.getString(R.string.update_version, result.getVersion()));
            ((TextView) view.findViewById(R.id.update_size)).setText(mAppContext.getString(R.string.update_size, result.getApkSizeMB()));
            ((TextView) view.findViewById(R.id.update_info)).setText(result.getReleaseNotes());

            AlertDialog.Builder builder = new AlertDialog.Builder(parent);
            builder.setTitle(R.string.update_update_title);
            builder.setView(view);
            if (result.isForceUpdate()) {
                builder.setCancelable(false);
            }
            builder.setPositiveButton(R.string.update_alert_yes, listener);
            builder.setNegativeButton(R.string.update_alert_no, listener);
            dialog = builder.create();
        }
        return dialog;
    }

    /**
     * Shows a new UpgradeDialogFragment tagged with the state number. If the activity is gone, it
     * dismisses through the listener, which resets the flow, and returns false.
     */
    boolean buildDialogFragment(){
        if (listener != null) {
            Activity activity = listener.getAttachedWho();
            if (activity != null) {
                UpgradeDialogFragment fragment = new UpgradeDialogFragment();
                fragment.show(activity.getFragmentManager(), String.valueOf(mState));
                return true;
            }
            listener.onDismiss(null);
        }
        return false;
    }

    /**
     * Lets a recreated fragment rebind the listener to its current activity and to itself; returns
     * null when no dialog flow is active.
     */
    AttachedDialogListener updateAttachedWho(Activity activity, UpgradeDialogFragment fragment) {
        if (listener != null) {
            listener.setAttachedWho(activity, fragment);
        }
        return listener;
    }

    /**
     * Called from the thread started by customizedUpdate. Result codes 1 and 2 store the listener,
     * make this instance its dialog builder, enter DIALOG and show the fragment. Code 0 deletes
     * any downloaded apk and then falls through to onError, like every other code.
     */
    void onResult(AttachedDialogListener listener) {
        final CheckResult result = listener.getResult();
        switch (result.getResultCode()) {
            case 1: //有新版本
            case 2: {
                this.listener = listener;
                this.listener.setBuilder(this);
                mState = DIALOG;
                buildDialogFragment();
                break;
            }
            case 0://没有新的版本
                Log.d(TAG, "No new version found");
                DownloadService.apkFileDelete(mAppContext);
            default: // 网络请求失败等
                onError(result.getResultCode(), listener);
                break;
        }
        // Clearing the flag here means the toast choice made by updateIfNeed applies to one result
        // only.
        mShowToast = false;
    }

    /**
     * Maps result codes to a message: -2 is a network error, -3 a data error, -1 a general error,
     * and 0 gives a message only when mShowToast is set; other codes show nothing. In every case
     * the listener is dismissed with a null interface, which makes onDismiss reset the flow; when
     * there is a toast, both steps run on the main thread.
     */
    private void onError(int result, AttachedDialogListener listener) {
        // Here -1 means "no message", which is separate from the result code -1.
        int error = -1;
        switch (result) {
            case -2:
                error = R.string.update_check_error_net;
                break;
            case -3:
                error = R.string.update_check_error_data;
                break;
            case -1:
                error = R.string.update_check_error;
                break;
            case 0:
                if (mShowToast) {
                    error = R.string.update_alert_not_need;
                }
                break;
            default:
                break;
        }
        if (error != -1) {
            String info = mAppContext.getString(error);
            mHandler.post(() -> {
                Toast.makeText(mAppContext, info, Toast.LENGTH_SHORT).show();
                listener.onDismiss(null);
            });
        } else {
            listener.onDismiss(null);
        }
    }

    /**
     * Cancels posted toasts, dismissals and any pending exitApp, then returns to IDLE and drops
     * the service and listener so the next entry point starts afresh.
     */
    void finish() {
        mHandler.removeCallbacksAndMessages(null);

        mState = IDLE;
        mDownloadService = null;
        listener = null;
    }

    /**
     * 是否真机获取权限
     */
    private boolean alreadyHasPermissions() {
        // Rebuilds permissionList from scratch; before API 23 nothing is checked, so the list
        // stays empty and the result is true.
        permissionList.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            checkPermissions();
        }
        return permissionList.size() == 0;
    }

    /**
     * Each call starts a new UpdateThread against the current UpdateConfig.sApkCheckUrl; the
     * observer receives this instance, and the callback may be null.
     */
    private void doUpdate(UpdateCallback callback) {
        Log.d(TAG, "doUpdate start..");
        HttpUpdateObserver observer = new HttpUpdateObserver(mAppContext, this);
        UpdateThread task = new UpdateThread(mAppContext, observer, callback, UpdateConfig.sApkCheckUrl);
        task.start();
    }

    /**
     * Exits the process 500 ms later on the main thread. System.exit is tried first and
     * killProcess is used only if it throws; finish removes this pending exit if finish runs
     * first.
     */
    void exitApp(final Context context) {
        if (!mCanExitApp) {
            Log.d(TAG, "exitApp return because set");
            return;
        }
        Log.d(TAG, "exitApp start..");
        mHandler.postDelayed(() -> {
            try {
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * Normal mode opens the installer UI and exits only for a forced update known to the service.
     * Silent mode installs through PackageInstaller from API 28, or through a pm command before
     * that, then clears isSilent and always exits.
     */
    public void sendInstallIntent(Context context, File downloadFile) {
        Log.d(TAG, "sendInstallIntent silent:"+ isSilent+" this:" + this);
        if (!isSilent) {
            installApk(context, downloadFile);
            if (mDownloadService != null && mDownloadService.isForceUpdate()) {
                exitApp(context);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                silentInstallPMS(context, downloadFile);
                Log.d(TAG, "sendInstallIntentPMS");
            } else {
                installSilencely(context, downloadFile);
                Log.d(TAG, "installSilencely");
            }
            isSilent = false;
            exitApp(context);
        }
    }

    /**
     * Runs pm install with -r for user 0 and names this package with -i; each space in the path is
     * escaped with a backslash, and the command result is only logged.
     */
    private void installSilencely(Context context, File downloadFile) {

        String filePath = downloadFile.getAbsolutePath();
        String command = "pm install -r --user 0 -i " + context.getPackageName() + " "
                + filePath.replace(" ", "\\ ");
        ShellUtils.CommandResult commandResult = ShellUtils.execCommand(command, false, true);
        Log.d(TAG, "installSilencely:" + commandResult.result + " filePath:" + filePath);
    }

    /**
     * Copies the APK into a new full-install session in 1 MiB chunks, fsyncs it, and commits with
     * a broadcast PendingIntent built from an empty intent as the status receiver. Returns 0 once
     * the commit has been issued and -1 on IOException or SecurityException; the install outcome
     * arrives asynchronously and is not observed here.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public int silentInstallPMS(Context context, File file) {
        try {
            PackageInstaller.SessionParams params = new
                    PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            PackageInstaller packageInstaller =
                    context.getPackageManager().getPackageInstaller();
            String filePath = file.getAbsolutePath();
            File apkFile = new File(filePath);
            int sessionId = packageInstaller.createSession(params);
            PackageInstaller.Session session = context.getPackageManager().getPackageInstaller().openSession(sessionId);
            try (InputStream in = new FileInputStream(apkFile);
                 OutputStream out = session.openWrite(apkFile.getName(), 0, apkFile.length())) {
                byte[] buf = new byte[1024 * 1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                session.fsync(out);
            }
            session.commit(PendingIntent.getBroadcast(context, sessionId, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
            session.close();
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Installing package failed.", e);
            return -1;
        }
        return 0;
    }



    /**
     * 网络是否是wifi
     */
    boolean isWiFiActive(Context ctx) {
        // Compares the active network's type name with WIFI, ignoring case; no active network
        // gives false.
        Context context = ctx.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return "WIFI".equalsIgnoreCase(info.getTypeName());
            }
        }
        return false;
    }

    /**
     * 网络是否可用
     */
    private boolean isNetConnection(Context context) {
        // Requires an active network that reports both isConnected and the CONNECTED state; a null
        // context or a missing service gives false.
        if (null == context) {
            return false;
        }
        boolean netState = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) { // connect network
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            netState = info != null && info.isConnected()
                    && info.getState() == NetworkInfo.State.CONNECTED;
        }
        return netState;
    }

    /**
     * 动态权限检查
     */
    private void checkPermissions() {
        // Adds every entry of permissions that is not yet granted to permissionList.
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mAppContext, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[i]);
            }
        }
    }

    /**
     * From API 24 the file is shared through this package's ".fileProvider" FileProvider authority
     * with read permission granted; earlier versions use a plain file URI. An attached activity
     * starts the installer for a result with RESULT_CODE_INSTALL; otherwise the NEW_TASK flag is
     * set because context need not be an activity.
     */
    private void installApk(Context context, File downloadFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", downloadFile);
        } else {
            uri = Uri.fromFile(downloadFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        intent.putExtra("EXTRA_CALLING_PACKAGE", context.getPackageName());

        Context attachedContext = getAttached();
        if (attachedContext instanceof Activity){
            Log.d(TAG, "installApk  " + attachedContext.getClass() + " intent = " + intent.toString());
            ((Activity) attachedContext).startActivityForResult(intent, RESULT_CODE_INSTALL);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Casts context to Activity, so it must be called with one.
     */
    private void startInstallPermissionSettingActivity(Context context) {
        Log.d(TAG, "startInstallPermissionSettingActivity " + context.getClass());
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        intent.putExtra("EXTRA_CALLING_PACKAGE", context.getPackageName());
        new Exception().printStackTrace();
        ((Activity) context).startActivityForResult(intent, RESULT_CODE_INSTALL);
    }


    /**
     * commit writes synchronously and returns only after the value is stored.
     */
    private void saveUpdateInfo(String key, String value) {
        mAppContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /**
     * Reads and removes the value in one call, so each saved entry is returned once; the removal
     * uses apply and completes asynchronously.
     */
    String readClearUpdateInfo(String key) {
        SharedPreferences sp = mAppContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String info = sp.getString(key, null);
        if (info != null) {
            sp.edit().remove(key).apply();
        }
        return info;
    }

    /**
     * Stores the raw result text that getCheckResultFormSaved later parses; commit makes it
     * durable before returning.
     */
    protected static void saveUpdateResult(Context context, String result) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_UPDATE_INFO, result).commit();
    }

    /**
     * Stores an empty string rather than removing the key, and getCheckResultFormSaved treats an
     * empty string as nothing saved.
     */
    protected static void clearUpdateResult(Context context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_UPDATE_INFO, "").commit();
    }

    protected static String readUpdateResult(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_UPDATE_INFO, null);
    }

    // 此结果是否可能需要更新
    protected static CheckResult hasSavedUpdateInfo(Context context) {
        // Returns the saved result only when it reports an update (code 1 or 2) and its version
        // code is above the installed one; otherwise the stored result is cleared and null is
        // returned. For example, a saved version 120 with version 120 installed is cleared,
        // because that version is already in place.
        CheckResult result = getCheckResultFormSaved(context);
        Log.d(TAG, "hasSavedUpdateInfo checkResult:" + result);
        if (result != null) {
            boolean hasUpdate = hasResultUpdate(result.getResultCode());
            Log.d(TAG, "hasSavedUpdateInfo hasUpdate:" +hasUpdate);
            if (!hasUpdate || result.getVersionCode() <= getVersionCode(context)) {
                clearUpdateResult(context);
                result = null;
            }
        }
        return result;
    }

    /**
     * Cached for the life of the process after the first lookup; a failed lookup caches 0, so any
     * saved result with a positive version then looks newer.
     */
    protected static int getVersionCode(Context context) {
        if (sVersionCode != null) {
            return sVersionCode;
        }
        PackageManager pm = context.getPackageManager();
        int version = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        sVersionCode = version;
        return sVersionCode;
    }

    /**
     * Runs the getprop shell command for two system properties and returns true when the first
     * line of either equals TEST; an IOException, or neither matching, gives false.
     */
    private static boolean readProp() {
        Process proc = null;
        BufferedReader reader;
        try {
            proc = Runtime.getRuntime().exec("getprop com.talletia.mifavor.upgrade.test");
            InputStreamReader inputStreamReader = new InputStreamReader(proc.getInputStream(),Charset.defaultCharset());
            reader = new BufferedReader(inputStreamReader);

            String line = reader.readLine();
            if (TEST.equals(line)) {
                return true;
            }

            proc = Runtime.getRuntime().exec("getprop vendor.com.zte.mifavor.upgrade.test");
            inputStreamReader = new InputStreamReader(proc.getInputStream(), Charset.defaultCharset());
            reader = new BufferedReader(inputStreamReader);

            line = reader.readLine();

            if (TEST.equals(line)) {
                return true;
            }
        } catch (IOException e) {
            Log.e(TAG, "readProp", e);
        }
        return false;
    }

    /**
     * 结果不是错误时都视为有结果，比如网络错误 也不需要去获取结果
     * @param result checkresult.resultcode
     * @return  result == 0 || result == 1 || result == 2
     */
    protected static boolean hasResult(int result) {
        // Unlike hasResultUpdate, this also counts 0 (no update) as a valid answer.
        return result == 1 || result == 2 || result == 0;
    }

    public static boolean hasResultUpdate(int result) {
        return result == 1 || result == 2;
    }

    /**
     * 对接自定义弹窗 为AlertDialog的回调监听
     */
    static class AttachedDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
        /**
         * Links the update dialog to the flow: it holds the CheckResult, soft references to the
         * activity and fragment the dialog is on, and the caller's DismissListener. Its onDismiss
         * resets the singleton and then clears these fields, so one instance serves one dialog.
         */
        private SoftReference<Activity> who;
        private CheckResult result;
        private UpgradeDialogFragment.DialogBuilder builder;
        private SoftReference<UpgradeDialogFragment> fragment;
        private DismissListener listener;

        AttachedDialogListener(CheckResult result, Activity activity, DismissListener listener) {
            this.result = result;
            who = new SoftReference<>(activity);
            this.listener = listener;
        }

        void setBuilder(UpgradeDialogFragment.DialogBuilder builder) {
            this.builder = builder;
        }
        /**
         * Without a builder, such as after onDismiss has cleared it, this shows a plain error
         * dialog whose OK button runs onDismiss again.
         */
        Dialog buildDialog(Activity who){
            if (builder != null) {
                return builder.build(who);
            } else {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(who);
                builder.setTitle(R.string.update_check_error);
                builder.setPositiveButton(R.string.update_alert_ok, (d, w) -> {
                    onDismiss(null);
                });
                Log.w(TAG, "No DialogBuilder is set");
                return builder.create();
            }
        }

        CheckResult getResult() {
            return result;
        }

        @Nullable
        Activity getAttachedWho() {
            return who.get();
        }

        /**
         * A reference is replaced only when the activity or fragment object has actually changed.
         */
        void setAttachedWho(Activity parent, UpgradeDialogFragment fragment) {
            if (who == null || who.get() != parent) {
                who = new SoftReference<>(parent);
            }
            if (this.fragment == null || this.fragment.get() != fragment) {
                this.fragment = new SoftReference<>(fragment);
            }
        }

        @Nullable
        UpgradeDialogFragment getFragment() {
            if (fragment != null) {
                return fragment.get();
            }
            return null;
        }

        /**
         * Positive starts the download through the service. Negative on a forced update moves to
         * FORCE and asks again: that dialog's positive choice exits the app, and its other choice
         * downloads anyway. Negative on an optional update does nothing here, and nothing happens
         * at all once the activity is gone.
         */
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            Log.d(TAG, "dialog onClick");
            Activity attachedActivity = getAttachedWho();
            if (attachedActivity != null) {
                // Calling getInstance without arguments leaves the attached context unchanged.
                UpdateUtils utils = UpdateUtils.getInstance();
                if (DialogInterface.BUTTON_POSITIVE == which) {    //更新
                    Log.d(TAG, "BUTTON_POSITIVE onClick");
                    utils.getService().downloadApk(this);
                } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                    Log.d(TAG, "BUTTON_NEGATIVE onClick");
                    if (result.isForceUpdate()) {   //强制更新
                        utils.mState = FORCE;
                        Log.d(TAG, "isForceUpdate");
                        DialogBuild.buildDialog(attachedActivity, attachedActivity.getString(R.string.update_force_info,
                                result.getOneWordsAppDesc()), isPositiveButton -> {
                            Log.d(TAG, "isPositiveButton:" + isPositiveButton);
                            if (isPositiveButton) {
                                utils.exitApp(attachedActivity);
                            } else {
                                utils.getService().downloadApk(this);
                            }
                        }
                        );
                    }
                }
            }
        }

        /**
         * Resets the flow only in DIALOG, FINISH or DOWNLOADING, or when called directly with
         * null. FORCE is not among these, so closing a forced update's dialog leaves the flow in
         * FORCE. When the reset applies, a running download is cancelled first, then finish runs,
         * the caller's listener is told, and every field is cleared.
         */
        @Override
        public void onDismiss(@Nullable DialogInterface dialogInterface) {
            UpdateUtils utils = UpdateUtils.getInstance();
            Log.d(TAG, "state:" + utils.mState + " dialogInterface:" + dialogInterface);
            if (utils != null &&
                    (utils.mState == DIALOG || utils.mState == FINISH || utils.mState == DOWNLOADING || dialogInterface == null)) {
                Log.d(TAG, "do finish");
                if (utils.mState == DOWNLOADING) {
                    utils.getService().cancelDownload();
                }
                utils.finish();

                if (listener != null) {
                    listener.onDismiss();
                }

                listener = null;
                builder = null;
                who = null;
                fragment = null;
                result = null;
            }
        }
    }//DialogListener
}
