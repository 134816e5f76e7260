/*
 * Runs as a foreground location service that streams GPS fixes to the connected watch while the
 * watch asks for phone GPS. onStartCommand shows the notification and starts updates, and local
 * broadcasts start or stop them. A main-thread task polls the watch's sport status every ten
 * seconds. It stops updates once the watch is disconnected, the query fails, or the watch no
 * longer needs app GPS data. The app's GPS manager gets state 1 when background permission is
 * missing, 2 after updates start, and 0 after they stop.
 */
package com.talletia.sports.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talbeto.sdk.TGCallback;
import com.talbeto.sdk.bean.TGSportStatus;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.permission.PermissionHelper;
import com.talletia.sports.watch.WatchManager;

import java.util.List;

public class SportsGpsService extends BaseForceGroundService implements LocationListener {
    /**
     * Minimum time between fixes asked of LocationManager, in milliseconds. The minimum distance
     * is 0, so movement does not gate fixes.
     */
    private final long pollIntervalMs = 2000L;
    private final long initialDelayMs = 0;
    /**
     * Runs syncTask on the main looper; stopLocationUpdates removes any poll that is still
     * pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // Keeps GPS running only while the watch still asks for app GPS data
    private Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            if (WatchManager.getInstance().isDeviceConnected()) {
                WatchManager.getInstance().getTalbeToDevice().getCommandBuilder().querySportStatus().execute(new TGCallback<TGSportStatus>() {
                    @Override
                    public void onSuccess(TGSportStatus data) {
                        Logs.info("SportsGpsService", "querySportStatus success!data=" + data);
                        // A null status counts as the watch no longer needing app GPS.
                        if (data == null || !data.isNeedAppGpsData()) {
                            stopGpsForService(SportsGpsService.this);
                        } else {
                            // The task reschedules itself only on success while GPS is still
                            // wanted, so each poll leads to at most one next poll.
                            getHandler(SportsGpsService.this).postDelayed(getSyncTask(SportsGpsService.this), 10000L);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Logs.error("SportsGpsService", "querySportStatus failure!" + e.getMessage());
                        stopGpsForService(SportsGpsService.this);
                    }
                });
            } else {
                stopGpsForService(SportsGpsService.this);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talletia.sports.action.ACTION_STOP_SPORTS_GPS");
        filter.addAction("com.talletia.sports.action.ACTION_PAUSE_SPORTS_GPS");
        filter.addAction("com.talletia.sports.action.ACTION_RESUME_SPORTS_GPS");
        filter.addAction("com.talletia.sports.action.ACTION_START_SPORTS_GPS");
        filter.addAction("com.talletia.sports.action.ACTION_REQUEST_SPORTS_GPS");
        // Registered on the application context, so only the app's own local broadcasts reach it;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(SportsApplication.instance).registerReceiver(commandReceiver, filter);
    }

    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logs.info("SportsGpsService", "Receive action:" + action);
            if ("com.talletia.sports.action.ACTION_STOP_SPORTS_GPS".equals(action)) {
                stopGpsForService(SportsGpsService.this);
            } else if ("com.talletia.sports.action.ACTION_START_SPORTS_GPS".equals(action)) {
                startGpsForService(SportsGpsService.this);
            } else if ("com.talletia.sports.action.ACTION_PAUSE_SPORTS_GPS".equals(action)) {
                stopGpsForService(SportsGpsService.this);
            } else if ("com.talletia.sports.action.ACTION_RESUME_SPORTS_GPS".equals(action)) {
                startGpsForService(SportsGpsService.this);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logs.debug("SportsGpsService", "onStartCommand() -->");
        startNotification();
        startLocationUpdates();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startLocationUpdates() {
        // Without background location permission, updates never start: state 1 is recorded and
        // onBackgroundLocationDenied is called instead.
        List<String> missingPermission = PermissionHelper.getMissingPermissions(SportsApplication.instance, new String[]{android.Manifest.permission.ACCESS_BACKGROUND_LOCATION});
        if (missingPermission != null && missingPermission.size() > 0) {
            Logs.info("SportsGpsService", "no background location!");
            SportsApplication.instance.getGpsLocationManager().setState(1);
            onBackgroundLocationDenied();
            return;
        }
        try {
            LocationManager locationManager = (LocationManager) SportsApplication.instance.getSystemService(Context.LOCATION_SERVICE);
            boolean checkGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // When the GPS provider is off, nothing is requested and no poll is scheduled; only
            // the log below runs.
            if (checkGps) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, pollIntervalMs, 0, this);
                onGpsStarted();
                SportsApplication.instance.getGpsLocationManager().setState(2);
                WatchManager.getInstance().sendGpsState(1, 2);
                // The last known fix is sent at once, and it may be null before any fix exists.
                WatchManager.getInstance().sendLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER), 2);
                // The first status poll runs ten seconds after updates start.
                handler.postDelayed(syncTask, 10000L);
            }
            Logs.debug("SportsGpsService", "checkGps=" + checkGps);
        } catch (Exception e) {
            Logs.info("SportsGpsService", "mSyncGpsTask Exception:" + e.getMessage() + "!");
        }
    }

    /**
     * These static helpers let the anonymous classes reach the service's private members through
     * an explicit instance.
     */
    static void stopGpsForService(SportsGpsService service) {
        service.stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        LocationManager locationManager = (LocationManager) SportsApplication.instance.getSystemService(Context.LOCATION_SERVICE);
        // Runs even if updates never started, so stop and pause still set state 0 and cancel any
        // pending poll.
        locationManager.removeUpdates(this);
        onGpsStopped();
        SportsApplication.instance.getGpsLocationManager().setState(0);
        handler.removeCallbacks(syncTask);
    }

    static Handler getHandler(SportsGpsService service) {
        return service.handler;
    }

    static Runnable getSyncTask(SportsGpsService service) {
        return service.syncTask;
    }

    static void startGpsForService(SportsGpsService service) {
        service.startLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix goes to the watch first, then to the location hook.
        WatchManager.getInstance().sendLocation(location, 2);
        onLocationUpdate(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
        LocalBroadcastManager.getInstance(SportsApplication.instance).unregisterReceiver(commandReceiver);
    }


    /**
     * Posts the foreground notification under id 1 on the app channel.
     */
    protected void startNotification() {
        Log.i("SportsGpsService","startNotification===>" + getClass().getName());
        initNotificationBuilder();
        notificationBuilder.setContentTitle(getString(R.string.sports_gps_title))
                .setContentText(getNotificationText())
                .setSmallIcon(R.drawable.ic_notify_s)
                .setContentIntent(getContentIntent())
                .setChannelId("com.talletia.sports.channel");
        // Android R and later also pass the location foreground service type; earlier versions use
        // the call without a type argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startForeground(1, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(1, notificationBuilder.build());
        }
        isForeground = true;
    }

    /** The notification tells of the GPS: the steps the base class shows there don't replace it. */
    @Override
    protected void updateNotification() {
    }

}
