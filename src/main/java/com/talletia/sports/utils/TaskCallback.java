package com.talletia.sports.utils;

/**
 * A piece of work handed to TaskRunner, told its result on the main thread. The screens of
 * different versions name that step differently, so each name is called in turn; a callback
 * overrides the one it uses. T is the result of a BackgroundTask that TaskRunner ran first.
 */
public class TaskCallback<T> {
    private final String name;

    public TaskCallback() {
        this("task");
    }

    public TaskCallback(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void onResult(T result) {
    }

    public void onComplete(Object result) {
    }

    public void doneWork(Object result) {
    }

    public void run(Object param) {
    }

    @SuppressWarnings("unchecked")
    final void deliver(Object result) {
        onResult((T) result);
        onComplete(result);
        doneWork(result);
        run(result);
    }
}
