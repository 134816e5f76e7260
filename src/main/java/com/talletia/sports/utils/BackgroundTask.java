package com.talletia.sports.utils;

/** Work that TaskRunner runs off the main thread; its result goes to a TaskCallback. */
public abstract class BackgroundTask<T> {
    private final String name;

    public BackgroundTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract T doInBackground();
}
