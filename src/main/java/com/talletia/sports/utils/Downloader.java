package com.talletia.sports.utils;

import com.talletia.sports.utils.taskscheduler.TaskScheduler;

import java.util.concurrent.Callable;

/** Runs a piece of work (a watch request, a file read) off the main thread and reports on it there. */
public class Downloader {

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
        TaskScheduler.execute(() -> {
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
