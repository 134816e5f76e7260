package com.talletia.sports.utils;

/**
 * A piece of work handed to TaskRunner, told its result on the main thread. The screens of
 * different versions name that step differently, so each name is called in turn; a callback
 * overrides the one it uses.
 */
public class TaskCallback {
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

    public void onResult(Object result) {
    }

    public void onComplete(Object result) {
    }

    public void doneWork(Object result) {
    }

    public void run(Object param) {
    }

    final void deliver(Object result) {
        onResult(result);
        onComplete(result);
        doneWork(result);
        run(result);
    }
}
