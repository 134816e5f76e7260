/*
 * Runs background jobs on one executor shared by every TaskQueue, and can cancel them.
 * AbstractTask adapts AsyncTask's Void-typed callbacks to argument-free hooks. Subclasses
 * implement doInBackground() and may override onPostExecute() and onCancelled(), while the final
 * bridge methods stop the typed versions from being overridden.
 */
package com.talletia.sports.widget.largeimage;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.talletia.sports.utils.taskscheduler.TaskScheduler;

import java.util.concurrent.ExecutorService;

class TaskQueue {

    private final static ExecutorService executorService = TaskScheduler.executorService();

    public void addTask(AbstractTask task) {
        if (task == null) return;
        // AsyncTask throws if a task that has already been started is passed here again, so each
        // task instance can be added only once.
        task.executeOnExecutor(executorService);
    }
    
    public void cancelTask(AbstractTask task) {
        if (task == null) return;
        // Passing true allows the running worker thread to be interrupted. After a cancel,
        // AsyncTask calls onCancelled instead of onPostExecute.
        task.cancel(true);
    }
    
    static abstract class AbstractTask extends AsyncTask<Void, Void, Void> {

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected final void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }
        
        @Override
        protected final Void doInBackground(Void... params) {
            doInBackground();
            return null;
        }

        protected abstract void doInBackground();

        @Override
        protected void onCancelled() {
            // empty by default, subclasses may override
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            onPostExecute();
        }

        protected void onPostExecute() {
            // empty by default, subclasses may override
        }
    }

}
