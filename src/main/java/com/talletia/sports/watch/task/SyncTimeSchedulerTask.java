/*
 * Periodic SchedulerTask that counts elapsed ticks and, through create, posts the count to a
 * LiveData. Each onSchedule runs the callback before incrementing, so each post carries the count
 * from before that tick. start registers the task with TaskScheduler, and stop zeroes the count
 * and unregisters it.
 */
package com.talletia.sports.watch.task;

import androidx.annotation.CallSuper;
import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.utils.taskscheduler.SchedulerTask;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;

public abstract class SyncTimeSchedulerTask extends SchedulerTask {

    /**
     * Each instance ticks every 60000 ms on the main thread.
     */
    private static long sPeriodMillisecond = 60000;
    private static boolean sMainThread = true;

    private int mValue;

    public SyncTimeSchedulerTask() {
        this(sPeriodMillisecond, sMainThread);
    }

    private SyncTimeSchedulerTask(long periodMillisecond, boolean callInMainThread) {
        super(periodMillisecond, callInMainThread);
    }

    public static SyncTimeSchedulerTask create(MutableLiveData<Integer> lastSyncTime, int initValue) {
        SyncTimeSchedulerTask task = new SyncTimeSchedulerTask() {
            @Override
            protected void onScheduleCallback() {
                if(null != lastSyncTime){
                    // With initValue 5, the first tick posts 5 and then the count becomes 6.
                    lastSyncTime.postValue(getValue());
                }
            }
        };

        // Values of zero or below leave the count at 0.
        if(initValue > 0){
            task.mValue = initValue;
        }

        return task;
    }

    private void reset(){
        mValue = 0;
    }

    public int getValue(){
        return mValue;
    }

    protected void increaseValue(){
        mValue ++;
    }

    @Override
    @CallSuper
    public void onSchedule() {
        onScheduleCallback();
        increaseValue();
    }

    protected abstract void onScheduleCallback();

    public void stop(){
        reset();
        TaskScheduler.stopScheduleTask(this);
    }

    public void start(){
        TaskScheduler.scheduleTask(this);
    }
}
