package scheduler;

import android.content.Context;
import android.content.Intent;

import cn.dradaria.neopush.commons.NeoPushSocketManager;
import cn.dradaria.neopush.commons.PushUtils;
import cn.dradaria.neopush.timers.PingTimer;

/**
 * The push service's timed work: on its timer a lost connection is started again; refresh
 * re-arms the ping alarm.
 */
public class TaskScheduler {
    private static final TaskScheduler sInstance = new TaskScheduler();

    public static TaskScheduler getInstance() {
        return sInstance;
    }

    public void runTimer(Context context) {
        if (!NeoPushSocketManager.INSTANCE.isConnect() && PushUtils.isConnectionAllowed(context)) {
            Intent intent = new Intent("cn.dradaria.neopush.RECONNECT");
            intent.setComponent(PushUtils.getServiceComponent(context));
            context.startService(intent);
        }
    }

    public void refresh(Context context) {
        PingTimer.INSTACE.startPingAlarm(context, false);
    }
}
