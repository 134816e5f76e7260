/*
 * Runs a periodic job every 30 minutes. When the weather-forecast preference is on, the job marks
 * the watch's weather sync and starts a WeatherManager fetch. The static weatherWorkId guards
 * scheduling inside one process: enqueueSyncWork builds a request only while it is null, and
 * cancelWork cancels the named work only while it is set. Because the guard starts out null in a
 * new process, the KEEP policy is what stops a second copy from being scheduled when work under
 * the name still exists.
 */
package com.talletia.sports.works;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.weather.WeatherManager;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.WatchManager;

import com.talletia.sports.utils.PrefsUtils;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import androidx.work.WorkManager;

public class WeatherSyncWorker extends Worker {
    /**
     * Only whether this is null is ever read; the UUID itself is not used.
     */
    private static UUID weatherWorkId;
    private static final String WEATHER_WORK_NAME = "weather_sync_work";

    public WeatherSyncWorker(Context context, WorkerParameters params) {
        super(context, params);

    }

    @Override
    public Result doWork() {
        syncWeather();
        // Success is returned whether or not a fetch was started.
        return Result.success();
    }

    private void syncWeather(){
        // A missing preference reads as false, so the job does nothing until the switch is turned
        // on.
        boolean weatherOpen = PrefsUtils.getBoolean("preference_weather_forecast_switch", false);
        Logs.d("WeatherSyncWorker", "syncWeather -> weatherOpen = " + weatherOpen);
        if (weatherOpen) {
            // The sync flag is set before the fetch starts.
            WatchManager.getInstance().setWeatherSync(true);
            Logs.i("WeatherSyncWorker", "syncWeather startGetWeatherData");
            WeatherManager.getInstance().fetch();
        }
    }

    /**
     * Refreshes the weather on the watch every 30 minutes while MainService runs. The work is
     * enqueued under a unique name so cancelWork can cancel it; while it exists, a new start enqueues no other.
     */
    public static void enqueueSyncWork() {
        SportsApplication sportsApplication = SportsApplication.instance;
        if (sportsApplication != null && weatherWorkId == null) {
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(WeatherSyncWorker.class, 30, TimeUnit.MINUTES).build();
            // The guard is set before enqueueing, so a second call in this process returns early.
            weatherWorkId = request.getId();
            // With KEEP, if work named "weather_sync_work" already exists, that work stays and
            // this request is dropped.
            WorkManager.getInstance(sportsApplication).enqueueUniquePeriodicWork(WEATHER_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
        }
    }

    public static void cancelWork() {
        if (weatherWorkId != null) {
            try {
                WorkManager.getInstance(SportsApplication.instance).cancelUniqueWork(WEATHER_WORK_NAME);
                // The guard is cleared only if cancelling did not throw; otherwise it stays set
                // and enqueueSyncWork keeps skipping.
                weatherWorkId = null;
            } catch (Exception e) {
                Logs.d("WeatherSyncWorker", "cancelWork -> exception = " + e);
            }
        }
    }
}
