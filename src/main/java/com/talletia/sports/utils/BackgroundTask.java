package com.talletia.sports.utils;

/** Work that TaskRunner runs off the main thread; its result goes to a BackgroundTask.TaskCallback. */
public abstract class BackgroundTask<T> {
    private final String name;

    public BackgroundTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract T doInBackground();

    /** Told the result of a BackgroundTask on the main thread. */
    public abstract static class TaskCallback<T> {
        public abstract void onResult(T result);
    }
}
