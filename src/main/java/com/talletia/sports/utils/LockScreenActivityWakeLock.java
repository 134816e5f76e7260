/*
 * Holds one static screen wake lock for a lock-screen activity. Both acquire methods drop any lock
 * already held before making a new one, so at most one is held at a time. release drops the wake
 * lock and re-enables the keyguard if a keyguard lock is held.
 */
package com.talletia.sports.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.Nullable;

import java.util.Objects;

public class LockScreenActivityWakeLock {
    private static final String TAG = "LockScreenActivityWakeLock";

    @Nullable
    private static PowerManager.WakeLock sWakeLock = null;
    @Nullable
    private static KeyguardManager.KeyguardLock mKeyguardLock = null;

    private LockScreenActivityWakeLock() {
    }

    public static void acquire(Context context) {
        Logs.d(TAG, "acquire");
        // Releasing first keeps a repeated acquire from leaving an earlier hold behind.
        if (sWakeLock != null) {
            sWakeLock.release();
        }

        // Throws NullPointerException with that message if the power service is unavailable.
        PowerManager power = Objects.requireNonNull(
                (PowerManager) context.getSystemService(Context.POWER_SERVICE),
                "param is null");
        // Keeps the screen on but dim, and turns it on when acquired.
        int wakeLockFlag = PowerManager.SCREEN_DIM_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP;

        sWakeLock = power.newWakeLock(wakeLockFlag, "ZTEAlarmClock:sWakeLock");
        // No timeout is given, so the lock is held until release or the next acquire.
        sWakeLock.acquire();
    }

    public static void acquireNoKeyguard(Context context) {
        Logs.d(TAG, "acquireNoKeyguard");
        if (sWakeLock != null) {
            sWakeLock.release();
        }
        PowerManager power = Objects.requireNonNull(
                (PowerManager) context.getSystemService(Context.POWER_SERVICE),
                "param is null");
        // Keeps the screen fully bright. ON_AFTER_RELEASE resets the user activity timer on
        // release, so the screen stays lit a little longer.
        int wakeLockFlag = PowerManager.ON_AFTER_RELEASE |
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK;
        sWakeLock = power.newWakeLock(wakeLockFlag, "ZTEAlarmClock:sWakeLock");
        sWakeLock.acquire();
    }

    /**
     * Fields are nulled after use, so calling this with nothing held, or twice, does nothing.
     */
    public static void release() {
        Logs.d(TAG, "release");
        if (sWakeLock != null) {
            Logs.d(TAG, "release sWakeLock != null");
            sWakeLock.release();
            sWakeLock = null;
        }
         if (mKeyguardLock != null) {
            Logs.d(TAG, "enableKeyguard() mKeyguardLock!= null");
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }
    }
}
