/*
 * Turns server acknowledgement packets into CLICK_SDK_APP_BROADCAST intents, started on the push
 * service component, which passes each result to the package that sent the command. resultIntent
 * fills in result code, reason and topics, and toApp builds the addressing extras. A successful
 * registration also saves the reg id. The set-device ack only updates preferences and notifies no
 * app.
 */
package cn.dradaria.neopush.commons;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import message.ReceivedMessage;
import packet.ActiveAckMessage;
import packet.GetSubAckMessage;
import packet.RegAckMessage;
import packet.SetAliasAckMessage;
import packet.SetDeviceAckMessage;
import packet.SubscribeMessage;
import packet.UnregAckMessage;
import packet.UnsubAckMessage;

import store.TicketStore;

/**
 * The server's answers to commands: each result is handed to the app that sent the command,
 * through NeoPushService's CLICK_SDK_APP_BROADCAST (message_type = the answer's packet type).
 */
public class AckHandler {

    public static void handleRegAck(Context context, RegAckMessage msg) {
        // The reg id is saved only when the code is 0 and the id is non-empty, but the result is
        // delivered either way.
        if (msg.getReturnCode() == 0 && !TextUtils.isEmpty(msg.getRegId())) {
            TicketStore.saveRegId(context, msg.getRegId());
        }
        deliver(context, msg, null);
    }

    public static void handleUnregAck(Context context, UnregAckMessage msg) {
        deliver(context, msg, null);
    }

    public static void handleSubscribeAck(Context context, SubscribeMessage msg) {
        // Subscribe and unsubscribe results carry the ack's topics string; the other results put a
        // null topics extra.
        deliver(context, msg, msg.getTopics());
    }

    /** A failed query is reported with result code -1000, a good one with the topics. */
    public static void handleGetSubAck(Context context, GetSubAckMessage msg) {
        Intent i = resultIntent(context, msg, msg.getTopics());
        if (msg.getReturnCode() != 0) {
            // Overwrites the code that resultIntent already put; the reason extra stays as built
            // there.
            i.putExtra("result_code", -1000);
        }
        context.startService(i);
    }

    public static void handleUnsubAck(Context context, UnsubAckMessage msg) {
        deliver(context, msg, msg.getTopics());
    }

    public static void handleSetAliasAck(Context context, SetAliasAckMessage msg) {
        deliver(context, msg, null);
    }

    public static void handleActiveAck(Context context, ActiveAckMessage msg) {
        deliver(context, msg, null);
    }

    /** Remembers a successful SETDEVICE so that the next connections skip it for a day. */
    public static void handleSetDeviceAck(Context context, SetDeviceAckMessage msg) {
        if (msg.getReturnCode() == 0) {
            // commit writes synchronously; the stored time is device time in ms.
            context.getSharedPreferences("SetDeviceTime", Context.MODE_PRIVATE).edit()
                    .putLong("LastDeviceTime", System.currentTimeMillis())
                    .putBoolean("HasSetDevice", true).commit();
        }
    }

    private static void deliver(Context context, ReceivedMessage msg, String topics) {
        context.startService(resultIntent(context, msg, topics));
    }

    private static Intent resultIntent(Context context, ReceivedMessage msg, String topics) {
        // An ack without a package name is routed to this app's own package.
        String pkg = TextUtils.isEmpty(msg.getPackageName()) ? context.getPackageName() : msg.getPackageName();
        // A nonzero code gets its reason from the body's reason field, with a default of
        // "return_code " plus the code, e.g. "return_code 3"; success sends a null reason.
        int code = msg.getReturnCode();
        return toApp(context, pkg, msg.getMessageType(), 0, 0)
                .putExtra("result_code", code)
                .putExtra("reason", code == 0 ? null : msg.body().optString("reason", "return_code " + code))
                .putExtra("topics", topics);
    }

    /** The intent that makes NeoPushService hand a message or result to packageName's receiver. */
    static Intent toApp(Context context, String packageName, int messageType, int subType, long messageId) {
        Intent i = new Intent("CLICK_SDK_APP_BROADCAST");
        i.setComponent(PushUtils.getServiceComponent(context.getApplicationContext()));
        i.putExtra("package_name", packageName);
        i.putExtra("message_type", messageType);
        // resultIntent passes 0 for both subtype and message id.
        i.putExtra("message_sub_type", subType);
        i.putExtra("message_id", messageId);
        return i;
    }
}
