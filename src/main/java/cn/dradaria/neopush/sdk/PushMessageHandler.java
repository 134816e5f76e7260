/*
 * Runs as a bound and started Android service that takes push results from a push service, pairs
 * each with a fresh instance of this app's PushMessageReceiver subclass, and sends it to the right
 * receiver callback. Results arrive either through the binder callback onMessage or as start
 * intents, which onStartCommand hands to a single-thread executor. Each result is added to a
 * static queue and then dispatched at once from the queue head. Command results go straight to
 * receiver callbacks. Message type 7 instead binds to NeoPushService to fetch pass-through or
 * clicked messages. Each finished piece of work calls scheduleStop, and a new start command
 * cancels any pending stop.
 */
package cn.dradaria.neopush.sdk;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.dradaria.neopush.PushApplication;
import cn.dradaria.neopush.commons.PushLog;
import cn.dradaria.neopush.commons.PushUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import m1.NubiaPushMessageProcessor;
import v1.CommandResult;
import v1.PushEvent;
import v1.TopicParser;
import w1.IPushMessageCallback;
import w1.IPushService;

import store.TicketStore;

public class PushMessageHandler extends Service {
    /**
     * Runs handleReceivedIntent and pass-through fetches one at a time, off the main thread. It is
     * shut down in onDestroy, so later execute calls are rejected and land in the callers' catch
     * blocks.
     */
    ExecutorService executor =  Executors.newSingleThreadExecutor();

    /**
     * A raw, static queue whose elements are ReceivedMessage, cast on poll. Because it is static,
     * it is shared by every instance of the service. Each enqueue is followed at once by a poll in
     * dispatchQueuedMessage.
     */
    private static ConcurrentLinkedQueue pendingMessages = new ConcurrentLinkedQueue();

    /**
     * Created in onCreate and never cleared. Every use still checks for null before touching it.
     */
    StopHandler handler;

    /**
     * Builds one Intent from the launch parameters and then starts, launches or broadcasts it,
     * depending on actionType. For example, actionType startActivity, actionUri A, an empty uri,
     * taskUrl com.x.Main and packageName com.x give an intent with action A, explicit class
     * com.x/com.x.Main and package com.x. If actionType is none of the three known values, or no
     * part produced an intent, nothing is launched.
     */
    private void dispatchIntent(Context context, String packageName, String actionType, String actionUri, String uri, String taskUrl, Bundle pushBundle) {
        Intent intent = null;
        // A data URI is attached here only for non-broadcast types. Broadcasts get their data
        // later, in the sendBroadcast branch.
        if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(actionUri) && !"sendBroadcast".equals(actionType)) {
            Uri u = Uri.parse(uri);
            intent = new Intent(actionUri, u);
        } else if (!TextUtils.isEmpty(actionUri)) {
            intent = new Intent();
            // For startService, the empty intent is replaced by one built from the action. The
            // result carries the same action as the setAction path.
            if ("startService".equals(actionType)) {
                intent = new Intent(actionUri);
            } else {
                intent.setAction(actionUri);
            }
        }

        // Class name and package are never set for broadcasts, so a broadcast is only ever
        // implicit, addressed by action and data.
        if (!TextUtils.isEmpty(taskUrl) && !"sendBroadcast".equals(actionType)) {
            if (intent == null) {
                intent = new Intent();
            }
            intent.setClassName(packageName, taskUrl);
        }
        if (!TextUtils.isEmpty(packageName) && !"sendBroadcast".equals(actionType)) {
            if (intent == null) {
                intent = new Intent();
            }
            intent.setPackage(packageName);
        }

        if (intent != null && pushBundle != null) {
            intent.putExtras(pushBundle);
        }

        if ("startService".equals(actionType) && intent != null) {
            context.startService(intent);
        } else if ("startActivity".equals(actionType) && intent != null) {
            // NEW_TASK is needed because the context passed in is the application context, not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if ("sendBroadcast".equals(actionType) && intent != null) {
            if (!TextUtils.isEmpty(uri)) {
                intent.setData(Uri.parse(uri));
            }
            context.sendBroadcast(intent);
        }
    }
    // Stops the service a few seconds after the last piece of work.
    private void scheduleStop() {
        if(handler !=null) {
            // Dropping any earlier stop message restarts the countdown. For example, work
            // finishing at 0 s and again at 3 s stops the service at 7 s, not at 4 s.
            handler.removeCallbacksAndMessages(null);
            Message message = handler.obtainMessage();
            message.what = handler.stopWhat;
            handler.sendMessageDelayed(message,4*1000);
        }
    }
    /**
     * Fetches the clicked message named by message_id from NeoPushService and passes it to the
     * receiver as a notification event. It then reports the click back through sendClickMessage.
     * The service call happens inside onServiceConnected, on the main thread, and the connection
     * unbinds itself when done.
     */
    private void handleClick(final ReceivedMessage message){
        try {
            PushLog.d("MessageHandleService handleClickMessage");
            // If the intent has no extras, this throws. The outer catch then logs it and no bind
            // is attempted. A missing key reads as 0.
            final long messageId = message.getIntent().getExtras().getLong("message_id");
            PushLog.d("MessageHandleService handleClickMessage messageId="+messageId);
            final ServiceConnection con = new ServiceConnection() {
                @Override
                public void onServiceConnected(final ComponentName name, final IBinder service) {
                    try {
                        PushLog.e("kmoro", "MessageHandleService handleClickMessage onServiceConnected");
                        try {
                            // A null result means nothing is delivered and no click is reported.
                            // The finally block still unbinds and schedules the stop.
                            Bundle result = IPushService.Stub.asInterface(service).getClickedMessage(messageId,PushMessageHandler.this.getPackageName());
                            if(result != null){
                                PushLog.d("MessageHandleService handleClickMessage result != null");
                                message.getReceiver().onNotificationMessage(PushEvent.fromBundle(result));
                                sendClickMessage(result);
                            }
                        } catch (Exception excetion){
                            PushLog.e("kmoro", "MessageHandleService handleClickMessage execption=" + excetion.getMessage());
                            excetion.printStackTrace();
                        }finally {
                            try {
                                // Unbinds with this same connection object. Failures, such as the
                                // connection already being unbound, are ignored so that
                                // scheduleStop still runs.
                                getApplicationContext().unbindService(this);
                            }catch (Exception e){

                            }
                            scheduleStop();
                        }
                    }catch (Exception e){
                        PushLog.e("tvale","excutor reject 3");
                        e.printStackTrace();
                    }
                }
                @Override
                public void onServiceDisconnected(final ComponentName name) {
                    PushLog.e("kmoro", "MessageHandleService handleClickMessage onServiceDisconnected");
                }
            };
            Intent serviceIntent = new Intent();
            String targetPackage = "cn.dradaria.neopush";
            // Both branches name the same service class; only the package differs. Without the
            // system push app, the copy of NeoPushService inside this app's own package is used.
            if (!PushUtils.isSystemPushInstalled(getApplicationContext())) {
                targetPackage = getPackageName();
                serviceIntent.setComponent(new ComponentName(targetPackage, "cn.dradaria.neopush.service.NeoPushService"));
            } else {
                serviceIntent.setComponent(new ComponentName(targetPackage, "cn.dradaria.neopush.service.NeoPushService"));
            }
            PushLog.d("MessageHandleService handleClickMessage packageName = "+targetPackage);
            PushLog.e("tvale","bing NeoPushService" + serviceIntent.getComponent().getClassName() + "        "+serviceIntent.getComponent().getPackageName());
            // The bind result is only logged. If binding fails, onServiceConnected never runs, so
            // this path schedules no stop.
            boolean isBinding = getApplicationContext().bindService(serviceIntent, con, Context.BIND_AUTO_CREATE);
            PushLog.e("tvale","bind "+isBinding);
        }catch (Exception e){
            PushLog.e("kmoro", "MessageHandleService handleClickMessage execption=" + e.getMessage());
            e.printStackTrace();
        }

    }
    /**
     * Binds to the same NeoPushService and, once connected, fetches all pending pass-through
     * messages on the executor rather than on the main thread. Messages marked for the m1
     * processor are handled there. The rest go to the receiver's onTags.
     */
    private void handlePassThrough(final ReceivedMessage message){
        try {
            PushLog.d("MessageHandleService handlePassThroughMessage");
            Intent serviceIntent = new Intent();
            String targetPackage = "cn.dradaria.neopush";
            if (!PushUtils.isSystemPushInstalled(getApplicationContext())) {
                targetPackage = getPackageName();
                serviceIntent.setComponent(new ComponentName(targetPackage, "cn.dradaria.neopush.service.NeoPushService"));
            } else {
                serviceIntent.setComponent(new ComponentName(targetPackage, "cn.dradaria.neopush.service.NeoPushService"));
            }
            bindService(serviceIntent, new ServiceConnection() {

                @Override
                public void onServiceConnected(final ComponentName name, final IBinder service) {
                    PushLog.e("kmoro", "MessageHandleService handlePassThroughMessage onServiceConnected");
                    try {
                        // Keeps the connection for the Runnable below, where this refers to the
                        // Runnable, so that the finally block can unbind it.
                        final ServiceConnection connection = this;
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String destPackage = null;
                                    Bundle extra = message.getIntent().getExtras();
                                    if(extra != null) {
                                        destPackage = extra.getString("dest_package");
                                    }
                                    PushLog.e("tvale","dest_package "+destPackage);
                                    Bundle result = null;
                                    // A missing or empty dest_package falls back to this app's own
                                    // package name.
                                    if(destPackage != null && !destPackage.equals("")){
                                        result = IPushService.Stub.asInterface(service).getPassthroughMessages(destPackage);
                                    } else {
                                        result = IPushService.Stub.asInterface(service).getPassthroughMessages(PushMessageHandler.this.getPackageName());
                                    }
                                    if (result != null) {
                                        PushLog.e("kmoro", "MessageHandleService handlePassThroughMessage=" + result.toString());
                                        List<PushEvent> list = PushEvent.listFromBundle(result);
                                        if (list != null && list.size() > 0) {
                                            Iterator<PushEvent> iterator = list.iterator();
                                            while (iterator.hasNext()) {
                                                PushEvent it = iterator.next();
                                                PushLog.e("kmoro", "MessageHandleService handlePassThroughMessage =" + it.toString());
                                                // Only outside the push app's own package, events
                                                // whose JSON content has a source field equal to the
                                                // marker checked here are handed to
                                                // NubiaPushMessageProcessor and dropped from the
                                                // list. Content that is not JSON, or has no source
                                                // field, throws inside the inner try, and the event
                                                // is kept.
                                                if (PushMessageHandler.this.getPackageName() != null && !PushMessageHandler.this.getPackageName().equals("cn.dradaria.neopush")) {
                                                    try {
                                                        String source = new JSONObject(it.getContent()).getString("source");
                                                        if (source != null && source.equals("NubiaPush")) {
                                                            NubiaPushMessageProcessor.process(it.getContent(), getApplicationContext());
                                                            list.remove(it);
                                                        }
                                                    }catch (Exception e){

                                                    }
                                                }
                                            }
                                            // If every event was taken by the processor, the
                                            // receiver is not called at all.
                                            if (list.size() > 0) {
                                                message.getReceiver().onTags(list);
                                            }
                                        }
                                    }
                                } catch (Exception execption) {
                                    PushLog.e("kmoro", "MessageHandleService handlePassThroughMessage execption=" + execption.getMessage());
                                    execption.printStackTrace();
                                }finally {
                                    try {
                                        PushMessageHandler.this.unbindService(connection);
                                    }catch (Exception e){

                                    }
                                    scheduleStop();
                                }

                            }

                        });
                    } catch (Exception e) {
                        // Reached when the executor has been shut down and rejects the task.
                        PushLog.e("tvale", "excutor reject 2");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onServiceDisconnected(final ComponentName name) {
                    PushLog.e("kmoro", "MessageHandleService handlePassThroughMessage onServiceDisconnected");
                }
            }, Context.BIND_AUTO_CREATE);
        }catch (Exception e){
            PushLog.e("kmoro", "MessageHandleService handlePassThroughMessage execption=" + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Acts locally on a clicked notification; it is called only from sendClickMessage on API
     * levels below 29. The extra string is parsed into a map by PushUtils.parseExtra. message_type
     * then picks an action: 3 opens web_uri, 4 opens download_uri, 6 starts an activity by action
     * inside the target package, and 5 launches the target app. A missing type reads as 0 and does
     * nothing.
     */
    private void onMessageClick(Bundle message) {
        Map<String, String> customMap = null;
        String extra = message.getString("extra");
        customMap = PushUtils.parseExtra(extra);
        int messageType = message.getInt("message_type");
        PushLog.d("onMessageClick messageType="+messageType);
        switch (messageType) {
            case 3:
                // A null map or a missing web_uri key means no activity is started.
                if (customMap != null && !TextUtils.isEmpty(customMap.get("web_uri"))) {
                    Intent webIntent = new Intent();
                    webIntent.setAction("android.intent.action.VIEW");
                    webIntent.setData(Uri.parse(customMap.get("web_uri")));
                    webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(webIntent);
                }
                break;
            case 4:
                if (customMap != null && !TextUtils.isEmpty(customMap.get("download_uri"))) {
                    Intent apkIntent = new Intent();
                    apkIntent.setAction("android.intent.action.VIEW");
                    apkIntent.setData(Uri.parse(customMap.get("download_uri")));
                    apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(apkIntent);
                }
                break;
            case 6:
                //启动activity
                if ("cn.dradaria.neopush".equals(message.getString("package_name"))) {
                    break;
                }
                PushLog.d("NOTIFICATION_LAUNCH_ACTIVITY package=" + message.getString("extra"));
                if (customMap != null && !TextUtils.isEmpty(customMap.get("intent_uri"))) {
                    Intent intent = new Intent();
                    intent.setPackage(message.getString("package_name"));
                    intent.setAction(customMap.get("intent_uri"));
                    boolean isValid = false;
                    // Checking that an activity resolves first avoids the
                    // ActivityNotFoundException that startActivity throws for an unresolvable
                    // intent. If nothing resolves, the click does nothing.
                    ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
                    if (info != null) {
                        isValid = true;
                    }
                    if (isValid) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String otherEx = message.getString("content");
                        if (!TextUtils.isEmpty(otherEx)) {
                            intent.putExtra("content", otherEx);
                        }
                        startActivity(intent);
                    }
                }
                break;
            case 5:
                String packageName = message.getString("package_name");
                PushLog.d("NOTIFICATION_LAUNCH_APP package="+packageName);
                if ("cn.dradaria.neopush".equals(packageName)) {
                    break;
                }
                String business = message.getString("extra");
                // Custom launch requires two things: the installed version code is at least
                // targetVersion, and isOpen is the string "true". For example, installed 120 with
                // targetVersion "100" passes, while targetVersion "150" fails and falls back to
                // the default launch intent.
                int appVersionCode = PushUtils.getVersionCode(getApplicationContext(), packageName);
                boolean toman = false;
                JSONObject jsonObject = null;
                try {
                    // A null or non-JSON extra, a missing key, or a non-numeric targetVersion all
                    // throw. The catch then leaves toman false.
                    jsonObject = new JSONObject(business);
                    String version = jsonObject.getString("targetVersion");
                    final boolean isOpen = "true".equals(jsonObject.getString("isOpen"));
                     toman =
                            appVersionCode >= Integer.valueOf(version).intValue() && isOpen;
                }catch (Exception e){
                    toman = false;
                }
                if (toman) {
                    try {
                        // All four keys are required here. If any is missing, the outer catch
                        // skips the launch entirely, with no fallback.
                        String action = jsonObject.getString("action");
                        String uri = jsonObject.getString("uri");
                        String taskUrl = jsonObject.getString("className");
                        String actionType = jsonObject.getString("type");
                        String otherEx = null;
                        String[] extras = null;
                        try {
                            otherEx = jsonObject.getString("extra");
                            // The extra string holds pairs separated by $$, with key and value
                            // separated by $=. The dollar signs are escaped because split takes a
                            // regex. For example, "a$=1$$b$=2" gives a=1 and b=2. A piece such as
                            // "c", or "d$=1$=2", does not split into exactly two parts and is
                            // skipped.
                            extras = otherEx.split("\\$\\$");
                        } catch (Exception e) {
                            PushLog.e("tvale", "json错误" + e.getMessage());
                        }
                        Bundle pushBundle = null;
                        if (extras != null && extras.length > 0) {
                            pushBundle = new Bundle();
                            for (int i = 0; i < extras.length; i++) {
                                String pair = extras[i];
                                String[] kv = null;
                                if (pair != null)
                                    kv = pair.split("\\$=");
                                if (kv != null && kv.length == 2) {
                                    pushBundle.putString(kv[0], kv[1]);
                                }
                            }
                        }
                        dispatchIntent(getApplicationContext(), packageName, actionType, action, uri, taskUrl, pushBundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // When the version or switch check fails, the app is opened through its
                    // default launcher intent.
                    startActivity(getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName));
                }
                break;

            default:
                break;

        }
    }

    /**
     * Tells the push service, through its component, that a message was clicked, using the
     * send_click command. On API 29 and above, isclick is true and no local launch happens. Below
     * 29, onMessageClick launches the target here first and isclick stays false.
     */
    private void sendClickMessage(Bundle msgBundle){
        PushLog.d("MessageHandleService sendClickMessage messageid="+msgBundle.getLong("message_id"));
        Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
        intent.setComponent(PushUtils.getServiceComponent(getApplicationContext()));
        Bundle message = new Bundle();
        boolean isControlClick = false;
        if (Build.VERSION.SDK_INT >= 29) {
            isControlClick = true;
        } else {
            onMessageClick(msgBundle);
        }
        PushLog.d("MessageHandleService sendClickMessage isControlClick="+isControlClick);
        message.putString("command", "send_click");
        message.putBoolean("isclick", isControlClick);
        // putAll runs after the command keys are set, so a command or isclick key inside msgBundle
        // would override them.
        message.putAll(msgBundle);
        intent.putExtras(message);
        startService(intent);
    }

    /**
     * The binder handed out by onBind. The push service calls onMessage on a binder thread, and
     * that call leads into dispatchQueuedMessage.
     */
    private class MessageBinder extends IPushMessageCallback.Stub {

        @Override
        public int getVersion() {
            // Returns a fixed value that the connected push service can read.
            return 206;
        }

        @Override
        public void onMessage(long messageId, int messageType, int
                subMessageType, String packageName, int resultCode, String topics, String
                                      reason) {
            Intent msgIntent = new Intent("cn.dradaria.neopush.RECEIVE_MESSAGE");
            // These keys are the ones dispatchQueuedMessage and the receivers read. No
            // dest_package key is added, so the type 21 per-package save never applies to messages
            // arriving this way.
            Bundle msgBundle = new Bundle();
            msgBundle.putLong("message_id", messageId);
            msgBundle.putInt("message_type", messageType);
            msgBundle.putInt("message_sub_type", subMessageType);
            msgBundle.putString("package_name", packageName);
            msgBundle.putInt("result_code", resultCode);
            msgBundle.putString("topics", topics);
            msgBundle.putString("reason", reason);
            msgIntent.putExtras(msgBundle);
            try{
                PushLog.d("PushMessageHandler onHandleIntent="+PushMessageHandler.this.getPackageName());
                // Always true, since msgIntent was built with this action just above.
                if("cn.dradaria.neopush.RECEIVE_MESSAGE".equals(msgIntent.getAction())){
                    Intent i = new Intent("cn.dradaria.neopush.RECEIVE_MESSAGE");
                    // The probe intent is limited to this app's package. Its only purpose is to
                    // find the app's own receiver declared for the RECEIVE_MESSAGE action.
                    i.setPackage(getPackageName());
                    i.putExtras(msgIntent);
                    ActivityInfo ai = null;
                    List<ResolveInfo> receivers = getPackageManager().queryBroadcastReceivers(i, 32);
                    if(receivers != null) {
                        for (ResolveInfo resolveInfo : receivers) {
                            PushLog.d("resolve info "+resolveInfo.resolvePackageName+" ");
                            ai = resolveInfo.activityInfo;
                            // Keeps the first receiver whose package is this app. Resetting ai to
                            // null after each miss means a non-null ai after the loop always marks
                            // a match.
                            if (ai != null && ai.packageName.equals(getPackageName())) {
                                PushLog.d("PushMessageHandler hasActivityInfo");
                                break;
                            }
                            ai = null;

                        }
                    }
                    if(ai != null) {
                        //设置message
                        PushMessageReceiver receiver = (PushMessageReceiver) Class.forName(ai.name).newInstance();
                        enqueueMessage(new ReceivedMessage(receiver,msgIntent));
                        dispatchQueuedMessage(msgIntent);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Pairs the receiver instance chosen for a message with the intent that carries its bundle.
     * Both are fixed at construction.
     */
    public static class ReceivedMessage {
        private PushMessageReceiver receiver;
        private Intent intent;

        public ReceivedMessage(PushMessageReceiver receiver, Intent message) {
            this.receiver = receiver;
            this.intent = message;
        }

        public PushMessageReceiver getReceiver() {
            return receiver;
        }

        public Intent getIntent() {
            return intent;
        }
    }
    public void enqueueMessage(ReceivedMessage msg){
        // A null message is ignored.
        if(msg != null)
            pendingMessages.add(msg);
    }
    /**
     * Handles whatever is at the head of the shared queue; msgIntent is only checked for null.
     * Type 7 messages bind to NeoPushService: sub-type 1 goes to pass-through and 2 to 6 go to
     * click handling, each scheduling its own stop. All other types are command results, turned
     * into a CommandResult and delivered to the matching receiver callback, followed by
     * scheduleStop.
     */
    void dispatchQueuedMessage(Intent msgIntent) {
        PushLog.d("MessageHandleService onHandleIntent");
        if (msgIntent != null) {
            ReceivedMessage message = (ReceivedMessage) pendingMessages.poll();
            String topics = null;
            PushMessageReceiver receiver = null;
            if (message != null) {
                Bundle msgBundle = message.getIntent().getExtras();
                if (msgBundle == null) {
                    // A message with no extras returns without scheduling a stop.
                    return;
                } else {
                    int messageType = msgBundle.getInt("message_type");
                    PushLog.d("MessageHandleService onHandleIntent messageType="+messageType);
                    if(messageType == 7){
                        int subMessageType = msgBundle.getInt("message_sub_type");
                        PushLog.d("MessageHandleService onHandleIntent subMessageType="+subMessageType);
                        switch (subMessageType){
                            case 1:{
                                handlePassThrough(message);
                            }
                            break;
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:{
                                    handleClick(message);
                                }
                                break;
                            // Any other sub-type is ignored, and no stop is scheduled for it.
                            default: break;
                        }
                    } else {
                        CommandResult result = null;
                        // Defaults to -1, so a message without a result code counts as a failure,
                        // with its reason attached.
                        int resultCode = msgBundle.getInt("result_code",-1);
                        result = new CommandResult();
                        PushLog.d("MessageHandleService command resultCode = "+resultCode);
                        if (resultCode == 0) {
                            result.setSuccess(true);
                        }else {
                            result.setSuccess(false);
                            result.setReason(msgBundle.getString("reason"));
                        }
                        switch (messageType) {
                            case 21: {
                                // A successful registration copies regid, app id and app key into
                                // the SaveReg preferences, but only when a non-empty regid exists.
                                if (result.isSuccess()) {
                                    //尝试保存regid到push sdk
                                    String regid = TicketStore.getRegId(getApplicationContext());
                                    String appId = TicketStore.getAppId(getApplicationContext());
                                    String appKey = TicketStore.getAppKey(getApplicationContext());
                                    if(regid != null && !regid.equals("")) {
                                        SharedPreferences pref2 = getSharedPreferences("SaveReg", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref2.edit();
                                        editor.putString("RegID", regid);
                                        editor.putString("appID", appId);
                                        editor.putString("appKey", appKey);
                                        if ("cn.dradaria.neopush".equals(getPackageName())) {
                                            String dest_package = message.getIntent().getStringExtra("dest_package");
                                            // Inside the push app itself, a hosted package also
                                            // gets its own key. For example, dest_package com.a
                                            // stores the regid under RegID_com.a.
                                            if (dest_package != null && PushApplication.isHostedPackage(dest_package)) {
                                                editor.putString("RegID_" + dest_package, regid);
                                            }
                                        }
                                        // commit writes synchronously. Because this runs on the
                                        // calling thread, the prefs are saved before onRegistered
                                        // is called.
                                        editor.commit();
                                        PushLog.e("tvale","registe success save regid success");
                                    }
                                }
                                result.setCommand("register_app");
                                receiver = message.getReceiver();
                                receiver.onRegistered(result);
                            }
                            break;
                            case 15: {
                                result.setCommand("set_topic");
                                receiver = message.getReceiver();
                                receiver.onMessage(result);
                            }
                            break;
                            case 13: {
                                // Code -1000 is reported as a failed getTopics command. Any other
                                // code, including other failures, parses the topics string and
                                // calls onTopics.
                                if (resultCode == -1000) {
                                    result.setCommand("getTopics");
                                    receiver = message.getReceiver();
                                    receiver.onMessage(result);
                                } else {
                                    topics = msgBundle.getString("topics");
                                    List<String> tags = TopicParser.parse(topics);
                                    receiver = message.getReceiver();
                                    receiver.onTopics(tags);
                                }
                            }
                            break;
                            case 17: {
                                result.setCommand("unset_topic");
                                receiver = message.getReceiver();
                                receiver.onMessage(result);
                            }
                            break;
                            case 19: {
                                result.setCommand("set_alias");
                                receiver = message.getReceiver();
                                receiver.onMessage(result);
                            }
                            break;
                            case 23: {
                                result.setCommand("unregister_app");
                                receiver = message.getReceiver();
                                receiver.onMessage(result);
                            }
                            break;
                            case 25: {
                                result.setCommand("active");
                                receiver = message.getReceiver();
                                receiver.onMessage(result);
                            }
                            break;
                        }
                        // Also runs for message types the switch does not handle, which deliver
                        // nothing to the receiver.
                        scheduleStop();
                    }
                }
            }
        }
    }

    /**
     * Does the same receiver lookup as onMessage but uses the incoming intent as the message,
     * running on the executor thread. Intents with any other action are ignored. Failures log only
     * the exception message.
     */
    protected void handleReceivedIntent(Intent intent) {
        try{
            PushLog.e("tvale","PushMessageHandler onHandleIntent="+PushMessageHandler.this.getPackageName());
            if(intent != null && "cn.dradaria.neopush.RECEIVE_MESSAGE".equals(intent.getAction())){
                    Intent i = new Intent("cn.dradaria.neopush.RECEIVE_MESSAGE");
                    i.setPackage(getPackageName());
                    i.putExtras(intent);
                    ActivityInfo ai = null;
                    List<ResolveInfo> receivers = getPackageManager().queryBroadcastReceivers(i, 32);
                    if(receivers != null) {
                        for (ResolveInfo resolveInfo : receivers) {
                            ai = resolveInfo.activityInfo;
                            if (ai != null && ai.packageName.equals(getPackageName())) {
                                PushLog.d("PushMessageHandler hasActivityInfo");
                                break;
                            }
                            ai = null;

                        }
                    }
                    if(ai != null) {
                        //设置message
                        PushMessageReceiver receiver = (PushMessageReceiver) Class.forName(ai.name).newInstance();
                        enqueueMessage(new ReceivedMessage(receiver,intent));
                        dispatchQueuedMessage(intent);
                    }
                }
        }catch (Exception e){
            PushLog.d("PushMessageHandler onHandleIntent="+e.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        PushLog.e("tvale","PushMessageHandler onbind");
        // Every bind receives the same MessageBinder instance.
        return binder;
    }

    /**
     * Set when the service object is created, so it is ready before any onBind call.
     */
    MessageBinder binder = new MessageBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        // Created on the main thread in onCreate, so stop messages are handled on the main looper.
        handler = new StopHandler(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PushLog.e("tvale","intentservice  onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        PushLog.e("tvale","intentservice  ondestroy");
        try {
            if (handler != null) {
                // Clears any pending stop message. shutdown lets queued tasks finish but rejects
                // new ones.
                handler.removeCallbacksAndMessages(null);
            }
            executor.shutdown();
        }catch (Exception e){}
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        PushLog.e("tvale","onLowMemory");
        if(handler!= null) {
            // Cancelling the pending stop keeps the service alive until some later work calls
            // scheduleStop again.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        PushLog.e("tvale","onTaskRemoved");
        if(handler!= null) {
            // As in onLowMemory, this cancels the pending stop and leaves the service running.
            handler.removeCallbacksAndMessages(null);
        }
    }
    // Stops the service when the delayed stop message arrives.
    private static class StopHandler extends Handler {
        /**
         * The message code sent by scheduleStop. Any other code is ignored.
         */
        public final int stopWhat = 1;
        /**
         * A weak reference, so a pending delayed message does not keep a destroyed service
         * reachable. A cleared reference skips the stop.
         */
        WeakReference serviceRef;
        public StopHandler(PushMessageHandler handle) {
            super();
            serviceRef = new WeakReference(handle);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == stopWhat) {
                PushMessageHandler serv = (PushMessageHandler) serviceRef.get();
                if(serv != null){
                    PushLog.e("tvale","MessageHandleService stop");
                    // stopSelf with no start id stops the service no matter how many start
                    // requests came in.
                    serv.stopSelf();
                }
            }

        }
    }
    /**
     * Cancels any pending stop so the service stays up while this intent is handled, then moves
     * the handling onto the executor. A rejected task is only logged. The return value keeps the
     * base class's default restart mode.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        try{
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    handleReceivedIntent(intent);
                }
            });
        }catch (Exception e){
            PushLog.e("tvale","excutor reject 1");
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
