/*
 * Relays each screen broadcast to the push service as a RECEVE_BROAD_CAST start, with the original
 * action in BROADCAST_ACTION.
 */
package cn.dradaria.neopush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dradaria.neopush.commons.PushUtils;

/**
 * Screen on/off and user-present broadcasts, handed to NeoPushService (RECEVE_BROAD_CAST).
 */
public class PhoneScreenStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent("RECEVE_BROAD_CAST");
        // The target is picked at each receive, so the system push app's service is used whenever
        // it is installed.
        service.setComponent(PushUtils.getServiceComponent(context.getApplicationContext()));
        service.putExtra("BROADCAST_ACTION", intent.getAction());
        context.startService(service);
    }
}
