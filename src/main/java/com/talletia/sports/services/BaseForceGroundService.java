/*
 * Keeps one foreground notification, id 1 on a low-importance channel, that shows today's total
 * steps and the daily step goal for the services built on it. onCreate makes the notification
 * manager and builder and subscribes forever to the sport-target and today-step LiveData of
 * WatchDataRepository; each non-null value is stored and the notification is rebuilt and posted
 * again, and onDestroy removes both subscriptions. A subclass calls startNotification to enter the
 * foreground, or builds its own notification from initNotificationBuilder, getNotificationText and
 * getContentIntent and gets GPS state text through the protected hooks.
 */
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
    /**
     * Created once in onCreate and reused for every rebuild, so each post replaces the previous
     * content.
     */
    protected Notification.Builder mBuilder;
    /** The builder of a subclass that builds its own notification (initNotificationBuilder). */
    protected Notification.Builder notificationBuilder;
    /** Set by a subclass once it is in the foreground; the text updates go to its notification then. */
    protected boolean isForeground;
    /** What the notification says instead of the steps, once a subclass has set it. */
    private String mNotificationText;

    private int mDailySteps = 0;
    private int mTotalSteps = 0;
    /**
     * A null value is skipped and the last count stays; any other value updates the goal and
     * reposts the notification.
     */
    private Observer<SportTargetUI> mSportTargetUIObserver = sportTargetUI -> {
        if (sportTargetUI != null) {
            mDailySteps = sportTargetUI.mDailySteps;

            updateNotification();
        }
    };
    private Observer<Step> mStepObserver = step -> {
        if (step != null) {
            mTotalSteps = step.getTotalSteps();

            updateNotification();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(this, "com.talletia.sports.channel");

        // observeForever is not tied to a lifecycle, so these subscriptions last until onDestroy
        // removes them, and LiveData delivers its current value right away if it has one.
        WatchDataRepository.getInstance().getSportTargetLiveData()
                .observeForever(mSportTargetUIObserver);
        WatchDataRepository.getInstance().getTodayStep().observeForever(mStepObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isForeground = false;

        WatchDataRepository.getInstance().getSportTargetLiveData()
                .removeObserver(mSportTargetUIObserver);
        WatchDataRepository.getInstance().getTodayStep().removeObserver(mStepObserver);
    }

    /**
     * Creating a channel whose id already exists does not add a second channel, so this can run on
     * every start.
     */
    private void createNotificationChannel() {
        String appName = getString(R.string.app_name);
        NotificationChannel channel =
                new NotificationChannel("com.talletia.sports.channel", appName,
                        NotificationManager.IMPORTANCE_LOW);
        mNotificationManager.createNotificationChannel(channel);
    }

    private PendingIntent createClickIntent() {
        Intent intent = new Intent();
        intent.setClass(SportsApplication.sAppContext, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call return the same PendingIntent
        // that opens MainActivity.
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
        // Id 1 is also the id updateNotification and showText post under, so their posts replace
        // this foreground notification instead of adding new ones.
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
        // Total steps fill the first format argument and the daily goal the second; with 4200
        // steps and a goal of 8000 the string gets 4200, then 8000.
        return getString(R.string.notification_content_text, mTotalSteps, mDailySteps);
    }

    // For a subclass that builds its own notification (SportsGpsService): the channel and builder,
    // the text, the click intent, and the text of the location states.

    protected void initNotificationBuilder() {
        createNotificationChannel();
        // This aliases mBuilder rather than making a new builder, so updateNotification's step
        // text and showText's state text write to the same builder and the later post decides what
        // is shown.
        notificationBuilder = mBuilder;
    }

    protected String getNotificationText() {
        // Once a GPS state text is set it is never cleared here, so it wins over the step counts
        // from then on.
        return mNotificationText != null ? mNotificationText : getNotificationContentText();
    }

    protected PendingIntent getContentIntent() {
        return createClickIntent();
    }

    /** Location updates are refused while the app is in the background: the user is told. */
    protected void onBackgroundLocationDenied() {
        showText(R.string.sports_gps_no_background_location);
    }

    protected void onGpsStarted() {
        showText(R.string.sports_gps_running);
    }

    protected void onGpsStopped() {
        showText(R.string.sports_gps_stopped);
    }

    protected void onLocationUpdate(double latitude, double longitude) {
        android.util.Log.d(TAG, "location " + latitude + "," + longitude);
    }

    private void showText(int resId) {
        // Stored even when not posted, so a subclass that enters the foreground later still picks
        // it up through getNotificationText.
        mNotificationText = getString(resId);
        if (isForeground && notificationBuilder != null) {
            notificationBuilder.setContentText(mNotificationText);
            mNotificationManager.notify(1, notificationBuilder.build());
        }
    }
}
