/*
 * Android Application that publishes itself through static fields and, only in the app's main
 * process, sets up the shared managers: sockets, preferences, Bluetooth, the user center, maps,
 * weather and preference control. onCreate runs these steps in a fixed order;
 * SharedPreferencesManager must be initialised before the stored flags are read. It also registers
 * a process-wide lifecycle observer that keeps sAppForeground in step and tells WatchManager when
 * the app moves between foreground and background. Watch resource files from the asset folders
 * watch01 and watch02 are copied into internal storage through TaskScheduler, and a one-time
 * preference flag removes cfg_res.watch from both folders.
 */
package com.talletia.sports;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import cn.dradaria.nbaccount.NbAccountEnvironment;

import com.talletia.mifavor.weather.sdk.api.WeatherConfig;
import com.talletia.sports.ble.GTDeviceDataAdapter;
import com.talletia.sports.ble.SocketUtils;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.PreferenceController;
import com.talletia.sports.home.alarmsetting.utils.Logging;
import com.talletia.sports.map.MapProvider;
import com.talletia.sports.services.MainService;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.WatchManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class SportsApplication extends Application {
    /**
     * The constructor sets this before onCreate runs, in every process of the app, so isBleEnable
     * and getTopActivity can use it even where onCreate returns early.
     */
    public static SportsApplication sAppContext;
    // The same instance under the names that other callers use.
    public static SportsApplication instance, appContext, context, sInstance;
    /**
     * Registered only in the main process, so it stays false in other processes. AtomicBoolean
     * lets other threads read the latest foreground state.
     */
    public static AtomicBoolean sAppForeground = new AtomicBoolean(false);
    /**
     * Read with a default of true, so the first launch after install deletes the cfg_res.watch
     * files and then stores false.
     */
    private static final String PREFERENCE_KEY_SHOULD_DELETE_WATCH_RES = "should_delete_watch_res";
    private static final String DEFAULT_MAIN_PACKAGE_NAME = "com.talletia.sports";
    private static final String TAG = "AppSports";

    /**
     * Cached result of the Bluetooth LE feature query; null means it has not been queried yet.
     */
    private static Boolean sEnableBEL;

    /**
     * All five static references point to this one instance before any lifecycle callback runs.
     */
    public SportsApplication(){
        sAppContext = instance = appContext = context = sInstance = this;
    }

    /**
     * Reads "package_name" from this app's manifest meta-data; any exception while reading it
     * falls back to "com.talletia.sports".
     */
    private String mainPackageName() {
        String packageName;
        try {
            PackageManager pm = this.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // If the manifest has no meta-data bundle, the resulting exception selects the
            // default. If the bundle exists but lacks "package_name", getString gives null, and
            // that null is returned.
            packageName = metaData.getString("package_name");
            Logging.d("getAppID(), packageName = " + packageName);
        } catch (Exception e) {
            packageName = DEFAULT_MAIN_PACKAGE_NAME;
        }

        Logging.d("getAppID(), packageName = " + packageName);
        return packageName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logs.d(TAG, "SportsApplication onCreate() ---");
        // Everything below runs only when Utils.isMainProcess accepts the package name; the
        // constructor's static assignments have already happened in every process.
        if (!Utils.isMainProcess(mainPackageName())) {
            return;
        }

        SocketUtils.initSocketState();

        // Must come before any SharedPreferencesManager read or write further down in this method.
        SharedPreferencesManager.init(sAppContext);

        GTDeviceDataAdapter.initLocalBluetoothAdapter();

        UserCenterMgr.get().init();
        observerApplicationLifecycle();

        // Only schedules the copy through TaskScheduler; onCreate continues without waiting for
        // the files.
        copyAssetsToFilesDir();
        if (SharedPreferencesManager.getBoolean(PREFERENCE_KEY_SHOULD_DELETE_WATCH_RES, true)) {
            deleteWatchRes();
            // Cleared even if a delete failed, so deletion is attempted at most once per install.
            SharedPreferencesManager.putBoolean(PREFERENCE_KEY_SHOULD_DELETE_WATCH_RES, false);
        }

        // MainService starts as a foreground service when either stored switch is on. Both default
        // to false, so a fresh install does not start it here.
        boolean callNotification = SharedPreferencesManager.getBoolean("preference_call_notification", false);
        boolean weatherForecast = SharedPreferencesManager.getBoolean("preference_weather_forecast_switch", false);
        if ((callNotification || weatherForecast)) {
            startForegroundService(new Intent(this, MainService.class));
        }

        // The account environment is set to RELEASE only for this flavor and is left as it is
        // otherwise.
        if(Utils.flavorNubiaInternal()){
            NbAccountEnvironment.setEnv(NbAccountEnvironment.Environment.RELEASE);
        }
        MapProvider.init(this);
        WeatherConfig.self().init(getApplicationContext(), null);

        PreferenceController.getPreferenceController().init(sAppContext);
        Utils.toggleMusicNotificationListenerService(sAppContext);
    }

    private void observerApplicationLifecycle() {
        LifecycleOwner processOwner = ProcessLifecycleOwner.get();
        // ProcessLifecycleOwner reports the whole process: onStart when the first activity becomes
        // visible, and onStop shortly after the last one stops.
        processOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                Log.e(TAG, "onStart");
                // The flag is set before WatchManager is told, so a read of sAppForeground inside
                // appForeground() already sees true.
                sAppForeground.set(true);
                WatchManager.get().appForeground();
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                Log.e(TAG, "onStop");
                // Cleared before appBackground() is called, mirroring the order in onStart.
                sAppForeground.set(false);
                WatchManager.get().appBackground();
            }
        });
    }

    /**
     * Created together with the Application, so there is one GpsLocationManager per process, and
     * it is shared through getGpsLocationManager.
     */
    private final com.talletia.sports.services.GpsLocationManager mGpsLocationManager =
            new com.talletia.sports.services.GpsLocationManager();

    /** The state of the phone's GPS for the watch's workout (SportsGpsService). */
    public com.talletia.sports.services.GpsLocationManager getGpsLocationManager() {
        return mGpsLocationManager;
    }

    /**
     * The first call queries PackageManager through sAppContext; later calls return the cached
     * Boolean.
     */
    public static boolean isBleEnable() {
        if (sEnableBEL == null) {
            sEnableBEL = sAppContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        }
        return sEnableBEL;
    }

    /**
     * 通过ActivityManager获取顶层Activity
     */
    @Nullable
    public static String getTopActivity() {
        // Returns the short class name of the top activity in this app's first task. For example,
        // com.talletia.sports.home.MainActivity gives ".home.MainActivity". Returns null when there is
        // no task or no top activity, or when any call throws.
        String shortClassName = null;
        try {
            ActivityManager am = (ActivityManager) sAppContext.getSystemService(Context.ACTIVITY_SERVICE);
            @SuppressLint("NewApi") ActivityManager.AppTask appTask = am.getAppTasks().get(0);
            ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
            ComponentName componentName = taskInfo.topActivity;
            if (componentName != null) {
                shortClassName = componentName.getShortClassName();
            }

        } catch (Exception e) {
            Logs.e(TAG, "getTopActivity -> Exception e = " + e);
        }

        return shortClassName;
    }

    /**
     * Kept as a field so copyAssetsToFilesDir can hand the copy to TaskScheduler instead of doing
     * it inline.
     */
    private Runnable copyAssetsTask = new Runnable() {
        @Override
        public void run() {
            copyAllWatchResToFilesDir();
        }
    };

    private void copyAssetsToFilesDir() {
        TaskScheduler.execute(copyAssetsTask);
    }

    /**
     * Removes cfg_res.watch from watch01 and watch02 under the files directory when present. A
     * failed delete is only logged.
     */
    private void deleteWatchRes() {
        Logs.d(TAG, "deleteWatchRes");
        String fileDir = sAppContext.getFilesDir().getPath();
        String blackPathName = fileDir + "/watch01/cfg_res.watch";
        String whitePathName = fileDir + "/watch02/cfg_res.watch";

        File blackFile = new File(blackPathName);
        File whiteFile = new File(whitePathName);
        if(blackFile.exists()) {
            boolean deleteBlackResult = blackFile.delete();
            Logs.d(TAG, "deleteBlackResult = " + deleteBlackResult);
        }

        if(whiteFile.exists()) {
            boolean deleteWhiteResult = whiteFile.delete();
            Logs.d(TAG, "deleteWhiteResult = " + deleteWhiteResult);
        }
    }

    /**
     * Both asset folders are listed before either is copied, so an IOException while listing
     * watch02 also prevents copying watch01. Only names ending in ".watch" are copied; for
     * example, "cfg_res.watch" is copied and "readme.txt" is skipped.
     */
    private void copyAllWatchResToFilesDir() {
        String[] filesList1, filesList2;
        String dir1 = "watch01";
        String dir2 = "watch02";
        try {
            filesList1 = getAssets().list(dir1);
            filesList2 = getAssets().list(dir2);
            if (filesList1 != null) {
                for (String filename : filesList1) {
                    if (filename.endsWith(".watch")) {
                        copyOneFileToFilesDir(sAppContext, dir1, filename);
                    }
                }
            }

            if (filesList2 != null) {
                for (String filename : filesList2) {
                    if (filename.endsWith(".watch")) {
                        copyOneFileToFilesDir(sAppContext, dir2, filename);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when it wrote a new file. It returns false when the target already exists
     * or when the copy throws, so an existing file is never overwritten with newer asset content.
     */
    private static boolean copyOneFileToFilesDir(Context context, String dirName, String filename) {
        String fileDir = context.getFilesDir().getPath();
        String subDirPath = fileDir + "/" + dirName;

        String saveFileName = subDirPath + "/" + filename;
        Log.d(TAG, "copyOneFileToFilesDir saveFileName = " + saveFileName + " filename = " + filename);
        File dirfile = new File(fileDir);
        File subDirFile = new File(subDirPath);
        // mkdir creates one level only. If the files directory cannot be created, the subfolder is
        // not attempted, and opening the output stream then throws and is caught below.
        if (!dirfile.exists()) {
            if (dirfile.mkdir()) {
                if (!subDirFile.exists()) {
                    subDirFile.mkdir();
                }
            }
        } else {
            if (!subDirFile.exists()) {
                subDirFile.mkdir();
            }
        }
        File file = new File(saveFileName);
        try {
            // The existence check makes repeated launches skip files already copied.
            if (!file.exists()) {
                InputStream is = context.getResources().getAssets().open(dirName + "/" + filename);
                FileOutputStream fos = new FileOutputStream(new File(saveFileName));
                byte[] buffer = new byte[1024];
                int count;
                // read returns -1 at the end of the stream, which ends the loop; each pass writes
                // only the count bytes actually read into the 1024-byte buffer.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                fos.close();
                is.close();
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "exception = " + e);
            // Deleting a partly written file lets the existence check allow a fresh copy on a
            // later launch.
            file.delete();
        }
        return false;
    }

}
