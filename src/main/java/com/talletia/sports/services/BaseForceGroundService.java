package com.talletia.sports.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.aim.SportTargetUI;
import com.talletia.sports.home.MainActivity;
import com.talletia.sports.watch.operator.data.Step;
import com.talletia.sports.watch.source.WatchDataRepository;

/**
 * This class is a base class of force-ground services.
 *
 */
public abstract class BaseForceGroundService extends Service {
    protected static final String TAG = BaseForceGroundService.class.getSimpleName();

    protected NotificationManager mNotificationManager;
    protected Notification.Builder mBuilder;

    private int mDailySteps = 0;
    private int mTotalSteps = 0;
    /**
     * A null value is ignored, so the notification keeps the last daily step target it had.
     */
    private Observer<SportTargetUI> mSportTargetUIObserver = sportTargetUI -> {
        if (sportTargetUI != null) {
            mDailySteps = sportTargetUI.mDailySteps;

            updateNotification();
        }
    };
    private Observer<Step> mStepObserver = step -> {
        if (step != null) {
            // A null step is ignored, so the last total stays in the notification.
            mTotalSteps = step.getTotalSteps();

            updateNotification();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // This channel id must match the one created in createNotificationChannel and set in both
        // notification builders.
        mBuilder = new Notification.Builder(this, "com.talletia.sports.channel");

        // A Service is not a LifecycleOwner, so observeForever is used; both observers must be
        // removed in onDestroy or they keep the service referenced and updating.
        WatchDataRepository.getInstance().getSportTargetLiveData()
                .observeForever(mSportTargetUIObserver);
        WatchDataRepository.getInstance().getTodayStep().observeForever(mStepObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        WatchDataRepository.getInstance().getSportTargetLiveData()
                .removeObserver(mSportTargetUIObserver);
        WatchDataRepository.getInstance().getTodayStep().removeObserver(mStepObserver);
    }

    private void createNotificationChannel() {
        String appName = getString(R.string.app_name);
        NotificationChannel channel =
                new NotificationChannel("com.talletia.sports.channel", appName,
                        NotificationManager.IMPORTANCE_LOW);
        // Creating a channel whose id already exists does not make a second one, so this can run
        // on every start.
        mNotificationManager.createNotificationChannel(channel);
    }

    private PendingIntent createClickIntent() {
        Intent intent = new Intent();
        intent.setClass(SportsApplication.sAppContext, MainActivity.class);
        return PendingIntent.getActivity(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected void startNotification() {
        createNotificationChannel();

        mBuilder.setContentTitle(getString(R.string.app_name))
                .setContentText(getNotificationContentText())
                .setSmallIcon(R.drawable.sports_run_background)
                .setContentIntent(createClickIntent())
                .setChannelId("com.talletia.sports.channel");
        // Id 1 is also used by updateNotification, so notify replaces this foreground notification
        // instead of adding another.
        startForeground(1, mBuilder.build());
    }

    protected void updateNotification() {
        mBuilder.setContentTitle(getString(R.string.app_name))
                .setContentText(getNotificationContentText())
                .setSmallIcon(R.drawable.sports_run_background)
                .setContentIntent(createClickIntent())
                .setChannelId("com.talletia.sports.channel");
        Notification notification = mBuilder.build();
        mNotificationManager.notify(1, notification);
    }

    private String getNotificationContentText() {
        // Argument order matters for the format string: total steps first, then the daily target.
        return getString(R.string.notification_content_text, mTotalSteps, mDailySteps);
    }
}
