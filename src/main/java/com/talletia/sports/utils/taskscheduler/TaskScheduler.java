package com.talletia.sports.utils.taskscheduler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's threads: a pool for background work, the main thread's handler, a handler thread for
 * periodic SchedulerTasks, and one for work that answers the watch over Bluetooth.
 */
public final class TaskScheduler {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Handler sScheduleHandler;
    private static Handler sBluetoothReplyHandler;

    private TaskScheduler() {
    }

    public static void execute(Runnable task) {
        sExecutor.execute(task);
    }

    public static void runOnBackground(Runnable task) {
        execute(task);
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }

    public static void schedule(Runnable task) {
        execute(task);
    }

    public static ExecutorService executorService() {
        return sExecutor;
    }

    public static Handler mainHandler() {
        return sMainHandler;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    public static Handler getHandler() {
        return sMainHandler;
    }

    /** The handler that posts to the main thread, for callers that take the scheduler itself. */
    public static Handler getInstance() {
        return sMainHandler;
    }

    public static void runOnUIThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sMainHandler.post(task);
        }
    }

    public static void runOnMainThread(Runnable task) {
        runOnUIThread(task);
    }

    public static void runOnUIThread(Runnable task, long delayMillis) {
        sMainHandler.postDelayed(task, delayMillis);
    }

    /** Runs the task's first period after one period from now, then every period until stopped. */
    public static void scheduleTask(SchedulerTask task) {
        Handler handler = handlerFor(task);
        task.mStopped = false;
        handler.removeCallbacks(task);
        handler.postDelayed(task, task.getPeriodMillisecond());
    }

    public static void stopScheduleTask(SchedulerTask task) {
        task.mStopped = true;
        handlerFor(task).removeCallbacks(task);
    }

    static synchronized Handler handlerFor(SchedulerTask task) {
        if (task.isCallInMainThread()) {
            return sMainHandler;
        }
        if (sScheduleHandler == null) {
            sScheduleHandler = newThreadHandler("TaskScheduler");
        }
        return sScheduleHandler;
    }

    public static synchronized Handler getBluetoothReplyHandler() {
        if (sBluetoothReplyHandler == null) {
            sBluetoothReplyHandler = newThreadHandler("BluetoothReply");
        }
        return sBluetoothReplyHandler;
    }

    /** A handler on a thread of its own (TimeoutUtils runs its timeouts there). */
    public static Handler provideAsynHandler(String name) {
        return newThreadHandler(name);
    }

    private static Handler newThreadHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }
}
