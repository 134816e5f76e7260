/*
 * Service started and stopped through two static helpers that build an explicit intent to this
 * class in the app's own package, putting a task id from the TASK_NOTIFICATION_ constants in the
 * TASK extra. It cannot be bound, since onBind throws, and onDestroy drops any foreground state
 * before the service ends.
 */
package com.talletia.zdm.application.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class ForgroundService extends Service {
    public static final String TASK = "task";
    public static final int TASK_NOTIFICATION_BACKUP = 1;
    public static final int TASK_NOTIFICATION_DOWNLOADING = 2;
    public static final int TASK_NOTIFICATION_AB_UPDATING = 3;

    public static void startServiceForTask(Context context, int taskId) {
        Intent intent = new Intent(context, ForgroundService.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra(TASK, taskId);
        context.startService(intent);
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, ForgroundService.class);
        intent.setPackage(context.getPackageName());
        context.stopService(intent);
    }

    public ForgroundService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            intent.getIntExtra(TASK, -1);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the foreground notification, so it does not outlive the
        // service.
        stopForeground(true);
        super.onDestroy();
    }

}
