/*
 * Runs work on one shared background thread. A static initializer starts a HandlerThread and binds
 * a single Handler to its looper, and every post method queues onto that Handler, so posted work
 * runs one item at a time in posting order. Single-time tasks are filtered by tag before queuing,
 * and postDelayResume keeps at most one delayed callback pending.
 */
package com.talletia.sports.home.alarmsetting.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AsyncHandler {

    private static final HandlerThread HANDLER_THREAD = new HandlerThread("AsyncHandler");
    /**
     * Tags of single-time tasks already posted. Nothing here removes an entry, so each tag is
     * posted at most once per process.
     */
    private static final Set<String> TASK_TAGS = ConcurrentHashMap.newKeySet();
    private static Handler HANDLER;
    private static DelayRunable delayRunable;

    private AsyncHandler() {
    }

    static {
        HANDLER_THREAD.start();
        Looper looper = HANDLER_THREAD.getLooper();
        // getLooper waits for the started thread's looper and returns null only if that thread is
        // not alive. The fallback Handler uses the looper of whichever thread first loads this
        // class.
        if (looper != null) {
            HANDLER = new Handler(looper);
        } else {
            Logging.d("use UI thread...");
            HANDLER = new Handler();
        }
    }

    public static void post(AsyncHandlerTask task) {
        // Repeatable tasks always post. A single-time task posts only when add reports its tag as
        // new, so a second task with the same tag is dropped.
        if (!task.isSingleTimeTask() 
            || (task.isSingleTimeTask() && TASK_TAGS.add(task.getTaskTag()))) {
            HANDLER.post(task.getRunable());
        }
    }

    public static void post(Runnable r) {
        HANDLER.post(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        HANDLER.postDelayed(r, delay);
    }

    public static void postDelayResume() {
        if(delayRunable == null){
            delayRunable = new DelayRunable();
        }
        Logging.d("postDelayResume...");
        // Removing before reposting restarts the one-second delay. Calls less than a second apart
        // therefore produce a single run, one second after the last call.
        HANDLER.removeCallbacks(delayRunable);
        HANDLER.postDelayed(delayRunable,1000);
    }

    public static class DelayRunable implements Runnable{
        @Override
        public void run() {
            Logging.d("postDelayResume, run...");
        }

        public DelayRunable(){

        }
    }
}
