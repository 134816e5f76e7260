/*
 * Asks the connected watch to sync its step data when this broadcast arrives, unless the context
 * or intent is null or ToastUtils reports suppression. Each broadcast that passes is tracked.
 * SyncThrottle then decides from the current time whether to sync.
 */
package com.talletia.sports.negativescreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.sports.utils.EventTracker;
import com.talletia.sports.utils.SyncThrottle;

import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.WatchManager;

import com.talletia.sports.utils.ToastUtils;

public class NegativeScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logs.debug("NegativeScreenReceiver", "onReceive NegativeScreen broadcast! ");

        if (context == null || intent == null) {
            return;
        }

        if (ToastUtils.isSuppressed()) {
            return;
        }

        EventTracker.track("broadcast");

        // Only sync the step data when the throttle allows it
        long now = System.currentTimeMillis();
        if (SyncThrottle.shouldSync(now)) {
            Logs.debug("NegativeScreenReceiver", "sync device step start");
            WatchManager.getInstance().syncDeviceStep(true);
            // Recorded only after the sync is requested, with the same timestamp that was checked,
            // so the throttle gates later broadcasts from that moment.
            SyncThrottle.markSynced(now);
        }
    }
}
