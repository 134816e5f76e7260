/*
 * Asks a device-info service in another package for the "imei" value and passes it to a callback.
 * The answer arrives asynchronously, once the binding connects. The connection is released
 * straight after that single read. If binding throws or the service never connects, the callback
 * is not called at all.
 */
package com.talletia.statisticsjni;

import deviceinfo.DeviceInfoService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

public class ZTEStatisticsJni {

    public static void getImeiExternal(final Context context, final JniCallback callback) {
        Intent intent = new Intent("com.talletia.zdmdaemon.GET_DEVICE_INFO");
        // Limiting the intent to one package makes it explicit, which bindService requires on
        // current Android versions.
        intent.setPackage("com.talletia.zdmdaemon");
        Log.d("ZTEStatisticsJni", "dev enter getImeiExternal");
        try {
            context.bindService(intent, new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    DeviceInfoService deviceService = DeviceInfoService.Stub.fromBinder(service);
                    try {
                        String imeiKey = "imei";
                        String imei = deviceService.getInfo(imeiKey);
                        // A null or empty value, or a null callback, ends the read silently.
                        if (!TextUtils.isEmpty(imei) && callback != null) {
                            callback.onCallback(imei);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Unbinding in finally releases the connection even when getInfo throws;
                        // here this refers to the anonymous connection.
                        context.unbindService(this);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            }, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.d("ZTEStatisticsJni", "dev getGlobalInfodId e=" + e.getMessage());
            e.printStackTrace();
        }

    }
}
