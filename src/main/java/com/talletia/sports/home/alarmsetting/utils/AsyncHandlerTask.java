/*
 * Pairs a Runnable with a tag and a type for AsyncHandler.post, which uses the type to decide
 * whether that tag may be posted only once.
 */
package com.talletia.sports.home.alarmsetting.utils;

class AsyncHandlerTask {

    private static final int SINGLE_TIME = 1;
    private Runnable r;
    private String taskTag;
    /**
     * Type 1 marks a single-time task. Any other value makes the task post on every call, and the
     * two-argument constructor always uses 1.
     */
    private int type = SINGLE_TIME;

    AsyncHandlerTask(int type, String taskTag, Runnable r) {
        init(type, taskTag, r);
    }

    AsyncHandlerTask(Runnable r, String taskTag) {
        init(SINGLE_TIME, taskTag, r);
    }

    private void init(int type, String taskTag, Runnable r) {
        this.r = r;
        this.taskTag = taskTag;
        this.type = type;
    }

    boolean isSingleTimeTask() {
        return type == SINGLE_TIME;
    }

    Runnable getRunable() {
        return r;
    }

    String getTaskTag() {
        return taskTag;
    }

    public int getTaskType() {
        return type;
    }
}
