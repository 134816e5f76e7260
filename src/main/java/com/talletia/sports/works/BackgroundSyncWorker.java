/*
 * Schedules a single delayed job, only while MainService is running, and when that job runs it
 * switches off the watch manager's background-sync flag. enqueueSyncWork uses the unique name
 * "sync_step" with REPLACE, so each call starts the five-minute delay again. If the service is not
 * running, enqueueSyncWork cancels any pending request instead.
 */
package com.talletia.sports.works;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.WatchManager;

import com.talletia.sports.utils.ToastUtils;

import java.util.concurrent.TimeUnit;

import androidx.work.WorkManager;

public class BackgroundSyncWorker extends Worker {
    public BackgroundSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Logs.d("BackgroundSyncWorker", "doWork");
        // The job always reports success, so WorkManager never retries it.
        WatchManager.getInstance().setBackgroundSync(false);
        return Result.success();
    }

    public static void enqueueSyncWork() {
        SportsApplication sportsApplication = SportsApplication.instance;
        Logs.d("BackgroundSyncWorker",
                "enqueueSyncWatchDataWork -> context is " + (sportsApplication == null ? "null" : "not null"));
        // With no application instance, nothing is scheduled or cancelled.
        if (sportsApplication != null) {
            boolean hasService = ToastUtils.isServiceRunning(sportsApplication, "com.talletia.sports.services.MainService");
            if (hasService) {
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(BackgroundSyncWorker.class)
                        .setInitialDelay(5, TimeUnit.MINUTES)
                        .build();
                // REPLACE drops a request that is still waiting, so the flag is cleared about five
                // minutes after the latest call, not the first.
                WorkManager.getInstance(sportsApplication).beginUniqueWork("sync_step", ExistingWorkPolicy.REPLACE, request).enqueue();
                Logs.d("BackgroundSyncWorker", "enqueueSyncWork enqueued");
            } else {
                Logs.d("BackgroundSyncWorker", "enqueueSyncWork -> service not running cancelWork");
                cancelWork();
            }
        }
    }

    public static void cancelWork() {
        Logs.d("BackgroundSyncWorker", "cancelWork");
        try {
            // Any exception from WorkManager is only logged, so callers never see a failure here.
            WorkManager.getInstance(SportsApplication.instance).cancelUniqueWork("sync_step");
        } catch (Exception e) {
            Logs.e("BackgroundSyncWorker", "cancelWork -> exception = " + e);
        }
    }
}
