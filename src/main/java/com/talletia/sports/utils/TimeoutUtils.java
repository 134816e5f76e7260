/*
 * Every Timeout shares one handler from TaskScheduler, so onTimeout runs on that handler's thread
 * rather than the caller's. A caller creates a Timeout, calls startTimeout when it sends something
 * and removeTimeout when the reply arrives. If the reply comes too late, the runnable fires the
 * callback.
 */
package com.talletia.sports.utils;

import android.os.Handler;
import android.util.Log;

import com.talletia.sports.utils.taskscheduler.TaskScheduler;

import java.lang.ref.WeakReference;

/**
 * Posts a delayed runnable on a shared handler; if it is not removed in time, the callback's onTimeout is called.
 */

public class TimeoutUtils {
    private static final String TAG_DEBUG = "TimeoutUtils";

    private static final long DEFAULT_DELAY = 1000;

    private static Handler sTimeoutHandler = TaskScheduler
            .provideAsynHandler(TimeoutUtils.class.getSimpleName());

    public static Timeout createTimeout(Timeout.TimeoutCallback callback) {
        return new Timeout(callback);
    }

    public static Timeout createTimeout(Timeout.TimeoutCallback callback, long delay) {
        return new Timeout(callback, delay);
    }

    public static class Timeout {
        /**
         * Held weakly, so the Timeout does not keep its callback alive; once it is collected, a
         * firing only logs a warning.
         */
        private WeakReference<TimeoutCallback> mTimeoutCallback;
        private long mDelay = DEFAULT_DELAY;
        private Runnable mTimeoutRunnable;

        private Timeout(TimeoutCallback callback, long delay) {
            mDelay = delay;
            mTimeoutCallback = new WeakReference<>(callback);
            mTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    TimeoutCallback callback = mTimeoutCallback.get();
                    if (callback != null) {
                        Log.d(TAG_DEBUG, "may be timeout");
                        callback.onTimeout();
                    } else {
                        Log.w(TAG_DEBUG, "callbackObject is null");
                    }
                }
            };
        }

        private Timeout(TimeoutCallback callback) {
            this(callback, DEFAULT_DELAY);
        }

        /**
         * The optional first argument replaces the stored delay for this and every later start:
         * startTimeout(3000) followed by startTimeout() waits 3000 ms again. Any further arguments
         * are ignored.
         */
        public void startTimeout(long... delay) {
            if (delay != null && delay.length >= 1) {
                mDelay = delay[0];
            }
            // Cancels any pending run first, so restarting pushes the deadline back instead of
            // queuing a second firing.
            removeTimeout();
            sTimeoutHandler.postDelayed(mTimeoutRunnable, mDelay);
        }

        public void removeTimeout() {
            sTimeoutHandler.removeCallbacks(mTimeoutRunnable);
        }

        public boolean isWaitingReply() {
            return sTimeoutHandler.hasCallbacks(mTimeoutRunnable);
        }

        /**
         * If a timeout is still pending, the old callback fires at once on the calling thread and
         * the delayed run is cancelled before the new callback is attached.
         */
        public void setTimeoutCallback(TimeoutCallback timeoutCallback) {
            if (isWaitingReply()) {
                mTimeoutRunnable.run();
                removeTimeout();
            }
            mTimeoutCallback = new WeakReference<>(timeoutCallback);
        }

        public interface TimeoutCallback {
            void onTimeout();
        }
    }
}
