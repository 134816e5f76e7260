/*
 * Full-screen alert over the lock screen that plays a ring tone until the user taps stop or a
 * local broadcast with the stop-find-phone action arrives; both paths call
 * GTDeviceFunProxy.stopFindPhone and finish the activity. Playback is handed to TaskScheduler from
 * onCreate, and onDestroy stops the klaxon, releases the lock-screen wake lock and unregisters the
 * receiver.
 */
package com.talletia.sports.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.GTDeviceFunProxy;
import com.talletia.sports.utils.FindPhoneKlaxon;
import com.talletia.sports.utils.LockScreenActivityWakeLock;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;

public class FindPhoneActivity extends Activity {
    private static final String TAG = FindPhoneActivity.class.getSimpleName();

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process can
     * stop the alert.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.talletia.sports.action.ACTION_STOP_FIND_PHONE".equals(intent.getAction())) {
                Logs.d(TAG, "Receive action ACTION_STOP_FIND_PHONE");
                GTDeviceFunProxy.stopFindPhone();
                finish();
            }
        }
    };

    private Runnable mPlayRingToneTask = new Runnable() {
        @Override
        public void run() {
            playRingtone();
        }
    };
    /**
     * Stays null until the scheduled ring tone task runs, so onDestroy must check it before
     * stopping playback.
     */
    @Nullable
    private FindPhoneKlaxon mKlaxon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floating_view_find_phone);
        setSystemUi();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talletia.sports.action.ACTION_STOP_FIND_PHONE");
        // The application context is used for register and unregister, so both calls reach the
        // same LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(SportsApplication.sAppContext).registerReceiver(mIntentReceiver, intentFilter);
        findViewById(R.id.stop_find_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTDeviceFunProxy.stopFindPhone();
                finish();
            }
        });
        // Starting the ring tone is handed to TaskScheduler rather than called directly here.
        TaskScheduler.execute(mPlayRingToneTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mKlaxon != null) {
            mKlaxon.stopPlay();
        }
        // Releases the wake lock through LockScreenActivityWakeLock whether or not the ring tone
        // ever started.
        LockScreenActivityWakeLock.release();
        LocalBroadcastManager.getInstance(SportsApplication.sAppContext).unregisterReceiver(mIntentReceiver);
    }

    private void playRingtone() {
        if (mKlaxon == null) {
            // The klaxon comes from getInstance with the application context, and is looked up
            // only once per activity.
            mKlaxon = FindPhoneKlaxon.getInstance(getApplicationContext());
        }
        mKlaxon.startPlayRingTone();
    }

    private void setSystemUi() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // These flags keep the screen on, turn it on and let the alert show over the keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // Lays the content out behind the transparent status and navigation bars.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(flags);
        // The listener just delegates to the decor view's own insets handling.
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                return decorView.onApplyWindowInsets(insets);
            }
        });
    }
}
