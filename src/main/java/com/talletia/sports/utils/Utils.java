/*
 * Static helpers that screens and services across the app call: toasts posted to the main thread,
 * checks of system switches and granted accesses with intents that open the matching settings
 * pages, and bitmap scaling, rotation and packing into a compressed 16-bit raw file for the watch.
 * It also builds file and dial-resource paths, returns an OkHttp client whose TLS fields are
 * replaced by reflection, and connects, disconnects or unpairs Bluetooth HID devices through
 * reflection. The only mutable state the methods share is the single cached toast behind the two
 * watch-status toasts. Boolean preference switches feed the music-service decisions in
 * toggleMusicService and toggleMusicNotificationListenerService. saveBitmapAsRGB565Raw packs each
 * pixel through the private RGB888ToRGB565 and shortToByteArray before writing the file.
 */
package com.talletia.sports.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.tellavio.jni.JNITools;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.CameraControlActivity_PreR;
import com.talletia.sports.home.alarmsetting.utils.Logging;
import com.talletia.sports.services.MusicService;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.Watch;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.source.network.CloudConstant;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Holds no per-instance state except through loadImage; every other member is static and is called
 * on the class.
 */
public class Utils {
    private static String TAG_DEBUG = "Utils";

    /**
     * Created lazily on the main thread and reused by showWatchBusyToast and
     * showBleNotConnectedToast, so both messages go through one Toast object; volatile makes the
     * double-checked creation below see a fully built instance.
     */
    private static volatile Toast uniqueToast = null;

	private static final String KSPASSWORD = "<KEYSTORE_PASSWORD>";
	
	/**
	 * These five package names are read only by isHideApp, which compares them without regard to
	 * case.
	 */
	private static final String SPORTS = "com.talletia.sports";
	private static final String BEAUTIFY = "com.talletia.beautify";
	private static final String NUBIA_HEALTH = "cn.dradaria.health";
	private static final String NUBIA_THEME_MANAGER = "cn.dradaria.thememanager";
	private static final String TENCENT_QQ_MUSIC = "com.tencent.qqmusic";

    /**
     * Both timeouts are in seconds, as applied through TimeUnit.SECONDS in loadImage's client
     * builder.
     */
    private static final int CONNECT_TIME_OUT = 20;
    private static final int READ_TIME_OUT = 20;

    public static void showWatchBusyToast() {
        Logs.d(TAG_DEBUG, "showWatchBusyToast()");
        // Posting to the main handler lets this be called from any thread, since the toast is
        // created and shown inside the Runnable.
        TaskScheduler.mainHandler().post(new Runnable() {

            @Override
            public void run() {
                // The null check outside the lock skips synchronization once the toast exists; the
                // second check inside stops two callers from each creating one.
                if (uniqueToast == null) {
                    synchronized (Utils.class) {
                        if (uniqueToast == null) {
                            uniqueToast = Toast.makeText(SportsApplication.sAppContext, R.string.syncing_data_try_later,
                                    Toast.LENGTH_SHORT);
                        }
                    }
                }
                // setText is needed because the cached toast may have been created by
                // showBleNotConnectedToast with the other message.
                uniqueToast.setText(R.string.syncing_data_try_later);
                uniqueToast.show();
            }

        });
    }

    public static void showBleNotConnectedToast() {
        Logs.d(TAG_DEBUG, "showBleNotConnectedToast()");
        TaskScheduler.mainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (uniqueToast == null) {
                    synchronized (Utils.class) {
                        if (uniqueToast == null) {
                            uniqueToast = Toast.makeText(SportsApplication.sAppContext, R.string.watch_not_connected_please_retry,
                                    Toast.LENGTH_SHORT);
                        }
                    }
                }
                // As in showWatchBusyToast, the shared toast may still carry the busy-sync text,
                // so the text is reset before each show.
                uniqueToast.setText(R.string.watch_not_connected_please_retry);
                uniqueToast.show();
            }

        });
    }

    public static boolean isCurWatchDisConnected() {
        final Watch curWatch = UserCenterMgr.get().getWatchManager().getCurWatch();
        // Returns false both when no watch is current and when the current watch reports it is
        // connected, so callers cannot tell "no watch" from "connected" with this method.
        return curWatch != null && curWatch.isNotConnected();
    }
    
    /**
     * 判断是否打开了GPS或网络定位开关
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
	public static boolean isGPSOpen(Context context) {
        if (context != null) {
            //得到定位管理员
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            //通过GPS定位
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            //通过网络定位
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Either provider being enabled is enough; a device with only network location on
            // still counts as open.
            return gps || network;
        }
        return false;
    }

    public static void showToast(final Context context, CharSequence cs) {
        // A null context makes this a silent no-op rather than a crash.
        if (context == null) return;
        //需要使用application的context，不然可能出现异常：android.view.WindowManager$BadTokenException: Unable to add window
        Toast.makeText(context.getApplicationContext(), cs, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(final Context context, int resId) {
        if (context == null) return;
        //需要使用application的context，不然可能出现异常：android.view.WindowManager$BadTokenException: Unable to add window
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void finishAndRemoveAppTasks() {
        try {
            // Any failure, including a missing system service, is caught and logged so callers
            // never see an exception.
            ActivityManager am = (ActivityManager) SportsApplication.sAppContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            for (ActivityManager.AppTask appTask : appTasks) {
                // Each task of this app is finished and removed from recents; tasks belonging to
                // other apps are not returned by getAppTasks.
                appTask.finishAndRemoveTask();
            }
        } catch (Exception e) {
            Log.e(TAG_DEBUG, "Error :" + e);
            e.printStackTrace();
        }
    }

    /**
     * targetMainProcName must be non-null, because equals is called on it.
     */
    public static boolean isMainProcess(final String targetMainProcName) {
        String currentProcName = "";
        // The current process is identified by matching its pid against the running-process list,
        // not by reading the name directly.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager)
                SportsApplication.sAppContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcessList = activityManager.getRunningAppProcesses();
        if (runningProcessList != null) {
            for (ActivityManager.RunningAppProcessInfo pp : runningProcessList) {
                if (pp.pid == pid) {
                    currentProcName = pp.processName;
                    Log.e(TAG_DEBUG, "main process name = " + currentProcName);
                    break;
                }
            }
        }
        // If no entry matched, currentProcName stays empty, so any non-empty target compares
        // unequal and the method returns false.
        return targetMainProcName.equals(currentProcName);
    }

    public static boolean notificationListenersEnabled(final Context context) {
        String pkgName = context.getPackageName();
        // The secure setting holds flattened component names separated by colons, such as
        // "a.b/.Listener:c.d/.Other".
        final String enabledNListeners = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(enabledNListeners)) {
            final String[] nListeners = enabledNListeners.split(":");
            for (String otwName : nListeners) {
                // Entries that fail to parse become null and are skipped; a match needs only the
                // package name, so any listener component of this app counts as enabled.
                final ComponentName cn = ComponentName.unflattenFromString(otwName);
                if (cn != null && TextUtils.equals(pkgName, cn.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when a settings screen was started; the user's choice arrives later through the
     * fragment's onActivityResult with requestCode.
     */
    public static boolean gotoNotificationAccessSetting(Fragment fragment, int requestCode) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {//普通情况下找不到的时候需要再特殊处理找一次
            // The second try targets the settings app's notification-access activity by explicit
            // component and names the fragment to show in an extra.
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                fragment.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception exception) {
                exception.printStackTrace();
                // Reached only when both intents fail; the user sees a not-supported toast and the
                // method falls through to return false.
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.not_support), Toast.LENGTH_SHORT)
                        .show();
            }
            e.printStackTrace();
        }
        return false;
    }

    /**
     *  Enable/disable music control service.
     *  Enabling disables the component first and then enables it again.
     *  Disabling only happens when both app notification and calendar
     *  notification are off.
     * @param context
     * @param enable
     */
    public static void toggleMusicService(Context context, boolean enable) {
        // The result depends on preference state read at call time; the disable branch does
        // nothing while either app or calendar notification is on.
        Log.d("AppSports", "toggleMusicService enable :" + enable);
        PackageManager pm = context.getPackageManager();

        if (enable) {
            // DONT_KILL_APP keeps the app process alive while the component state changes, so the
            // disable-then-enable pair can run without the process being stopped.
            pm.setComponentEnabledSetting(new ComponentName(context, MusicService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(context, MusicService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            // The music-control switch itself is not checked here; only the app and calendar
            // notification switches can keep the service enabled when enable is false.
            if(!isAppNotificationOn() && !isCalendarNotificationOn()) {
                pm.setComponentEnabledSetting(new ComponentName(context, MusicService.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }
    /**
     *  If notification listener access is granted and any of music control,
     *  app notification or calendar notification is on, re-enable MusicService.
     */
    public static void toggleMusicNotificationListenerService(Context context) {
        // This method only ever re-enables the service; it never disables it, even when access is
        // missing or all three switches are off.
        if (Utils.notificationListenersEnabled(context)) {
            if (Utils.isMusicCtrlOn() || Utils.isAppNotificationOn() || Utils.isCalendarNotificationOn()) {
                Utils.toggleMusicService(context, true);
            }
        }
    }

    public static boolean isSystemSilent(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int ringerMode = audioManager.getRingerMode();
            // Vibrate mode is treated as silent too, so only RINGER_MODE_NORMAL yields false.
            return ringerMode == AudioManager.RINGER_MODE_SILENT ||
                    AudioManager.RINGER_MODE_VIBRATE == ringerMode;
        }
        return false;
    }

    public static ArrayList<String> loadStringArray(Resources res, int resId) {
        String[] values = res.getStringArray(resId);
        // Copying into a new ArrayList gives a growable list; Arrays.asList alone would be
        // fixed-size and backed by the resource array.
        return new ArrayList<>(Arrays.asList(values));
    }

    /**
     * 得到前台的OkHttpClient.
     *
     * @return
     */
    public static OkHttpClient getOkHttpClient() {
        // The client is built first with default settings; its hostname verifier and socket
        // factory fields are then overwritten by reflection below.
        Class okHttpClient = null;
        HostnameVerifier hostnameVerifier = null;
        final OkHttpClient okHttpClientIns = new OkHttpClient.Builder().build();
        /**
         * 绕过ssl验证
         */
        SSLContext sc = null;
        try {
            // Passing null key and trust managers to init makes SSLContext use the platform's
            // default managers; if getInstance or init throws, sc may remain null.
            sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * 主机名验证
         */
        hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                Logs.d(TAG_DEBUG, "hostname = " + hostname);
                // The platform's default verifier must accept the host first; the checks below can
                // only narrow, never widen, what it accepts.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                    return false;
                }
                if (CloudConstant.APP_BASE_URL != null && CloudConstant.APP_BASE_URL.contains(hostname)) {
                    return true;
                }
                //debug
                if (CloudConstant.TEST_HTTP_BASE_URL != null && CloudConstant.TEST_HTTP_BASE_URL.contains(hostname)) {
                    return true;
                }
                if ("".contains(hostname)) {
                    return true;
                }
                if ("".contains(hostname)) {
                    return true;
                }
                // Any host that passed the default check but matched none of the configured URLs
                // is rejected.
                return false;
            }
        };
        /**
         * 通过反射对okHttp对象进行ssl，sslSocketFactory，hostnameVerifier进行重新设置
         */
        try {
            // The fields are looked up by name on okhttp3.OkHttpClient; if either name is absent
            // the exception is printed and the client keeps whatever was set before the failure.
            okHttpClient = Class.forName("okhttp3.OkHttpClient");
            Field hostnameVerifierField = okHttpClient.getDeclaredField("hostnameVerifier");
            hostnameVerifierField.setAccessible(true);
            hostnameVerifierField.set(okHttpClientIns, hostnameVerifier);

            Field sslSocketFactoryField = okHttpClient.getDeclaredField("sslSocketFactory");
            sslSocketFactoryField.setAccessible(true);
            // If sc stayed null above, getSocketFactory throws here, the catch prints it, and the
            // hostname verifier set just before remains in place.
            sslSocketFactoryField.set(okHttpClientIns, sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The instance is returned whether or not the reflective changes took effect.
        return okHttpClientIns;
    }
    
    public static boolean isMusicCtrlOn() {
        // Each of these switch getters reads one boolean preference and defaults to false when the
        // key has never been written.
        return SharedPreferencesManager.getBoolean("preference_music_control", false);
    }

    public static boolean isCameraCtrlOn() {
        return SharedPreferencesManager.getBoolean("preference_camera_control", false);
    }
    
    public static boolean isCalendarNotificationOn() {
        return SharedPreferencesManager.getBoolean("preference_calendar_notification", false);
    }

    public static boolean isAppNotificationOn() {
        return SharedPreferencesManager.getBoolean("preference_notify_switch", false);
    }

    public static boolean checkNotificationPolicyAccessGranted(Context ctx) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Checks whether the app may change Do Not Disturb policy; ctx must be non-null and must
        // return a NotificationManager.
        if (nm.isNotificationPolicyAccessGranted()) {
            return true;
        }

        return false;
    }

    /**
     * Same two-step pattern as gotoNotificationAccessSetting: the public settings action first,
     * then an explicit settings component when no activity handles the action.
     */
    public static boolean requestNotificationPolicyAccess(Fragment fragment, int requestCode) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            //普通情况下找不到的时候需要再特殊处理找一次
            Log.d("AppSports", "requestNotificationPolicyAccess ActivityNotFoundException");
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings",
                        "com.android.settings.Settings$ZenAccessSettingsActivity");
                intent.setComponent(cn);
                // Unlike the notification-access fallback, no fragment extra is put on this
                // intent; the activity component alone selects the screen.
                fragment.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.not_support), Toast.LENGTH_SHORT)
                        .show();
            }
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取是否开启应用悬浮窗权限的状态
     *
     * @param context       上下文
     * @param fragment
     *
     * @return true为允许，false为禁止
     */

    public static boolean checkFloatWindowPermission(final Context context, Fragment fragment) {
        // Overlay permission did not need a runtime grant below Android M, so those versions
        // always report true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        //判断6.0，若当前版本大于6.0才执行后面的代码
        final boolean result;
        if (Settings.canDrawOverlays(context)) {
            result = true;
        } else {
            // The fragment must be attached, because getActivity supplies the package for the
            // "package:" URI that opens this app's overlay page.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + fragment.getActivity().getPackageName()));
            fragment.startActivityForResult(intent, 5005);
            // false here means permission is not yet granted; the user's decision comes back later
            // through onActivityResult with the request code passed above.
            result = false;
        }
        return result;
    }

    @Nullable
    @SuppressLint("HardwareIds")
    public static String getIMEI(Context app) {
        // May return null when neither an IMEI nor an Android ID is available.
        String imei = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            // On Android 10 and later this branch always reads the Android ID; below that the
            // device ID is read only when READ_PHONE_STATE is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //android 10获取imei的方式只能使用Settings.System.getString
                imei = Settings.System.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else if (telephonyManager != null) {
                if (ActivityCompat.checkSelfPermission(app, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imei = telephonyManager.getDeviceId();
                }
            }
            //如果不过报错了，还是获取不了imei，使用androidId
            if (TextUtils.isEmpty(imei)) {
                // Covers an empty or null result from either branch, such as a missing permission
                // or a null TelephonyManager.
                return getAndroidId(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
            //如果不过报错了，还是获取不了imei，使用androidId
            if (TextUtils.isEmpty(imei)) {
                // An exception thrown before imei was assigned also falls back to the Android ID;
                // if imei was already set it is returned unchanged.
                return getAndroidId(app);
            }
        }
        return imei;
    }

    private static String getAndroidId(Context context) {
        // Reads ANDROID_ID through Settings.System with the Secure key name, as the Q branch of
        // getIMEI does.
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 缩放Bitmap图
     *
     * @param bitmap 被缩放图片
     * @param w      w代表缩放图片的宽度
     * @param h      h代表缩放图片的高度
     * @return 返回已缩放的Bitmap图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        // bitmap must be non-null; w and h must be positive for createScaledBitmap.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = w / width;
        float scaleHeight = h / height;
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is off, so scaling uses nearest-neighbour sampling.
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
        // createScaledBitmap can hand back the same object when the size already matches;
        // recycling it then would destroy the returned bitmap.
        if (newBitmap.equals(bitmap)) {//不需要缩放的情况下直接返回
            return newBitmap;
        } else {
            // When a new bitmap was made the source is recycled, so callers must not use the
            // passed bitmap afterwards.
            bitmap.recycle();
            return newBitmap;
        }
    }

    /**
     * 传入bitmap和宽高和保存的文件夹，宽高与bitmap一致时转换成16位的raw格式并压缩，保存到对应的位置。
     *
     * @param bmp
     * @param specWidth
     * @param specHeigth
     */
    public static void saveBitmapAsRGB565Raw(@Nonnull Bitmap bmp, int specWidth, int specHeigth, String path) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // Nothing is written when the bitmap size differs from the requested size; the method
        // gives no sign of this to the caller.
        if (specWidth == w && specHeigth == h) {
            // Two bytes per pixel: a 240 by 240 bitmap gives 57600 pixels and a 115200-byte
            // buffer.
            int dstWH = w * h;
            int[] token = new int[dstWH];
            byte[] buf = new byte[token.length * 2];
            bmp.getPixels(token, 0, w, 0, 0, w, h);
            // src is the same array as buf, so it holds the packed pixels once the loop below
            // finishes.
            byte[] src = buf;
            int out = 0;
            for (int color : token) {
                int c565 = RGB888ToRGB565(color);
                // out advances by two per pixel, writing each 16-bit value low byte first.
                out = shortToByteArray((short) c565, buf, out);
            }

            Logs.d(TAG_DEBUG, "saveBitmapAsRGB565Raw src length = " + src.length);
            // The packed pixels go to the native zipBmp16 along with a fixed numeric argument, and
            // its returned bytes are what the file receives.
            byte[] dst = JNITools.zipBmp16(src, 412236);
            Logs.d(TAG_DEBUG, "saveBitmapAsRGB565Raw dst length = " + dst.length);

            try {
                // The file name is fixed, so each call replaces the previous picture.watch in that
                // directory.
                String pathWatch = path + "/picture.watch";//文件路径

                File file = new File(pathWatch);
                // Deleting first makes createNewFile succeed for an existing file; if the delete
                // fails, createNewFile returns false and nothing is written.
                if (file.exists()) {
                    file.delete();
                }
                if (file.createNewFile()) {
                    DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));  //创建文件
                    dos.write(dst);
                    dos.flush();
                    dos.close();
                }

            } catch (Exception e) {
                // Write failures are only logged, and a failure in write leaves the stream
                // unclosed because close is not in a finally block.
                Logs.e(TAG_DEBUG, "bitmap2RGB exception = " + e);
            }
        }
    }

    /**
     * 给出多个目录，它会按顺序拼接并创建新的目录
     * 注意，所传目录应先为已经存在的目录.
     * 如：checkPath("xxx/","aaa/","bbb") 会依次生成xxx/aaa/bbb
     *
     * @param str
     *
     * @return
     */
    public static boolean checkPath(String... str) {
        // Arguments are appended without separators, so each part except the last must end with
        // "/" for the result to form nested paths.
        StringBuilder path = new StringBuilder();
        for (String s : str) {
            path.append(s);
            File file = new File(path.toString());
            if (!file.exists()) {//如果文件夹不存在
                // mkdir creates one level only, which is why each prefix is created in order.
                boolean mk = file.mkdir();//创建文件夹
                if (!mk) {
                    // Stops at the first failure, leaving directories created earlier in the loop
                    // in place.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 根据drawable对象得到bitmap
     *
     * @param drawable
     *
     * @return Bitmap对象
     */
    public static Bitmap getBitMapFromDrawable(Drawable drawable) {
        Bitmap bitmap;
        if (drawable != null) {
            // Drawables that are not fully opaque get ARGB_4444 to keep an alpha channel; opaque
            // ones use RGB_565, which has none.
            Bitmap.Config config =
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444
                            : Bitmap.Config.RGB_565;
            // Drawables without an intrinsic size report -1, and createBitmap rejects non-positive
            // sizes, so such drawables make this throw.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 提供一个全路径，它会检测文件是否创建，如果没有创建，它将会创建，并返回成功。
     * 无论之前是文件或者文件夹都会被cover。这个方法只会返回是否创建成功。
     *
     * @param fileName
     *
     * @return
     */
    public static File createFile(@Nonnull String fileName) {
        // Returns null when the file cannot be created, which includes a path whose directory
        // cannot be deleted because it is not empty.
        Logs.d(TAG_DEBUG, "createFile fileName = " + fileName);
        File file = new File(fileName);
        boolean result = false;
        try {
            if (file.exists()) {
                // An existing file is removed and recreated so the result is always a fresh empty
                // file.
                if (file.delete()) {
                    result = file.createNewFile();
                }
            } else {
                result = file.createNewFile();
            }
        } catch (IOException e) {
            Logs.e(TAG_DEBUG, "createFile exception e = " + e);
        }
        if (result) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Returns true only when compress, flush and close all complete without an exception.
     */
    public static boolean saveAsPng(@Nonnull File file, @Nonnull Bitmap bitmap) {
        boolean result = false;
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            result = true;
        } catch (Exception e) {
            Logs.e(TAG_DEBUG, "SaveBitmapTask save bmp exception e = " + e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * short 到字节数组的转换.
     */
    private static int shortToByteArray(short s, byte[] targets, int index) {
        // 右移8位，低8位就移出去了，只留下高8位
        targets[index + 1] = (byte) (s >> 8 & 0xff);
        // Little-endian order: 0x1234 at index 4 writes 0x34 to targets[4] and 0x12 to targets[5],
        // then returns 6 for the next value.
        targets[index] = (byte) (s & 0xff);
        // 返回操作后的指针
        return index + 2;
    }

    /**
     * Judge whether the parent directory of the file exists. If not, create it.
     * @param file
     *
     * @return
     */
    public static boolean checkFileExistingOrCreate(File file) {
        // Only the parent directory is checked or created; the file itself is neither created nor
        // tested.
        try {
            final File folder = file.getParentFile();
            // A path with no parent, such as a bare file name, returns false.
            if (folder == null) {
                return false;
            } else if (folder.exists()) {
                return true;
            } else {
                // mkdir creates one level only, so this returns false when the grandparent
                // directory is also missing.
                return folder.mkdir();
            }
        } catch (Exception e) {
            Log.e(TAG_DEBUG, "Error check or create file", e);
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and so false; a network that exists but is not available
        // also gives false.
        NetworkInfo ni = manager.getActiveNetworkInfo();
        return ni != null && ni.isAvailable();
    }

    public static String getDialPreviewPath(String belongDial) {
        // Each dial keeps its files in its own folder under the app's files directory,
        // "cloudDial/<belongDial>/", shared with getDialResPath.
        return SportsApplication.sAppContext.getFilesDir() + "/cloudDial/" + belongDial + "/preview.png";
    }

    public static String getDialResPath(String belongDial) {
        return SportsApplication.sAppContext.getFilesDir() + "/cloudDial/" + belongDial + "/cfg_res.watch";
    }

    public static boolean dialResExists(String belongDial) {
        String path = getDialResPath(belongDial);
        File file = new File(path);
        // Only existence is checked; a zero-length or partly written file still counts.
        return file.exists();
    }

    public static boolean isBluetoothOn() {
        boolean bluetoothOn = false;
        //这里没有判断所支持的蓝牙功能是否开启。
        final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter != null) {
            // A device with no Bluetooth adapter reports off, just like one whose adapter is
            // disabled.
            if (defaultAdapter.isEnabled()) bluetoothOn = true;
        }
        return bluetoothOn;
    }

    /**
     * 构建OkHttp请求图片的对象，目前不发出请求，总是返回null
     *
     * @param url
     *
     * @return
     */
    public Bitmap loadImage(String url) {
        final Request request = new Request.Builder()
                .url(url)
                .build();
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .build();
        return null;
    }

    public static Bitmap getRotateBitmap(Bitmap b, int rotateDegree) {

        int w = b.getWidth();
        int h = b.getHeight();
        Matrix mtx = new Matrix();
        // rotateDegree is compared against ExifInterface orientation constants, not angles in
        // degrees.
        switch (rotateDegree) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                // For quarter turns the width and height are swapped so the pivot is taken from
                // the rotated size.
                w = b.getHeight();
                h = b.getWidth();
                mtx.setRotate(90, w / 2f, h / 2f);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                mtx.setRotate(180, w / 2f, h / 2f);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                w = b.getHeight();
                h = b.getWidth();
                mtx.setRotate(270, w / 2f, h / 2f);
                break;
            default:
                // Every other orientation value, including normal and the flipped ones, returns
                // the input bitmap itself.
                return b;
        }
        // createBitmap fits the output to the rotated bounds, so a 100 by 50 source turned by
        // ORIENTATION_ROTATE_90 gives a 50 by 100 bitmap; the source is not recycled.
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mtx, true);

    }

    // 构建变体在编译时已固定
    public static boolean flavorZTE() {
        // Each flavor method compares two string literals, so its result is the same on every
        // call.
        if ("ZTE".equals("ZTE")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean flavorNubia() {
        if ("NUBIA".equals("ZTE")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean flavorZteInternal() {
        if ("ZTEInternal".equals("ZTEInternal")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean flavorNubiaInternal() {
        if ("NUBIAInternal".equals("ZTEInternal")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean flavorAreaAbroad() {
        if ("Abroad".equals("Internal")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean flavorAreaInternal() {
        if ("Internal".equals("Internal")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isHideApp(String currentApp) {
        // equalsIgnoreCase returns false for null, so a null currentApp is simply not hidden.
        if (SPORTS.equalsIgnoreCase(currentApp)
                || BEAUTIFY.equalsIgnoreCase(currentApp)
                || NUBIA_HEALTH.equalsIgnoreCase(currentApp)
                || NUBIA_THEME_MANAGER.equalsIgnoreCase(currentApp)
                || TENCENT_QQ_MUSIC.equalsIgnoreCase(currentApp)) {
            return true;
        }
        return false;
    }

    public static long getStartDayMinTimeMillis() {
        // The stored start day is an epoch-day count turned into midnight UTC: day 1 gives
        // 86400000 ms, and the device time zone plays no part.
        long res = LocalDateTime.of(
                LocalDate.ofEpochDay(UserCenterMgr.get().getWatchManager().getHealthDataStartDay()),
                LocalTime.MIN).toInstant(ZoneOffset.UTC).toEpochMilli();
        return res;
    }
    public static void toastSyncing() {
        // runOnUIThread lets background callers show this toast; unlike the watch-status toasts it
        // creates a new Toast each time.
        TaskScheduler.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(SportsApplication.sAppContext, R.string.syncing_try_latter,
                        Toast.LENGTH_SHORT).show();
            }

        });
    }
    /**
     * Android R及以上取消配对，否则断开系统蓝牙Hid连接
     * @param device Hid对应蓝牙设备
     */
    public static void disconnectHidOrUnPair(BluetoothDevice device) {
        // API level 30 is Android R, where the bond is removed instead of disconnecting the HID
        // profile.
        if (Build.VERSION.SDK_INT >= 30) {
            unPair(device);
        } else {
            disconnectHidProfile(device);
        }
    }
    
    /**
     * 蓝牙Hid连接，通过反射调用系统蓝牙Hid代理连接蓝牙设备
     * @param device Hid对应蓝牙设备
     */
    public static void connectHidProfile(BluetoothDevice device) {
        // The HID proxy comes from CameraControlActivity_PreR; while it is null nothing is
        // attempted.
        final BluetoothProfile bluetoothHidHost = CameraControlActivity_PreR.getBluetoothHidProfile();
        Logging.d("connectHidProfile, mBluetoothHidHost = " + bluetoothHidHost);
        if (device == null || bluetoothHidHost == null) {
            return;
        }
        try {
            //1.反射Class的forName()方法
            @SuppressWarnings("unchecked")
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            //2.反射Class的getDeclaredMethod()方法
            @SuppressWarnings("unchecked")
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            //3.调用forName()加载VMRuntime类
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            //4.调用getDeclaredMethod()获取getRuntime()和setHiddenApiExemptions()
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            // setHiddenApiExemptions is reached through reflection on the Class methods
            // themselves, then called on the VMRuntime instance.
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "setHiddenApiExemptions",
                    new Class[]{String[].class});
            //5.调用getRuntime()
            Object vmRuntime = getRuntime.invoke(null);
            //6.调用setHiddenApiExemptions()
            setHiddenApiExemptions.invoke(vmRuntime, new Object[]{new String[]{"L"}});
        } catch (Throwable e) {
            Logging.e("reflect bootstrap failed:" + e);
        }
        try {
            // connect is looked up by name on the proxy's runtime class; any reflection failure is
            // printed and the method carries on.
            Method connect = bluetoothHidHost.getClass().getMethod("connect", BluetoothDevice.class);
            connect.invoke(bluetoothHidHost, device);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // An SDP UUID fetch is started after the connect attempt whether or not connect succeeded;
        // its boolean only shows that the fetch began.
        boolean fetchResult = device.fetchUuidsWithSdp();
        Logging.d("connectHidProfile, fetchResult = " + fetchResult);
    }
    
    /**
     * 蓝牙Hid取消连接的反射调用
     * @param device 需要取消连接的蓝牙设备
     */
    public static void disconnectHidProfile(BluetoothDevice device) {
        // The device is checked before the proxy here, the reverse of connectHidProfile, but both
        // return early on either null.
        if (device == null) {
            return;
        }
        final BluetoothProfile bluetoothHidHost = CameraControlActivity_PreR.getBluetoothHidProfile();
        Logging.d("disconnectHidProfile, mBluetoothHidHost = " + bluetoothHidHost);
        if (bluetoothHidHost == null) {
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            @SuppressWarnings("unchecked")
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "setHiddenApiExemptions",
                    new Class[]{String[].class});
            Object vmRuntime = getRuntime.invoke(null);
            // The same exemption step as in connectHidProfile runs on every call before the
            // disconnect lookup.
            setHiddenApiExemptions.invoke(vmRuntime, new Object[]{new String[]{"L"}});
        } catch (Throwable e) {
            Logging.e("reflect bootstrap failed:" + e);
        }
        try {
            // disconnect is resolved and invoked by reflection; each reflection failure is printed
            // and the method returns normally.
            Method disconnect = bluetoothHidHost.getClass().getMethod("disconnect", BluetoothDevice.class); 
            disconnect.invoke(bluetoothHidHost, device);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 通过反射调用removeBond取消配对，并关闭相机控制
     * @param btDevice 需要取消配对的蓝牙设备
     */
    public static void unPair(BluetoothDevice btDevice) {
        try {
            Logging.d("call unPair().");
            // removeBond is looked up by reflection on BluetoothDevice; any failure, including a
            // null btDevice, is caught and printed.
            Method removeBond =
                    BluetoothDevice.class.getMethod("removeBond");
            removeBond.invoke(btDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Camera control is switched off even when removing the bond failed above.
        WatchManager watchManager = UserCenterMgr.get().getWatchManager();
        if (watchManager != null) {
            watchManager.setCameraControl(false);
        }
    }

    /**
     * 返回给出的图片路径给出的绘图对象.
     * @param path File path.
     *
     * @return Drawable object.
     */
    @Nullable
    public static Drawable getDrawable(String path) {
        // createFromPath is tried first; the stream route below runs only when it returns null.
        Drawable drawable = Drawable.createFromPath(path);
        Logs.d(TAG_DEBUG, "drawable createFromPath is " + (drawable == null ? "null" : "not null"));
        if (drawable == null) {
            FileInputStream inputStream = null;
            try {
                // A missing file prints the exception and leaves drawable null, which is returned.
                inputStream = new FileInputStream(new File(path));
                drawable = Drawable.createFromStream(inputStream, path);
                Logs.d(TAG_DEBUG, "drawable createFromStream is " + (drawable == null ? "null" : "not null"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The stream is closed only when it was opened; createFromStream failing still leaves
            // it open for this close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }
    /**
     * R,G and B represent the highest 5,6 and 5 bits of color value
     * respectively.
     * @param rgb888
     * @return
     */
    private static int RGB888ToRGB565(int rgb888) {
        final int RED_MASK = 0xf80000;
        final int GREEN_MASK = 0x00fc00;
        final int BLUE_MASK = 0x0000f8;
        final int R_SHIFT = 8;
        final int G_SHIFT = 5;
        final int B_SHIFT = 3;
        // Masks keep the top 5 red, 6 green and 5 blue bits and the alpha byte is dropped;
        // 0xFF336699 yields 0x3000, 0x0320 and 0x0013, which combine to 0x3333.
        int r = rgb888 & RED_MASK;
        // Shifting right by 8 moves red bits 19 to 23 to bits 11 to 15, and the mask clears
        // everything else.
        r = r >> R_SHIFT & 0x0000f800;
        int g = rgb888 & GREEN_MASK;
        g = g >> G_SHIFT & 0x000007e0;

        int b = rgb888 & BLUE_MASK;
        // Blue needs no extra mask because BLUE_MASK already keeps only bits 3 to 7, which land at
        // bits 0 to 4.
        b = b >> B_SHIFT;

        return r | g | b;
    }
}
