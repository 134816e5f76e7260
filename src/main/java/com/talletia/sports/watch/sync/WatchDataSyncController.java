/*
 * Runs watch data sync as a chain of handlers, one per watch operator, and publishes sync status
 * through a LiveData. The private constructor of the singleton links a header handler, the
 * operator handlers in a fixed order (plus a NetRequestManager handler in the internal flavor) and
 * a tail handler. syncWatchData starts the chain at the header when forced, or when the last
 * completed sync is over five minutes old; otherwise it publishes the minutes elapsed since then.
 * Each handler starts its proxy, waits for the listener callback, retries once on failure and then
 * starts the next handler. The tail records the completion time.
 */
package com.talletia.sports.watch.sync;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.iot.request.NetRequestManager;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.WatchOperator;

import java.util.concurrent.atomic.AtomicBoolean;

public class WatchDataSyncController {
    private static final String TAG_DEBUG = "WatchDataSyncController";
    /**
     * 5 * 60 * 1000 = 300000 ms; isTimeToSync needs strictly more than this.
     */
    private static final int SYNC_INTERVAL_TIME = 5 * 60 * 1000;
    private static final int MS_PER_MNT = 60 * 1000;
    /**
     * The negative values are status codes stored in mLastSyncTime. Values of 0 or more are whole
     * minutes since the last completed sync, so SYNC_DONE (0) means the sync just finished.
     */
    public static final int SYNC_DEFAULT = -1;
    public static final int SYNCING = -2;
    public static final int SYNC_DONE = 0;
    /**
     * Holds the elapsedRealtime value stamped by the tail handler. A value of 0 means no completed
     * sync yet, or a reset by cancelSync(true), and it forces the next sync.
     */
    private long mSyncDoneSystemTime;
    private WatchManager mWatchManager;
    /**
     * mSyncTrigger is the header handler, and the walks in isSyncing and cancelSync start from it.
     */
    private SyncHandler mSyncTrigger, mSyncHandlerHeader, mSyncHandlerTail;
    private MutableLiveData<Integer> mLastSyncTime;

    private static volatile WatchDataSyncController sWatchDataSyncController;

    private WatchDataSyncController() {
        mWatchManager = WatchManager.get();
        mLastSyncTime = new MutableLiveData<>(SYNC_DEFAULT);
        // This must run before mSyncTrigger is assigned, or the chain below would be built on a
        // null header.
        intSyncController();
        mSyncTrigger = mSyncHandlerHeader;
        // Handlers run strictly in this order, since each starts only after the previous one
        // reports back. The internal flavor adds a NetRequestManager step just before the tail.
        if (Utils.flavorAreaInternal()) {
            mSyncTrigger
                    .setNext(new SyncHandler(mWatchManager.getWatchInfoOperator()))
                    .setNext(new SyncHandler(mWatchManager.getWatchSettingOperator()))
                    .setNext(new SyncHandler(mWatchManager.getStepOperator()))
                    .setNext(new SyncHandler(mWatchManager.getSportsOperator()))
                    .setNext(new SyncHandler(mWatchManager.getGpsOperator()))
                    .setNext(new SyncHandler(mWatchManager.getSpeedOperator()))
                    .setNext(new SyncHandler(mWatchManager.getHeartRateOperator()))
                    .setNext(new SyncHandler(mWatchManager.getBloodOxygenOperator()))
                    .setNext(new SyncHandler(mWatchManager.getSleepOperator()))
                    .setNext(new SyncHandler(mWatchManager.getWatchFotaOperator()))
                    .setNext(new SyncHandler(NetRequestManager.getInstance()))
                    .setNext(mSyncHandlerTail);
        } else {
            mSyncTrigger.setNext(new SyncHandler(mWatchManager.getWatchInfoOperator()))
                    .setNext(new SyncHandler(mWatchManager.getWatchSettingOperator()))
                    .setNext(new SyncHandler(mWatchManager.getStepOperator()))
                    .setNext(new SyncHandler(mWatchManager.getSportsOperator()))
                    .setNext(new SyncHandler(mWatchManager.getGpsOperator()))
                    .setNext(new SyncHandler(mWatchManager.getSpeedOperator()))
                    .setNext(new SyncHandler(mWatchManager.getHeartRateOperator()))
                    .setNext(new SyncHandler(mWatchManager.getBloodOxygenOperator()))
                    .setNext(new SyncHandler(mWatchManager.getSleepOperator()))
                    .setNext(new SyncHandler(mWatchManager.getWatchFotaOperator()))
                    .setNext(mSyncHandlerTail);
        }
    }

    /**
     * Double-checked locking; the volatile field keeps a half-built instance from being seen by
     * another thread.
     */
    public static WatchDataSyncController getInstance() {
        if (sWatchDataSyncController == null) {
            synchronized (WatchDataSyncController.class) {
                if (sWatchDataSyncController == null)
                    sWatchDataSyncController = new WatchDataSyncController();
            }
        }
        return sWatchDataSyncController;
    }

    private void intSyncController() {
        // A null proxy makes super.syncStart pass straight to the first operator handler. So
        // onSyncStarted runs only after that handler's startSync has returned.
        mSyncHandlerHeader = new SyncHandler(null) {
            @Override
            protected void syncStart() {
                super.syncStart();
                onSyncStarted();
            }
        };
        // The tail has no next handler, so super.syncStart does nothing further and onSyncDone
        // marks the end of a full pass.
        mSyncHandlerTail = new SyncHandler(null) {
            @Override
            protected void syncStart() {
                super.syncStart();
                onSyncDone();
            }
        };
    }

    private void onSyncDone() {
        mLastSyncTime.postValue(SYNC_DONE);
        mSyncDoneSystemTime = SystemClock.elapsedRealtime();
        // Hands the LiveData and the starting value 0 to WatchOperator's periodic updater.
        WatchOperator.startPeriodicUpdateSyncTime(mLastSyncTime, SYNC_DONE);
        mWatchManager.checkWatchState();
    }

    private void onSyncStarted() {
        mLastSyncTime.postValue(SYNCING);
        WatchOperator.stopSyncTimeSchedulerTask();
    }

    public void stopPeriodicUpdateSyncTime() {
        WatchOperator.stopSyncTimeSchedulerTask();
    }

    public void syncWatchData(boolean forceSync) {
        // Returns without touching the status when commands cannot be sent.
        if (!CmdTransmissionController.canSendCmd()) return;
        long currentTime = SystemClock.elapsedRealtime();
        if (forceSync || isTimeToSync(currentTime)) {
            // getDefaultAdapter returns null on devices without Bluetooth, and in that case the
            // off check is skipped.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                Log.i(TAG_DEBUG, "bluetooth off");
                WatchManager.get().onBluetoothOff();
                return;
            }
            // Prevents a second traversal while any handler is still running.
            if (!isSyncing()) mSyncTrigger.syncStart();
        } else {
            mWatchManager.checkWatchState();
            // Integer division truncates. Done at 1000000 ms and now at 1200000 ms gives 200000 /
            // 60000 = 3. This branch needs a non-zero done time within 300000 ms, so the result is
            // 0 to 5.
            final int lastSyncTimePassMnt = (int) ((currentTime - mSyncDoneSystemTime) / MS_PER_MNT);
            // SYNCING (-2) and SYNC_DEFAULT (-1) are always lower, so a stale status is replaced.
            // Otherwise the minute count only ever increases.
            if (mLastSyncTime.getValue() < lastSyncTimePassMnt)
                mLastSyncTime.postValue(lastSyncTimePassMnt);
            WatchOperator.startPeriodicUpdateSyncTime(mLastSyncTime, lastSyncTimePassMnt);
            Log.d(TAG_DEBUG, "last sync time pass mnt : " + lastSyncTimePassMnt);
        }
    }

    private boolean isTimeToSync(long currentTime) {
        // With the done time at 1000000, a current time of 1300000 gives a difference of 300000,
        // which does not sync, while 1300001 does.
        return mSyncDoneSystemTime == 0 || currentTime - mSyncDoneSystemTime > SYNC_INTERVAL_TIME;
    }

    /**
     * Header and tail have null proxies, so their flags never turn true; only operator handlers
     * can report syncing.
     */
    public boolean isSyncing() {
        SyncHandler handler = mSyncTrigger;
        while (handler != null) {
            if (handler.isSyncing.get()) {
                Log.d(TAG_DEBUG, handler + " is syncing");
                return true;
            }
            handler = handler.mNext;
        }
        return false;
    }

    /**
     * Clears each running handler's flag and tells its proxy to cancel, so pending callbacks no
     * longer advance the chain. resetSyncTime=true makes the next syncWatchData sync regardless of
     * the interval.
     */
    public void cancelSync(boolean resetSyncTime) {
        if (isSyncing()) {
            SyncHandler handler = mSyncTrigger;
            while (handler != null) {
                handler.cancelSync();
                handler = handler.mNext;
            }
        }
        stopPeriodicUpdateSyncTime();
        if (resetSyncTime) mSyncDoneSystemTime = 0;
    }


    /**
     * Implemented by each operator that syncs its data with the watch.
     */
    public interface WatchDataSyncProxy {
        void startSync();

        void cancelSync();

        /**
         * listener sync result
         */
        void setSyncListener(WatchDataSyncListener watchDataSyncListener);
    }

    public interface WatchDataSyncListener {
        void onSyncFail();

        void onSyncSuccess();
    }

    private static class SyncHandler {
        /**
         * Log tag taken from the proxy's class name; it stays empty for the header and tail.
         */
        private String mTAG = "";
        private AtomicBoolean isSyncing = new AtomicBoolean(false);
        /**
         * Set on every start and consumed by the first failure, which gives each handler one retry
         * per pass.
         */
        private boolean mCanTryAgain;
        @Nullable
        private WatchDataSyncProxy mWatchDataSyncProxy;
        @Nullable
        private SyncHandler mNext;

        SyncHandler(@Nullable WatchDataSyncProxy watchDataSyncProxy) {
            mWatchDataSyncProxy = watchDataSyncProxy;
            if (mWatchDataSyncProxy != null) {
                mTAG = mWatchDataSyncProxy.getClass().getSimpleName();
                // A listener is registered once, at construction, and ties the proxy's results to
                // this handler.
                mWatchDataSyncProxy.setSyncListener(new WatchDataSyncListener() {
                    @Override
                    public void onSyncFail() {
                        Log.d(mTAG, "onSyncFail");
                        // retry once before moving on to the next handler
                        if (mCanTryAgain) {
                            mCanTryAgain = false;
                            // If the handler was cancelled before failing, the retry is skipped
                            // and the chain stops here. A second failure falls to syncNext, so a
                            // failing operator does not stop later ones.
                            if (isSyncing.get()) {
                                mWatchDataSyncProxy.startSync();
                            }
                        } else {
                            syncNext();
                        }
                    }

                    @Override
                    public void onSyncSuccess() {
                        Log.d(mTAG, "onSyncSuccess");
                        syncNext();
                    }
                });
            }
        }

        /**
         * Returns the new next handler, so chained setNext calls append one handler at a time.
         */
        SyncHandler setNext(SyncHandler next) {
            mNext = next;
            return mNext;
        }

        @CallSuper
        protected void syncStart() {
            if (mWatchDataSyncProxy != null) {
                // Guards against calling startSync twice on a proxy that is already running.
                if (!isSyncing.get()) {
                    isSyncing.set(true);
                    mCanTryAgain = true;
                    mWatchDataSyncProxy.startSync();
                }
            } else {
                syncNext();
            }
        }

        /**
         * Proceeds when this handler is running or has no proxy. The flag is cleared only after
         * the next handler has started, so isSyncing never sees a gap between steps.
         */
        private void syncNext() {
            // a cancelled handler does not continue the chain
            if (isSyncing.get() || mWatchDataSyncProxy == null)
                if (mNext != null) mNext.syncStart();
            isSyncing.set(false);
        }

        @NonNull
        @Override
        public String toString() {
            // The proxy's string is what isSyncing logs.
            if (mWatchDataSyncProxy != null)
                return mWatchDataSyncProxy.toString();
            return super.toString();
        }

        @CallSuper
        public void cancelSync() {
            // Only running handlers are cancelled, so idle proxies get no cancelSync call.
            if (isSyncing.get()) {
                isSyncing.set(false);
                if (mWatchDataSyncProxy != null)
                    mWatchDataSyncProxy.cancelSync();
            }
        }
    }

    /**
     * Observers receive SYNC_DEFAULT, SYNCING or minutes since the last sync, on the main thread,
     * while the owner is active.
     */
    public void observeLastSyncTime(LifecycleOwner lifecycleOwner, Observer<Integer> observer) {
        mLastSyncTime.observe(lifecycleOwner, observer);
    }
}
