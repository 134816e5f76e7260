/*
 * Receives the push-message broadcast, queues the receiver itself together with the intent in
 * MessageHandleService, and starts that service to process it. Because onReceive is final, this
 * hand-off always runs first. Subclasses override the empty callbacks below to receive results.
 */
package cn.dradaria.neopush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dradaria.neopush.commons.PushLog;

import java.util.List;

import v1.CommandResult;
import v1.PushEvent;

/**
 * 消息接收器，继承此类并重写方法接收相应消息
 */
public class PushMessageReceiver extends BroadcastReceiver {
    /**
     * Set on every onReceive call, so it holds the context of the most recent broadcast. It is
     * package-private, so other classes in this package can read it.
     */
    Context context;

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.context = context;
        try {
            PushLog.info("zpy","PushMessageReceiver onReceive="+context.getPackageName());
            // A null intent, or any other action, is ignored.
            if (intent != null && "cn.dradaria.neopush.RECEIVE_MESSAGE".equals(intent.getAction())) {
                PushLog.info("zpy","PushMessageReceiver onReceive="+intent.getAction());
                // 将消息放入队列，再启动MessageHandleService处理
                MessageHandleService.PushMessage pushMessage = new MessageHandleService.PushMessage(this,intent);
                MessageHandleService.enqueue(pushMessage);
                Intent serviceIntent = new Intent(context,MessageHandleService.class);
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            // Exceptions are logged at debug level and swallowed, so they do not propagate out of
            // onReceive.
            PushLog.debug("PushMessageReceiver onReceive="+e.getMessage());
        }

    }


    /**
     * These are empty default hooks; a subclass overrides only the ones it needs.
     */
    public void onMessage(CommandResult result) {
    }

    public void onNotificationMessage(PushEvent message) {}

    public void onRegistered(CommandResult result) {
    }

    public void onTopics(List topics) {}

    public void onTags(List tags) {}

}
