package cn.dradaria.neopush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dradaria.neopush.commons.PushUtils;

/**
 * Manifest receiver of the embedded push service: a replaced package and the ping alarm
 * (PingTimer's cn.dradaria.neopush.PING_TIMER broadcast) are handed to NeoPushService.
 */
public class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent();
        service.setComponent(PushUtils.getServiceComponent(context.getApplicationContext()));
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            service.setAction("PACKAGE_REPLACED");
            service.putExtra("packinfo", intent.getDataString());
        } else if ("cn.dradaria.neopush.PING_TIMER".equals(intent.getAction())) {
            service.setAction("cn.dradaria.neopush.PING_TIMER");
        } else {
            return;
        }
        context.startService(service);
    }
}
