package com.talletia.sports.utils.taskscheduler;

/**
 * A task that TaskScheduler.scheduleTask runs every period, on the main thread or on the
 * scheduler's own thread, until TaskScheduler.stopScheduleTask.
 */
public abstract class SchedulerTask implements Runnable {
    private final long mPeriodMillisecond;
    private final boolean mCallInMainThread;
    volatile boolean mStopped;

    protected SchedulerTask(long periodMillisecond, boolean callInMainThread) {
        mPeriodMillisecond = periodMillisecond;
        mCallInMainThread = callInMainThread;
    }

    public long getPeriodMillisecond() {
        return mPeriodMillisecond;
    }

    public boolean isCallInMainThread() {
        return mCallInMainThread;
    }

    public abstract void onSchedule();

    @Override
    public void run() {
        onSchedule();
        if (!mStopped) {
            TaskScheduler.handlerFor(this).postDelayed(this, mPeriodMillisecond);
        }
    }
}
