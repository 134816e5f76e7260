/*
 * Handles WeChat sport notification broadcasts by asking the watch layer for sport data, limited
 * by SyncThrottle. It returns early when the WeChat sync switch is off, when the context or intent
 * is null, or when the notify type extra is missing or empty. Only the SPORT_MESSAGE type leads to
 * any action.
 */
package com.talletia.sports.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.WatchManager;

import com.talletia.sports.utils.PrefsUtils;

import com.talletia.sports.utils.SyncThrottle;

public class WXSportReceiver extends BroadcastReceiver {
    public WXSportReceiver() {
        Logs.d("MMDemo.WXSportReceiver", "WXSportReceiver init");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logs.i("MMDemo.WXSportReceiver", "onReceive WXSportReceiver");
        // Checked before the null checks, so with sync off the receiver logs and returns even if
        // the context or intent is null.
        boolean switchIsOn = PrefsUtils.getBoolean("sync_step_data_to_wechat", false);
        if(!switchIsOn){
            Logs.d("MMDemo.WXSportReceiver", "switch off!");
            return;
        }
        if ((context == null) || (intent == null)) {
            return;
        }
        String notifyType = intent.getStringExtra("EXTRA_EXT_OPEN_NOTIFY_TYPE");
        if ((notifyType == null) || (notifyType.length() <= 0)) {
            Logs.w("MMDemo.WXSportReceiver", "wrong intent extra notifyType");
            return;
        }
        Logs.d("MMDemo.WXSportReceiver", "notifyType = " + notifyType);
        if ("SPORT_MESSAGE".equals(notifyType)) {
            Logs.i("AppSports","receiver sport broadcast");
            long currTime = System.currentTimeMillis();
            // isAllowed and recordSync get the same timestamp, so the recorded time is the one
            // that passed the check; nothing is recorded when the throttle refuses.
            boolean canSync = SyncThrottle.isAllowed(currTime);
            if(canSync){
                WatchManager.getInstance().notifySportMessage(true);
                SyncThrottle.recordSync(currTime);
            }
        }
    }
}
