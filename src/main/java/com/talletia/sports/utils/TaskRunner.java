package com.talletia.sports.utils;

import com.talletia.sports.utils.taskscheduler.TaskScheduler;

/** Runs background work on TaskScheduler's pool and hands results to the main thread. */
public final class TaskRunner {
    private TaskRunner() {
    }

    /** Calls the callback on the main thread, with no result. */
    public static void execute(TaskCallback<?> callback) {
        post(callback);
    }

    public static void runOnUiThread(TaskCallback<?> callback) {
        post(callback);
    }

    public static void post(TaskCallback<?> callback) {
        TaskScheduler.runOnUIThread(() -> callback.deliver(null));
    }

    /** Runs the task off the main thread, then gives its result to the callback on the main thread. */
    public static <T> void execute(BackgroundTask<T> task, TaskCallback<T> callback) {
        TaskScheduler.execute(() -> {
            T result = task.doInBackground();
            TaskScheduler.runOnUIThread(() -> callback.deliver(result));
        });
    }
}
