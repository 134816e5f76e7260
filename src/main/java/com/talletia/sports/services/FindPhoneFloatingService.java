/*
 * Runs as a foreground service that, when started, covers the screen with a full-screen overlay
 * and plays a ringtone so the phone can be found. The alarm ends through the overlay's stop button
 * or a local broadcast of the stop action; both paths call GTDeviceFunProxy.stopFindPhone and then
 * stopSelf. onDestroy then removes the overlay, stops the ringtone and unregisters the receiver.
 * On Android 6.0 and later each start checks the draw-over-other-apps permission before anything
 * is shown.
 */
package com.talletia.sports.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.GTDeviceFunProxy;
import com.talletia.sports.utils.FindPhoneKlaxon;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;

public class FindPhoneFloatingService extends BaseForceGroundService {
    private static final String TAG = FindPhoneFloatingService.class.getSimpleName();

    @Nullable
    private WindowManager mWindowManager;
    @Nullable
    private View mView;

    @Nullable
    private FindPhoneKlaxon mKlaxon;

    private Runnable mPlayRingToneTask = new Runnable() {
        @Override
        public void run() {
            playRingtone();
        }
    };

    /**
     * Registered through LocalBroadcastManager, so it only hears broadcasts sent inside this
     * process through that manager; any other action is ignored.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.talletia.sports.action.ACTION_STOP_FIND_PHONE".equals(action)) {
                Logs.d(TAG, "Receive action ACTION_STOP_FIND_PHONE");
                GTDeviceFunProxy.stopFindPhone();
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();


        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talletia.sports.action.ACTION_STOP_FIND_PHONE");
        LocalBroadcastManager.getInstance(SportsApplication.sAppContext)
                .registerReceiver(mIntentReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logs.d(TAG, "onStartCommand() -->");

        // Entering the foreground comes before the permission check, so it happens even when the
        // service stops itself right after.
        super.startNotification();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(FindPhoneFloatingService.this)) {
                Logs.d(TAG, "canDrawOverlays() --->");
                // The null check makes a repeated start while the overlay is up do nothing more:
                // no second view is added and the ringtone is not started again.
                if (mView == null) {
                    showFloatingView();

                    TaskScheduler.execute(mPlayRingToneTask);
                }
            } else {
                // Without the permission the overlay cannot be added, so the user gets a long
                // toast and the service ends.
                Toast.makeText(getApplicationContext(), "此功能需要在获取\"显示在其他应用上层\"的权限", Toast.LENGTH_LONG).show();
                this.stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The base onDestroy runs first, clearing isForeground and removing the step observers,
        // before the overlay and ringtone are torn down.
        super.onDestroy();
        removeView();
        if (mKlaxon != null) {
            mKlaxon.stopPlay();
        }

        LocalBroadcastManager.getInstance(SportsApplication.sAppContext)
                .unregisterReceiver(mIntentReceiver);
    }

    private WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is used on
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The window never takes key focus and lets touches outside its bounds pass on, but at
        // MATCH_PARENT it covers the whole screen; FLAG_DISMISS_KEYGUARD lets it appear over a
        // non-secure lock screen.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        mLayoutParams.format = PixelFormat.TRANSPARENT;
        mLayoutParams.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN;

        return mLayoutParams;
    }

    private void showFloatingView() {
        mView = LayoutInflater.from(FindPhoneFloatingService.this)
                .inflate(R.layout.floating_view_find_phone, null);

        mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = getLayoutParams();

        if (mWindowManager != null) {
            mWindowManager.addView(mView, layoutParams);
        }

        Button stopFindButton = mView.findViewById(R.id.stop_find_button);
        if (stopFindButton != null) {
            // The click calls stopFindPhone before stopSelf; the service's onDestroy then removes
            // this view.
            stopFindButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GTDeviceFunProxy.stopFindPhone();
                    FindPhoneFloatingService.this.stopSelf();
                }
            });
        }
    }

    private void removeView() {
        // WindowManager.removeView throws IllegalArgumentException when the view is not attached;
        // mView is cleared on both paths so a later start can show the overlay again.
        try {
            if (mView != null) {
                Logs.d(TAG, "CountdownAlertFloatService,removeView()");
                if (mWindowManager != null) {
                    mWindowManager.removeView(mView);
                }
                mView = null;
            }
        } catch (IllegalArgumentException e) {
            mView = null;
            Logs.e(TAG, "CountdownAlertFloatService removeView fail, ioe2 = " + e);
        }
    }

    private void playRingtone() {
        // The klaxon is fetched lazily with the application context and kept in the field so
        // onDestroy stops the same instance; if the ringtone never started the field stays null
        // and onDestroy skips it.
        if (mKlaxon == null) {
            mKlaxon = FindPhoneKlaxon.getInstance(getApplicationContext());
        }

        mKlaxon.startPlayRingTone();
    }
}
