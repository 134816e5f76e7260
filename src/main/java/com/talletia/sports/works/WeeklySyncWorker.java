/*
 * Schedules a daily periodic job that, while the account holds a non-empty token, asks
 * WatchDataRepository to load all step data. enqueueSyncWork first asks WorkManager, by tag,
 * whether any unfinished request for this worker class exists. It enqueues a new request only when
 * none exists and MainService is running, and cancels otherwise. The request has no unique name,
 * so that tag query is the duplicate check. The static weeklyWorkId lets cancelWork cancel that
 * request by id.
 */
package com.talletia.sports.works;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.source.WatchDataRepository;

import com.talletia.sports.utils.ToastUtils;

import com.talletia.sports.utils.AccountManager;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import androidx.work.WorkManager;

public class WeeklySyncWorker extends Worker {
    /**
     * Holds the id of the request enqueued in this process; it is null in a new process, and
     * cancelWork does nothing while it is null.
     */
    private static UUID weeklyWorkId;

    public WeeklySyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        loadStepData();
        return Result.success();
    }

    public static void enqueueSyncWork() {
        SportsApplication sportsApplication = SportsApplication.instance;
        Logs.d("WeeklySyncWorker",
                "enqueueSyncWork -> context is " + (sportsApplication == null ? "null" : "not null"));
        // A null application passes this check because hasNoEnqueuedWork returns true for null;
        // the next test then stops it.
        if (hasNoEnqueuedWork(sportsApplication)) {
            if (sportsApplication != null) {
                boolean hasService = ToastUtils.isServiceRunning(sportsApplication, "com.talletia.sports.services.MainService");
                if (hasService) {
                    WorkRequest request = new PeriodicWorkRequest.Builder(WeeklySyncWorker.class, 1, TimeUnit.DAYS).build();
                    weeklyWorkId = request.getId();
                    // A plain enqueue with no unique name; duplicates are avoided only by the tag
                    // check above.
                    WorkManager.getInstance(sportsApplication).enqueue(request);
                } else {
                    cancelWork();
                }
            }
        }
    }

    /**
     * Blocks the calling thread until WorkManager answers the tag query. Returns true for a null
     * context, a null or empty list, or a failed or interrupted query, so errors lead to
     * enqueueing. Work that has finished (cancelled, failed or succeeded) does not count.
     */
    private static boolean hasNoEnqueuedWork(Context context) {
        boolean result = true;
        if (context != null) {
            // WorkManager tags each request with its worker's fully qualified class name, so this
            // finds every request built for this class.
            String tag = WeeklySyncWorker.class.getName();
            Logs.d("WeeklySyncWorker", "noEnqueuedWork class name = " + tag);
            Future<List<WorkInfo>> future = WorkManager.getInstance(context).getWorkInfosByTag(tag);
            try {
                List<WorkInfo> infoList = future.get();
                if (infoList == null || infoList.size() <= 0) {
                    result = true;
                } else {
                    for (WorkInfo workInfo : infoList) {
                        Logs.d("WeeklySyncWorker", "workInfo tag = " + workInfo.toString() + "  class name = " + tag);
                        // The result is an AND over all entries, and isFinished is true only for
                        // SUCCEEDED, FAILED and CANCELLED. For example, states [CANCELLED,
                        // ENQUEUED] give true & false = false, so nothing new is enqueued.
                        result &= workInfo.getState().isFinished();
                    }
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
                // A failed query counts as "no work", which leads to enqueueing.
                result = true;
            } catch (InterruptedException e) {
                e.printStackTrace();
                result = true;
            }
        }
        Logs.d("WeeklySyncWorker", "noEnqueuedWork result is " + result);
        return result;
    }


    private void loadStepData() {
        // TextUtils.isEmpty treats null as empty, so a logged-out account skips the load.
        if (!TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
            WatchDataRepository.getInstance().loadAllStepData();
        }
    }

    public static void cancelWork() {
        if (weeklyWorkId != null) {
            try {
                // Only the request with the stored id is cancelled, not every request carrying the
                // tag.
                WorkManager.getInstance(SportsApplication.instance).cancelWorkById(weeklyWorkId);
                // The id is cleared only when the cancel call did not throw.
                weeklyWorkId = null;
            } catch (Exception e) {
                Logs.d("WeeklySyncWorker", "cancelWork -> exception = " + e);
            }
        }
    }
}
