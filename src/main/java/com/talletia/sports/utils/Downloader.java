package com.talletia.sports.utils;

import com.talletia.sports.utils.taskscheduler.TaskScheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs pieces of work (a watch request, a file read) off the main thread, one after the other in
 * the order given, and reports on each there.
 */
public class Downloader {
    private static final ExecutorService sSerial = Executors.newSingleThreadExecutor();

    /** Told on the main thread how the work ended; a listener overrides the steps it needs. */
    public abstract static class DownloadListener<T> {
        public void onSuccess(T result) {
        }

        public void onComplete(T result) {
        }

        public void onError(Exception e) {
        }
    }

    public <T> void execute(Callable<T> work, DownloadListener<T> listener) {
        sSerial.execute(() -> {
            try {
                T result = work.call();
                TaskScheduler.runOnUIThread(() -> {
                    listener.onSuccess(result);
                    listener.onComplete(result);
                });
            } catch (Exception e) {
                TaskScheduler.runOnUIThread(() -> listener.onError(e));
            }
        });
    }
}
