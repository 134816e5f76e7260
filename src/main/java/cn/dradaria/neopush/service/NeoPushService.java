package cn.dradaria.neopush.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.dradaria.neopush.PackageChangeReceiver;
import cn.dradaria.neopush.PushApplication;
import cn.dradaria.neopush.commons.BuildConfig;
import cn.dradaria.neopush.commons.InstallUtil;
import cn.dradaria.neopush.commons.NeoPushSocketManager;
import cn.dradaria.neopush.commons.NetworkState;
import cn.dradaria.neopush.commons.NotificationHelper;
import cn.dradaria.neopush.commons.PushLog;
import cn.dradaria.neopush.commons.PushUtils;
import cn.dradaria.neopush.receiver.GameRuningReceiver;
import cn.dradaria.neopush.receiver.NetWorkStatusReceiver;
import cn.dradaria.neopush.receiver.PackageStatusReceiver;
import cn.dradaria.neopush.receiver.PhoneScreenStatusReceiver;
import cn.dradaria.neopush.timers.PingTimer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import storage.SwitchSettings;

import org.json.JSONObject;

import protocol.ConnectionState;
import message.PushMessage;
import config.ConfigManager;
import helper.PushEvent;
import store.TicketStore;
import scheduler.TaskScheduler;
import w1.IPushMessageCallback;
import w1.IPushService;

import packet.ActivePacket;
import messages.ClickMessage;
import messages.DeepLinkMessage;
import messages.DeleteMessage;
import messages.DownloadMessage;
import messages.GetTopicsMessage;
import packet.PingMessage;
import messages.PushNotification;
import packet.RegisterMessage;
import messages.SetAliasMessage;
import messages.SetTopicMessage;
import packet.ShowMessage;
import messages.UnregisterMessage;
import messages.UnsetTopicMessage;

/**
 * The Handler fields built with the no-argument constructor bind to the looper of the thread that
 * constructs the service, the main thread, so their handleMessage bodies run there. The heartbeat
 * fields they share are also changed by PingTask on the Timer thread and by handleBroadcast on the
 * executor thread.
 */
@TargetApi(18)
public class NeoPushService extends Service {

    /**
     * Process-wide copy of registration data, keyed by package name and by package name plus the
     * suffixes _alias, _topics, _appid, _appkey and _SDK_Version. generateClientMessage writes it
     * next to the same keys in the reg_apps preferences, and getRegAppInfo exposes it without a
     * preferences read.
     */
    public static final HashMap regAppInfo = new HashMap();

    /**
     * Only read and written through isReCreate and setIsReCreate; nothing else in this class
     * changes it.
     */
    private static boolean reCreate = true;
    /**
     * Static list of maps holding showtime and overtime in epoch seconds for each stored message.
     * It is rebuilt on every database query in handleBroadcast and scanned on each minute tick to
     * decide whether any message falls due within the next 60 seconds.
     */
    private static List pendingMessageTimes = new ArrayList();
    /**
     * Set in onCreate; the connectivity branch of handleBroadcast does not reconnect within 2000
     * ms of this time.
     */
    static long createTime = 0L;
    /**
     * Updated each time a RECONNECT action reaches onStartCommand, and readable through
     * getLastReconnectTime.
     */
    static long lastReconnectTime = 0L;
    /**
     * Reflection handles filled by registerSysState. onDestroy invokes unregisterMethod on
     * sysState only when registration got far enough to set it.
     */
    private Method registerHandlerMethod;
    private Method unregisterMethod;
    private Object sysState;


    /**
     * Bound to broadcastThread's looper and passed to registerReceiver, so the network, package
     * and game-mode receivers run on that thread rather than on the main thread. It stays null
     * until the background setup in onCreate finishes.
     */
    Handler broadcastHandler;
    /**
     * Single-thread executor created in onCreate. runTask queues every doTask here, so tasks run
     * one at a time in submission order, and downloadPaths is only read and written from this
     * thread.
     */
    ExecutorService executor;
    /**
     * The one scheduled heartbeat task. Every scheduler cancels the previous instance before
     * creating a new one, so at most one PingTask waits on pingTimer.
     */
    PingTask pingTask;
    /**
     * Limits push_app_active tracking in generateClientMessage to one event per 400 ms.
     */
    long lastActiveTrackTime = 0L;
    /**
     * Connectivity type of the network that last triggered a reconnect. It is set to -1 after a
     * disconnect or a 2G network, so that the next connection always counts as a change of type.
     */
    long lastNetworkType = -1L;
    /**
     * Debounce windows in ms for connectivity (1200) and package (1500) events in
     * handleReceiverIntent. A new event inside the window replaces the pending message and
     * restarts the delay.
     */
    long netChangeDelay = 1200L;
    long packageChangeDelay = 1500L;
    /**
     * Set right before the connectivity receiver is registered, so that the CONNECTIVITY_CHANGE
     * which Android delivers immediately on registration is dropped by handleReceiverIntent.
     */
    boolean ignoreNextNetChange = false;
    /**
     * Package strings that have a delayed add or replace message pending on packageHandler. The
     * same object is reused as message.obj because Handler.removeMessages(what, object) matches
     * the object by reference.
     */
    private List pendingPackages = new ArrayList();
    /**
     * Maps a DownloadManager id to its destination file path. doTask case 18 fills it, and
     * DownLoadBroadcastReceiver consumes the entry when that download completes.
     */
    private Map downloadPaths = new HashMap<>();
    boolean isScreenOn = true;
    /**
     * These three fields gate the minute-tick database query. A reset (task 10, or the initial
     * values) forces a query, but the first tick after it only bumps queryCounter and returns, so
     * the query runs on the following tick.
     */
    boolean shouldQueryDatabase = true;
    int queryCounter = 0;
    long tickCount = 0;
    /**
     * Registered for DownloadManager.ACTION_DOWNLOAD_COMPLETE in onCreate's background setup.
     */
    private BroadcastReceiver downloadReceiver = new DownLoadBroadcastReceiver();
    /**
     * Start time of the bind used for SDK version -1 deliveries. It is shared across deliveries,
     * so it only reflects the latest bind.
     */
    long bindStartTime = 0;
    /**
     * Counts how many times each messageKey has been shown from the minute tick. At 3 the message
     * is deleted instead of shown, unless the tick runs a full query.
     */
    HashMap notifyCounts = new HashMap();
    /**
     * True when the first timeout of a reconnect run has already changed the interval, so the
     * extra step at reconnectCount 2 does not shrink it again.
     */
    boolean intervalAdjusted = false;
    /**
     * True while a verification ping is outstanding; that ping is sent after a timeout that
     * followed a successful heartbeat. If it also times out, the reconnect branch runs.
     */
    boolean verifyPingSent = false;
    /**
     * Wall-clock ms of the last timeout counted while the interval was stable; 0 after any reset.
     */
    long lastTimeoutTime = 0;
    /**
     * True once a success left the interval unchanged. In that state a timeout only shrinks the
     * interval if the previous timeout happened within getLongThreshold.
     */
    boolean stableInterval = false;
    /**
     * Number of consecutive heartbeat timeouts that led to a reconnect. It selects the retry delay
     * in getRetryDelay and is reset by a successful ping, by startHeartBeat and by stopHeartBeat.
     */
    int reconnectCount = 0;
    /**
     * True from the moment PingTask sends a ping until success, timeout handling or stop. While it
     * is set, startHeartBeat and BEAT_HEART_RECONNECT treat their call as the answer and run
     * pingSuccessHandler.
     */
    boolean waitingPingResponse = false;
    /**
     * Set by the send_ping action. It is cleared when sdkPingHandler fires or when startHeartBeat
     * runs.
     */
    boolean sdkPingPending = false;
    /**
     * Whether the last heartbeat was answered. On a timeout, false means reconnect at once, and
     * true means send one verification ping first.
     */
    boolean pingSucceeded = false;
    /**
     * Counts attempts to register with the system state class; no attempt runs once it reaches 3.
     */
    private int registerRetryCount = 0;
    private Handler appStateHandler;
    /**
     * Lets only one deep-link check run at a time; activity resume events that arrive during a
     * check are ignored.
     */
    private boolean isRunActivity = false;
    private boolean sysStateRegistered = false;
    TimeTickTask timeTickTask = null;
    /**
     * Handler on broadcastThread that receives the debounced messages 12 (connectivity), 13
     * (package added) and 14 (package replaced). It is null until onCreate's background thread
     * creates it, so every user checks it for null.
     */
    Handler packageHandler = null;
    // Reconnects when a ping requested by the sdk got no answer in time
    Handler sdkPingHandler = new Handler() {
        // Fires 5000 ms after a send_ping action unless something cancels it first. The network
        // checks and the reconnect request then run on a new thread, off the main looper that this
        // handler uses.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sdkPingPending = false;
            Log.i("PushCore", "ping by sdk fail begin reconnect");
            new Thread(new Runnable() {
                public void run() {
                    Context context = getApplicationContext();
                    boolean isNetworkAvaliable = NetworkState.isNetworkAvailable(context);
                    int networkType = NetworkState.getNetworkType(context);
                    if (isNetworkAvaliable && networkType != 2) {
                        try {
                            // The test amounts to: running as the push app itself, or no system
                            // push app is installed. isConnectionAllowed must also pass before
                            // RECONNECT is sent to this service.
                            if (("cn.dradaria.neopush".equals(context.getPackageName()))
                                    || (!PushUtils.isSystemPushInstalled(context) && !"cn.dradaria.neopush".equals(context.getPackageName()))) {
                                if (PushUtils.isConnectionAllowed(context)) {
                                    startReconnectService(context);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    };

    Handler userPresentHandler = new Handler() {
        // Runs 5000 ms after the last USER_PRESENT. It drops any pending sdk ping failure, then
        // applies the same network, package and permission gate as sdkPingHandler before
        // requesting a reconnect.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (sdkPingHandler != null) {
                sdkPingHandler.removeCallbacksAndMessages(null);
            }
            new Thread(new Runnable() {
                public void run() {
                    Context context = getApplicationContext();
                    boolean isNetworkAvaliable = NetworkState.isNetworkAvailable(context);
                    int networkType = NetworkState.getNetworkType(context);
                    if (isNetworkAvaliable && networkType != 2) {
                        try {
                            if (("cn.dradaria.neopush".equals(context.getPackageName()))
                                    || (!PushUtils.isSystemPushInstalled(context) && !"cn.dradaria.neopush".equals(context.getPackageName()))) {
                                if (PushUtils.isConnectionAllowed(context)) {
                                    startReconnectService(context);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    };

    Handler retryPingHandler = new Handler() {
        // Posted 8000 ms after a timeout-triggered reconnect, it schedules the next PingTask after
        // getRetryDelay(reconnectCount). By the time it runs, reconnectCount has already been
        // incremented. Example: the first timeout leaves the count at 1, so the next ping waits
        // 180000 ms; the third leaves it at 3, so the ping waits 300000 ms.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pingSucceeded = false;
            if (pingTask != null) {
                pingTask.cancel();
            }
            pingTask = new PingTask();
            if (pingTimer == null) {
                pingTimer = new Timer();
            }
            // Timer.schedule throws IllegalStateException when the timer was cancelled, or when
            // the task was already scheduled or cancelled. The fresh PingTask rules out the task
            // cases, and a failed schedule is only logged.
            try {
                pingTimer.schedule(pingTask, getRetryDelay(reconnectCount));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    // Runs when a heartbeat got no answer: either sends a verification ping or reconnects and adjusts the interval
    Handler pingTimeoutHandler = new Handler() {
        // Trace with pingSucceeded true and verifyPingSent false: the first timeout only schedules
        // a verification ping after getPingWait and sets verifyPingSent; if that ping also times
        // out, the branch below reconnects. With pingSucceeded false, the reconnect branch runs on
        // the first timeout.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (verifyPingSent || !pingSucceeded) {
                verifyPingSent = false;
                retryPingHandler.removeCallbacksAndMessages(null);
                sdkPingHandler.removeCallbacksAndMessages(null);
                waitingPingResponse = false;
                // Only the first timeout of a reconnect run changes the interval here. Later
                // timeouts leave it alone, apart from the single extra step at reconnectCount 2.
                if (reconnectCount == 0) {
                    intervalAdjusted = false;
                    if (ConnectionState.getInstance().isNetworkOk() == true) {
                        ConnectionState.getInstance().setTimeoutActive(true);
                        // The interval shrinks by getStep while it is above getMaxInterval;
                        // otherwise it is reset to getMaxInterval. Example: with current 600000,
                        // max 300000 and step 60000, the interval becomes 540000.
                        if (ConnectionState.getInstance().getCurrentInterval() > ConnectionState.getInstance().getMaxInterval()) {
                            long pingTime = System.currentTimeMillis();
                            // A stable interval is shrunk only when this timeout comes within
                            // getLongThreshold of the previous counted timeout. lastTimeoutTime is
                            // updated in both cases, so the next timeout is measured from this
                            // one.
                            if (stableInterval) {
                                if (pingTime - lastTimeoutTime < ConnectionState.getInstance().getLongThreshold()) {
                                    intervalAdjusted = true;
                                    ConnectionState.getInstance().setCurrentInterval(ConnectionState.getInstance().getCurrentInterval() - ConnectionState.getInstance().getStep());
                                    PushLog.e("PushDebug", "上次超时距离本次超时小于1小时，调整时间为" + ConnectionState.getInstance().getCurrentInterval());
                                } else {
                                    PushLog.e("PushDebug", "上次超时距离本次超时大于1小时，不调整时间");
                                }
                                lastTimeoutTime = pingTime;
                            } else {
                                // An interval that was still moving is shrunk unconditionally, and
                                // the timeout clock is cleared.
                                lastTimeoutTime = 0L;
                                ConnectionState.getInstance().setCurrentInterval(ConnectionState.getInstance().getCurrentInterval() - ConnectionState.getInstance().getStep());
                                intervalAdjusted = true;
                            }
                        } else {
                            // At or below getMaxInterval, the interval snaps back to
                            // getMaxInterval and the stability tracking is cleared.
                            ConnectionState.getInstance().setCurrentInterval(ConnectionState.getInstance().getMaxInterval());
                            ConnectionState.getInstance().setTimeoutActive(false);
                            lastTimeoutTime = 0L;
                            stableInterval = false;
                            intervalAdjusted = true;
                        }
                        PushLog.e("PushDebug", "超时了,网络正常情况下超时！" + "下次时间  " + ConnectionState.getInstance().getCurrentInterval());
                    } else {
                        // When ConnectionState reports the network as not ok, a timeout resets the
                        // interval to getMaxInterval and clears the timeout and stability state.
                        ConnectionState.getInstance().setNetworkDown(true);
                        ConnectionState.getInstance().setTimeoutActive(false);
                        ConnectionState.getInstance().setCurrentInterval(ConnectionState.getInstance().getMaxInterval());
                        stableInterval = false;
                        intervalAdjusted = true;
                        lastTimeoutTime = 0L;
                        PushLog.e("PushDebug", "上次网络断了，这次又超时回到初始时间  " + ConnectionState.getInstance().getCurrentInterval());
                    }
                } else if (reconnectCount == 2 && !intervalAdjusted) {
                    ConnectionState.getInstance().setCurrentInterval(ConnectionState.getInstance().getCurrentInterval() - ConnectionState.getInstance().getStep());
                    PushLog.e("PushDebug", "重连超过两次，调整时间为" + ConnectionState.getInstance().getCurrentInterval());
                }
                // The socket reconnect runs on its own thread. The retry ping is posted 8000 ms
                // later and reconnectCount is bumped right afterwards, on this thread, so
                // retryPingHandler reads the new count.
                new Thread(new Runnable() {
                    public void run() {
                        Log.i("PushCore", "ping by push time out,reconnect");
                        NeoPushSocketManager.INSTANCE.reconnect(getApplicationContext());
                    }
                }).start();
                retryPingHandler.sendMessageDelayed(retryPingHandler.obtainMessage(), 8000L);
                PushLog.e("PushDebug", "重连次数" + reconnectCount);
                reconnectCount = reconnectCount + 1;
                return;
            }
            // Verification path: the heartbeat had succeeded before, so one more ping is sent
            // after getPingWait before the connection is treated as lost.
            PushLog.e("PushDebug", String.valueOf(ConnectionState.getInstance().getPingWait()) + "后发送验证包！");
            if (pingTask != null) {
                pingTask.cancel();
            }
            pingTask = new PingTask();
            if (pingTimer == null) {
                pingTimer = new Timer();
            }
            try {
                pingTimer.schedule(pingTask, ConnectionState.getInstance().getPingWait());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Set after scheduling, so that the verification ping's own timeout takes the
            // reconnect branch above.
            verifyPingSent = true;
        }
    };

    // Runs when a heartbeat was answered: adjusts the interval and schedules the next ping
    Handler pingSuccessHandler = new Handler() {
        // Clears all timeout and retry state first, so that a late timeout message cannot trigger
        // a reconnect, then chooses the next interval and schedules the next ping.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pingSucceeded = true;
            verifyPingSent = false;
            reconnectCount = 0;
            waitingPingResponse = false;
            pingTimeoutHandler.removeCallbacksAndMessages(null);
            retryPingHandler.removeCallbacksAndMessages(null);
            if (ConnectionState.getInstance().isNetworkOk() == true) {
                // While ConnectionState reports recovering, the interval reached after a timeout
                // is kept and marked stable.
                if (ConnectionState.getInstance().isRecovering()) {
                    stableInterval = true;
                    PushLog.e("PushDebug", "上次超时了，现在连接正常下次时间不变  " + ConnectionState.getInstance().getCurrentInterval());
                } else {
                    ConnectionState.getInstance().setNetworkDown(true);
                    ConnectionState.getInstance().setTimeoutActive(false);
                    // The interval grows by getStepSize while it stays at least one step below
                    // getPreviousTime. Example: previous 900000, current 600000 and step 60000
                    // give 660000; at current 880000 the gap of 20000 is smaller than the step, so
                    // the interval is kept and marked stable.
                    if ((ConnectionState.getInstance().getPreviousTime() - ConnectionState.getInstance().getCurrentInterval()) >= ConnectionState.getInstance().getStepSize()) {
                        ConnectionState.getInstance().setCurrentInterval(ConnectionState.getInstance().getCurrentInterval() + ConnectionState.getInstance().getStepSize());
                        stableInterval = false;
                        lastTimeoutTime = 0L;
                    } else {
                        stableInterval = true;
                    }
                    PushLog.e("PushDebug", "上次没超时了，现在连接正常下次时间  " + ConnectionState.getInstance().getCurrentInterval());
                }
                // Schedules the next heartbeat after the interval just chosen.
                if (pingTask != null) {
                    pingTask.cancel();
                }
                pingTask = new PingTask();
                if (pingTimer == null) {
                    pingTimer = new Timer();
                }
                try {
                    pingTimer.schedule(pingTask, ConnectionState.getInstance().getCurrentInterval());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                // Applies the same growth rule as above when ConnectionState reported the network
                // as not ok before this answer.
                ConnectionState.getInstance().setNetworkDown(true);
                ConnectionState.getInstance().setTimeoutActive(false);
                if ((ConnectionState.getInstance().getPreviousTime() - ConnectionState.getInstance().getCurrentInterval()) >= ConnectionState.getInstance().getStepSize()) {
                    ConnectionState.getInstance().setCurrentInterval(ConnectionState.getInstance().getCurrentInterval() + ConnectionState.getInstance().getStepSize());
                    stableInterval = false;
                    lastTimeoutTime = 0L;
                } else {
                    stableInterval = true;
                }
                PushLog.e("PushDebug", "上次网络断了！，现在连接正常下次时间  " + ConnectionState.getInstance().getCurrentInterval());
                if (pingTask != null) {
                    pingTask.cancel();
                }
                pingTask = new PingTask();
                if (pingTimer == null) {
                    pingTimer = new Timer();
                }
                try {
                    pingTimer.schedule(pingTask, ConnectionState.getInstance().getCurrentInterval());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * A cancelled Timer cannot schedule again. Every path that cancels one of these timers also
     * nulls it, and every scheduler creates a new Timer when it finds null.
     */
    Timer pingTimer = new Timer();
    Timer tickTimer = new Timer();

    /**
     * A single binder instance, returned from every onBind.
     */
    private IBinder binder = new ServiceBinder(this);

    /**
     * The screen receiver is registered in onCreate without a handler. The network, package and
     * game-mode receivers below get broadcastHandler and forward to handleReceiverIntent through
     * listeners.
     */
    PhoneScreenStatusReceiver phoneScreenStatusReceiver = new PhoneScreenStatusReceiver();

    NetWorkStatusReceiver netWorkStatusReceiver = new NetWorkStatusReceiver();

    PackageStatusReceiver packageStatusReceiver = new PackageStatusReceiver();

    GameRuningReceiver gameRuningReceiver = new GameRuningReceiver();

    /**
     * Hosts packageHandler and broadcastHandler. It is started once in onCreate's background
     * thread and quit in onDestroy.
     */
    HandlerThread broadcastThread = new HandlerThread("DealBroadCastThread");

    /**
     * Builds and fires an intent from loose parts for startService, startActivity or
     * sendBroadcast; for broadcasts only the action and the data uri are used. Example: type
     * startActivity, action A, uri U, className C and package P give new Intent(A, U) aimed at P/C
     * with FLAG_ACTIVITY_NEW_TASK. An unknown type, or no action, class or package, sends nothing,
     * and any exception is logged.
     */
    private void startByCommonControl(Context context, String packageName, String type, String action, String uri, String className, Bundle bundle) {
        try {
            Intent intent = null;
            // The action-plus-uri constructor is used only for non-broadcast types; broadcasts get
            // their data uri just before sending.
            if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(action) && !"sendBroadcast".equals(type)) {
                intent = new Intent(action, Uri.parse(uri));
            } else if (!TextUtils.isEmpty(action)) {
                intent = new Intent();
                if ("startService".equals(type)) {
                    intent = new Intent(action);
                } else {
                    intent.setAction(action);
                }
            }
            if (!TextUtils.isEmpty(className) && !"sendBroadcast".equals(type)) {
                if (intent == null) {
                    intent = new Intent();
                }
                intent.setClassName(packageName, className);
            }
            if (!TextUtils.isEmpty(packageName) && !"sendBroadcast".equals(type)) {
                if (intent == null) {
                    intent = new Intent();
                }
                intent.setPackage(packageName);
            }
            if (intent != null && bundle != null) {
                intent.putExtras(bundle);
            }
            if ("startService".equals(type) && intent != null) {
                context.startService(intent);
            } else if ("startActivity".equals(type) && intent != null) {
                // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("sendBroadcast".equals(type) && intent != null) {
                if (!TextUtils.isEmpty(uri)) {
                    intent.setData(Uri.parse(uri));
                }
                PushLog.e("PushDebug", "send broadcast action " + action);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached on the executor thread from doTask, mostly with an intent that carries only an
     * action. For that reason each branch reads the current network and stored state itself, and
     * only GAME_MODE reads an extra.
     */
    private void handleBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        // On screen on, the connectivity receiver is registered again with its immediate delivery
        // marked to be ignored. Pinging moves from the alarm back to the timer, and the heartbeat
        // starts when the network checks allow it.
        if ("android.intent.action.SCREEN_ON".equals(action)) {
            isScreenOn = true;
            try {
                ignoreNextNetChange = true;
                IntentFilter networkChangeFilter = new IntentFilter();
                networkChangeFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                registerReceiver(netWorkStatusReceiver, networkChangeFilter, null, broadcastHandler);
            } catch (Exception e) {
            }
            // Also restarts the minute tick timer, through stopPingAlarm.
            stopPingAlarm(context);
            NeoPushSocketManager.INSTANCE.setCurrentBeatHeartStyle("BEAT_HEART_BY_TIMER");
            boolean isNetworkAvaliable = NetworkState.isNetworkAvailable(context);
            int networkType = NetworkState.getNetworkType(context);
            if (isNetworkAvaliable && networkType != 2) {
                startHeartBeat(false);
            }
        } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
            // On screen off, connectivity events are no longer received, a pending user-present
            // reconnect is cancelled and the timer heartbeat stops. Pinging moves to the alarm
            // while wifi or mobile data is connected.
            isScreenOn = false;
            PushLog.e("PushTrace", "ACTION_SCREEN_OFF");
            try {
                unregisterReceiver(netWorkStatusReceiver);
            } catch (Exception e) {
            }
            if (userPresentHandler != null) {
                userPresentHandler.removeCallbacksAndMessages(null);
            }
            stopHeartBeat();
            NeoPushSocketManager.INSTANCE.setCurrentBeatHeartStyle("BEAT_HEART_BY_ALARM");
            if (NetworkState.isWifiConnected(getApplicationContext()) || NetworkState.isMobileConnected(getApplicationContext())) {
                startPingAlarm();
            }
        } else if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
            // Debounces unlocks so that a single reconnect check runs 5000 ms after the last one.
            PushLog.e("PushTrace", "ACTION_USER_PRESENT");
            if (userPresentHandler != null) {
                userPresentHandler.removeCallbacksAndMessages(null);
                userPresentHandler.sendMessageDelayed(userPresentHandler.obtainMessage(), 5000L);
            }
            if ("cn.dradaria.neopush".equals(context.getPackageName())) {
                PushApplication.onUserPresent();
            }
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            NetworkInfo info = null;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null) {
                info = connectivityManager.getActiveNetworkInfo();
            }
            if (info != null && info.isAvailable()) {
                int subtype = info.getSubtype();
                // 2G subtypes are treated like a lost connection
                if (subtype != 1 && subtype != 2 && subtype != 4 && subtype != 7 && subtype != 11) {
                    ConnectionState.getInstance().setNetworkDown(false);
                    Log.i("PushCore", "net connect");
                    try {
                        NeoPushSocketManager manager = NeoPushSocketManager.INSTANCE;
                        if ("BEAT_HEART_BY_TIMER".equals(manager.getCurrentBeatHeartStyle())) {
                            startHeartBeat(false);
                        }
                        // Reconnects only when allowed, at least 2000 ms after onCreate, and when
                        // the network type changed, the network is wifi (type 1), or the socket is
                        // not connected. Staying on the same mobile network while connected does
                        // not request a reconnect.
                        if (("cn.dradaria.neopush".equals(context.getPackageName())
                                || !PushUtils.isSystemPushInstalled(context) && !"cn.dradaria.neopush".equals(context.getPackageName()))
                                && PushUtils.isConnectionAllowed(context) && System.currentTimeMillis() - getCreateTime() > 2000L
                                && (lastNetworkType != info.getType() || info.getType() == 1 || !manager.isConnect())) {
                            // Recorded before reconnecting, so later broadcasts for the same
                            // mobile network are skipped while the socket stays connected.
                            lastNetworkType = info.getType();
                            startReconnectService(context);
                            notifyNetChange(context);
                        }
                        // Every package hosted by the push app is told that the network is
                        // connected.
                        ArrayList packages = PushApplication.getHostedPackages();
                        if (packages != null && packages.size() > 0) {
                            for (int index = 0; index < packages.size(); index++) {
                                PushApplication.notifyNetConnected((String) packages.get(index), BuildConfig.isDebug());
                            }
                            return;
                        }
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            PushLog.e("PushDebug", "kill by man" + e.getMessage().toString());
                        }
                    }
                } else {
                    // A 2G network stops the timer heartbeat like a disconnect, but does not
                    // request a reconnect.
                    ConnectionState.getInstance().setNetworkDown(false);
                    lastNetworkType = -1L;
                    stopHeartBeat();
                }
            } else {
                // When the network is lost, the heartbeat stops, and a reconnect is still
                // requested under the same package and permission gate.
                Log.i("PushCore", "net disconnect");
                ConnectionState.getInstance().setNetworkDown(false);
                lastNetworkType = -1L;
                stopHeartBeat();
                try {
                    if (("cn.dradaria.neopush".equals(context.getPackageName())
                            || !PushUtils.isSystemPushInstalled(context) && !"cn.dradaria.neopush".equals(context.getPackageName()))
                            && PushUtils.isConnectionAllowed(context)) {
                        startReconnectService(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("android.intent.action.TIME_TICK".equals(intent.getAction())) {
            // Minute tick: refreshes the upgrade-check timestamp in the push app, clears the
            // network flag when NetworkState reports type 1, then decides whether to query stored
            // messages.
            if (context.getPackageName() != null && context.getPackageName().equals("cn.dradaria.neopush")) {
                checkUpgradeTime(context);
            }
            try {
                if (PushUtils.isNetworkFlagSet(context) && NetworkState.getNetworkType(context) == 1) {
                    PushUtils.setNetworkFlag(context, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Whether a stored message is due to be shown within the next minute
            boolean hasDueMessage = false;
            if (pendingMessageTimes != null && pendingMessageTimes.size() > 0) {
                for (int index = 0; index < pendingMessageTimes.size(); index++) {
                    HashMap map = (HashMap) pendingMessageTimes.get(index);
                    long showTime = (Long) map.get("showtime");
                    long overTime = (Long) map.get("overtime");
                    // Times are epoch seconds. A message is due when its show time is less than 60
                    // s ahead or already past, and its expiry has not passed. Example: at now
                    // 1000, showtime 1030 with overtime 2000 is due, while showtime 1100 is not.
                    if (showTime - System.currentTimeMillis() / 1000L < 60L
                            && overTime >= System.currentTimeMillis() / 1000L) {
                        hasDueMessage = true;
                        break;
                    }
                }
            }
            // Two timestamps bound how long the query may be skipped: 10800000 ms (3 hours) since
            // the last normal query, and 28800000 ms (8 hours) since the last full one.
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("nubiapush_extra", 0);
            long normalTime = sharedPreferences.getLong("QUERY_DATABASE_NORMAL_TIME", 0L);
            long flagTime = sharedPreferences.getLong("QUERY_DATABASE_FLAG_TIME", 0L);
            // The query is skipped only when no message is due, no query was requested, and both
            // timestamps are still fresh. With the default timestamp 0 the elapsed time is huge,
            // so the query is never skipped for that reason.
            if (!hasDueMessage && !shouldQueryDatabase && System.currentTimeMillis() - normalTime < 10800000L
                    && System.currentTimeMillis() - flagTime < 28800000L) {
                return;
            }
            // After a requested query, the first tick only advances queryCounter and returns, and
            // the next tick performs the query. queryCounter then stays at 1 until task 10 resets
            // it.
            if (shouldQueryDatabase && queryCounter == 0 && tickCount < 4L) {
                queryCounter = queryCounter + 1;
                tickCount = tickCount + 1L;
                return;
            }
            tickCount = 0L;
            // A full query runs when the last one is more than 8 hours old or was never recorded.
            // It is stamped in QUERY_DATABASE_FLAG_TIME, and a normal query in
            // QUERY_DATABASE_NORMAL_TIME.
            boolean queryAll = System.currentTimeMillis() - flagTime > 28800000L;
            // The due-time list is rebuilt from scratch out of this query's result.
            if (pendingMessageTimes != null) {
                pendingMessageTimes.clear();
            }
            PushLog.e("PushDebug", "QueryDatabase");
            BaseBundle bundle;
            if (queryAll) {
                bundle = SwitchSettings.queryPendingMessages(context, true);
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("nubiapush_extra", 0).edit();
                editor.putLong("QUERY_DATABASE_FLAG_TIME", System.currentTimeMillis());
                editor.apply();
            } else {
                bundle = SwitchSettings.queryPendingMessages(context, false);
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("nubiapush_extra", 0).edit();
                editor.putLong("QUERY_DATABASE_NORMAL_TIME", System.currentTimeMillis());
                editor.apply();
            }
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                if (keys != null) {
                    for (String key : keys) {
                        // Each key of the returned bundle maps to one message bundle. Every
                        // message is remembered for later due checks, and only the due ones are
                        // shown.
                        Bundle messageBundle = (Bundle) bundle.get(key);
                        if (pendingMessageTimes != null && messageBundle != null) {
                            HashMap map = new HashMap<>();
                            map.put("showtime", messageBundle.getLong("notify_time"));
                            map.put("overtime", messageBundle.getLong("overdate_time"));
                            pendingMessageTimes.add(map);
                        }
                        if (messageBundle != null && (messageBundle.getLong("notify_time") - System.currentTimeMillis() / 1000L
                                < 60L && messageBundle.getLong("overdate_time") >= System.currentTimeMillis() / 1000L)) {
                            PushNotification notification = PushEvent.fromBundle(messageBundle);
                            PushLog.e("PushDebug", "has message");
                            // A message already shown three times is dropped unless all messages are queried
                            if (notifyCounts == null || notifyCounts.containsKey(notification.messageKey)) {
                                if ((notifyCounts == null || ((Integer) notifyCounts.get(notification.messageKey)).intValue() >= 3) && !queryAll) {
                                    SwitchSettings.deleteMessage(getApplicationContext(), notification.messageKey);
                                    continue;
                                }
                            }
                            // Increments the per-key show count. A full query still shows a
                            // message that is past three showings, and raises its count further.
                            if (notifyCounts.containsKey(notification.messageKey)) {
                                notifyCounts.put(notification.messageKey, ((Integer) notifyCounts.get(notification.messageKey)).intValue() + 1);
                            } else {
                                notifyCounts.put(notification.messageKey, 1);
                            }
                            PushLog.e("PushDebug", "start notify message");
                            // Sound and vibration are used only if the same notification key was
                            // not shown within the last minute.
                            NotificationHelper.showNotification(context, notification, shouldUseSoundOrVibrate(context, notification));
                        }
                    }
                }
            }
            // Clears the request, so later ticks fall back to the time-based checks above.
            shouldQueryDatabase = false;
        } else if ("cn.dradaria.action.GAME_MODE".equals(intent.getAction())) {
            PushLog.e("PushDebug", "gameRunnig is " + intent.getBooleanExtra("isRunning", false));
        }
    }

    /**
     * Looks up the last notify time stored for the key built from type, extra info and message id,
     * and returns true when that time is more than 60000 ms ago. Example: a notification shown 30
     * s ago gives false, so the new one is silent.
     */
    private static boolean shouldUseSoundOrVibrate(Context context, PushNotification notification) {
        long lastNotifyTime = SwitchSettings.getLastNotifyTime(context, PushUtils.buildNotifyKey(notification.messageType, notification.extraInfo, notification.messageId));
        PushLog.d("shouldUseSoundOrVibrate lastNotifyTime=" + lastNotifyTime);
        return System.currentTimeMillis() - lastNotifyTime > 60000L;
    }

    /**
     * Restarts the timer heartbeat with the current interval, after cancelling a pending sdk ping
     * failure and any retry and resetting reconnectCount. If a ping is outstanding and isOnOpen is
     * false, the call counts as that ping's answer: pingSuccessHandler runs and schedules the next
     * ping itself, and this method returns early.
     */
    private void startHeartBeat(boolean isOnOpen) {
        if (sdkPingPending) {
            if (sdkPingHandler != null) {
                sdkPingHandler.removeCallbacksAndMessages(null);
            }
            sdkPingPending = false;
        }
        reconnectCount = 0;
        if (retryPingHandler != null) {
            retryPingHandler.removeCallbacksAndMessages(null);
        }
        if (pingSuccessHandler != null && waitingPingResponse) {
            if (!isOnOpen) {
                pingSuccessHandler.sendMessage(pingSuccessHandler.obtainMessage());
                return;
            }
        }
        if (pingTask != null) {
            pingTask.cancel();
        }
        pingTask = new PingTask();
        if (pingTimer == null) {
            pingTimer = new Timer();
        }
        try {
            pingTimer.schedule(pingTask, ConnectionState.getInstance().getCurrentInterval());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands periodic pinging to the PingTimer alarm; used on screen off and for the
     * PING_ALARM_START action.
     */
    private void startPingAlarm() {
        PushLog.e("PushDebug", "start_ping_alarm");
        PingTimer.INSTACE.startPingAlarm(getApplicationContext(), false);
    }

    /**
     * Cancelling pingTimer also drops its pending PingTask. The timer is nulled so the next
     * schedule builds a new one, and pending timeout and retry messages are removed. Messages on
     * pingSuccessHandler and sdkPingHandler are left in place.
     */
    private void stopHeartBeat() {
        pingSucceeded = false;
        retryPingHandler.removeCallbacksAndMessages(null);
        pingTimeoutHandler.removeCallbacksAndMessages(null);
        if (pingTimer != null) {
            pingTimer.cancel();
        }
        reconnectCount = 0;
        pingTimer = null;
        waitingPingResponse = false;
    }

    /**
     * Stops the alarm on a background thread, then restarts the minute tick timer on the calling
     * thread.
     */
    private void stopPingAlarm(final Context context) {
        new Thread() {
            public void run() {
                super.run();
                PushLog.e("PushDebug", "stop_ping_alarm");
                PingTimer.INSTACE.stopPingAlarm(getApplicationContext());
            }
        }.start();
        startTimeTickTimer();
    }

    /**
     * Parses the stored deep link as an intent URI and acts only when some activity resolves it:
     * it deletes the stored message, starts the activity, and sends a show command with the
     * message id back to this service through SEND_COMMAND, which ends in generateClientMessage. A
     * parse error or an unresolvable link leaves the stored message in place.
     */
    private void launchDeepLink(final Context context, final String packageName, final DeepLinkMessage deepLinkMessage) {
        try {
            Intent parseUri = Intent.parseUri(deepLinkMessage.deepLink, Intent.URI_INTENT_SCHEME);
            parseUri.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ResolveInfo resolveActivity = getApplicationContext().getPackageManager().resolveActivity(parseUri, PackageManager.MATCH_DEFAULT_ONLY);
            PushLog.e("NeoPushService", "Resumed Package resolveInfo:" + resolveActivity);
            if (resolveActivity != null) {
                SwitchSettings.deleteDeepLinkMessage(context, packageName);
                context.startActivity(parseUri);
                Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
                intent.setComponent(PushUtils.getServiceComponent(context.getApplicationContext()));
                Bundle bundle = new Bundle();
                bundle.putLong("message_id", deepLinkMessage.messageId);
                bundle.putString("command", "show");
                intent.putExtras(bundle);
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackAppActive(Context context, Bundle bundle) {
        if (context != null) {
            PushUtils.trackEvent(context, "push_app_active", "count", "1", bundle);
        }
    }

    private void trackAppRegister(Context context, Bundle bundle) {
        if (context != null) {
            PushUtils.trackEvent(context, "push_app_register", "count", "1", bundle);
        }
    }

    /**
     * The three notification trackers send the same bundle under different event names.
     * push_message_retcode carries whatever int the caller passes, which in generateClientMessage
     * is a fresh request id.
     */
    private void trackNotificationBeginShow(Context context, String packageName, long messageId, int appType) {
        PushLog.e("PushCore", "trackNotificationShow messageid:" + messageId);
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("push_message_id", String.valueOf(messageId));
            bundle.putInt("push_message_retcode", appType);
            bundle.putString("relate_id", PushUtils.getRelateId(context));
            bundle.putString("app_package", packageName);
            PushUtils.trackEvent(context, "push_message_begin_show", "count", "1", bundle);
        }
    }

    private void trackNotificationClick(Context context, String packageName, long messageId, int appType) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("push_message_id", String.valueOf(messageId));
            bundle.putInt("push_message_retcode", appType);
            bundle.putString("relate_id", PushUtils.getRelateId(context));
            bundle.putString("app_package", packageName);
            PushUtils.trackEvent(context, "push_message_click", "count", "1", bundle);
        }
    }

    private void trackNotificationShow(Context context, String packageName, long messageId, int appType) {
        PushLog.e("PushCore", "trackNotificationShow messageid:" + messageId);
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("push_message_id", String.valueOf(messageId));
            bundle.putInt("push_message_retcode", appType);
            bundle.putString("relate_id", PushUtils.getRelateId(context));
            bundle.putString("app_package", packageName);
            PushUtils.trackEvent(context, "push_message_show", "count", "1", bundle);
        }
    }

    private void trackAppUnregister(Context context, Bundle bundle) {
        PushUtils.trackEvent(context, "push_app_unregister", "count", "1", bundle);
    }

    /**
     * Sends an unregister_app command for pkg to this service by explicit component.
     * generateClientMessage reports unreg_flag -1 as unregister reason 2, as it does for any value
     * other than 0.
     */
    private void sendUnregisterCommand(Context context, String pkg, String regId) {
        Context globalContext = context.getApplicationContext();
        Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
        intent.setComponent(new ComponentName(context.getPackageName(), "cn.dradaria.neopush.service.NeoPushService"));
        Bundle bundle = new Bundle();
        bundle.putString("command", "unregister_app");
        bundle.putString("package_name", pkg);
        bundle.putString("reg_id", regId);
        bundle.putInt("unreg_flag", -1);
        intent.putExtras(bundle);
        globalContext.startService(intent);
    }

    /**
     * Accepts a binder caller in one of two ways. When running as the push app and the package is
     * hosted by it, the caller must have this process's own uid; otherwise the caller's uid must
     * equal the uid the package manager reports for the package. An unknown package throws
     * NameNotFoundException and is rejected.
     */
    private boolean checkCaller(String packageName) {
        if ("cn.dradaria.neopush".endsWith(getPackageName()) && PushApplication.isHostedPackage(packageName)
                && Binder.getCallingUid() == android.os.Process.myUid()) {
            return true;
        }
        int uid = Binder.getCallingUid();
        PushLog.e("PushTrace", "NeoPushService getClickedMessage uid=" + uid);
        Binder.getCallingPid();
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 16384);
            if (info != null && info.uid == uid) {
                PushLog.e("PushTrace", "NeoPushService getClickedMessage info.uid=" + info.uid);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * When the stored check_upgrade_time is more than 86400000 ms (24 hours) away in either
     * direction, the current time is written on a new thread; Math.abs makes a clock set back also
     * count. Only the timestamp is written here.
     */
    private void checkUpgradeTime(final Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("nubiapush_extra", Context.MODE_PRIVATE);
            long checkTime = preferences != null ? preferences.getLong("check_upgrade_time", 0L) : 0;
            if (Math.abs(System.currentTimeMillis() - checkTime) > 86400000L) {
                new Thread() {
                    public void run() {
                        super.run();
                        SharedPreferences.Editor editor = context.getSharedPreferences("nubiapush_extra", Context.MODE_PRIVATE).edit();
                        editor.putLong("check_upgrade_time", System.currentTimeMillis());
                        editor.commit();
                        PushLog.e("PushDebug", "CHECK_UPGRADE_TIME SAVE SUCCESS");
                    }
                }.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Entry point for the three listener-based receivers, running on broadcastThread. Package and
     * connectivity events are debounced through packageHandler, and game-mode intents go straight
     * to the executor.
     */
    private void handleReceiverIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
            // Reuses the pending object for the same package string, so that removeMessages, which
            // compares message.obj by reference, cancels the earlier delayed message and the 1500
            // ms window restarts.
            String packinfo = intent.getStringExtra("packinfo");
            Object packObject = null;
            if (pendingPackages != null && pendingPackages.size() > 0) {
                for (int index = 0; index < pendingPackages.size(); index++) {
                    if (packinfo != null && packinfo.equals("" + pendingPackages.get(index))) {
                        packObject = pendingPackages.get(index);
                        break;
                    }
                }
            }
            // While packageHandler is still null, before onCreate's background setup, the event is
            // dropped.
            if (packageHandler != null) {
                if (packObject != null) {
                    packageHandler.removeMessages(13, packObject);
                }
                Message message = packageHandler.obtainMessage();
                message.what = 13;
                if (packObject != null) {
                    message.obj = packObject;
                } else {
                    message.obj = packinfo;
                }
                if (pendingPackages != null && !pendingPackages.contains(message.obj)) {
                    pendingPackages.add(message.obj);
                }
                packageHandler.sendMessageDelayed(message, packageChangeDelay);
                return;
            }
            return;
        }
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // Drops the delivery caused by registration itself, then collapses bursts: each change
            // cancels the pending message 12 and posts it again, so only the last change within
            // 1200 ms reaches handleBroadcast.
            if (ignoreNextNetChange) {
                ignoreNextNetChange = false;
                return;
            } else if (packageHandler != null) {
                packageHandler.removeMessages(12);
                Message message = packageHandler.obtainMessage();
                message.what = 12;
                packageHandler.sendMessageDelayed(message, netChangeDelay);
                return;
            } else {
                return;
            }
        }
        if ("android.intent.action.PACKAGE_REPLACED".equals(action)) {
            String packinfo = intent.getStringExtra("packinfo");
            Object packObject = null;
            if (pendingPackages != null && pendingPackages.size() > 0) {
                for (int index = 0; index < pendingPackages.size(); index++) {
                    if (packinfo != null && packinfo.equals("" + pendingPackages.get(index))) {
                        packObject = pendingPackages.get(index);
                        break;
                    }
                }
            }
            if (packageHandler != null) {
                if (packObject != null) {
                    // A replace cancels both a pending replace and a pending add for the same
                    // package, so an install followed by a replace within the window is handled
                    // once, as a replace.
                    packageHandler.removeMessages(14, packObject);
                    packageHandler.removeMessages(13, packObject);
                }
                Message message = packageHandler.obtainMessage();
                message.what = 14;
                if (packObject != null) {
                    message.obj = packObject;
                } else {
                    message.obj = packinfo;
                }
                if (pendingPackages != null && !pendingPackages.contains(message.obj)) {
                    pendingPackages.add(message.obj);
                }
                packageHandler.sendMessageDelayed(message, packageChangeDelay);
            }
            return;
        }
        if ("cn.dradaria.action.GAME_MODE".equals(intent.getAction())) {
            runTask(17, intent);
        }
    }

    /**
     * Runs on the executor thread. Cases 1 to 3 commit editors prepared by callers, 4 and 17 feed
     * handleBroadcast, 6 and 7 unregister packages that lack the SDK handler, 8 handles an alarm
     * ping, 9 refreshes TaskScheduler, 10 requests a query, 16 sends an sdk ping and 18 starts a
     * download; other values do nothing.
     */
    private void doTask(int task, Object obj) {
        switch (task) {
            case 1:
                try {
                    ((SharedPreferences.Editor) obj).commit();
                    PushLog.e("PushDebug", "SaveReginfo success");
                } catch (Exception e) {
                }
                return;
            case 2:
                try {
                    ((SharedPreferences.Editor) obj).commit();
                    PushLog.e("PushDebug", "SaveActiveinfo success");
                } catch (Exception e) {
                }
                return;
            case 3:
                try {
                    ((SharedPreferences.Editor) obj).commit();
                } catch (Exception e) {
                }
                return;
            case 4:
                try {
                    String action = (String) obj;
                    // Only the five actions that handleBroadcast understands are forwarded, on a
                    // new intent that carries the action alone.
                    if (!Intent.ACTION_SCREEN_ON.equals(action) && !Intent.ACTION_SCREEN_OFF.equals(action) && !"android.net.conn.CONNECTIVITY_CHANGE".equals(action) && !Intent.ACTION_USER_PRESENT.equals(action) && !Intent.ACTION_TIME_TICK.equals(action)) {
                        return;
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(action);
                        handleBroadcast(getApplicationContext(), intent);
                    }
                } catch (Exception e) {
                }
                return;
            case 6:
                try {
                    String packName = (String) obj;
                    if (packName != null) {
                        PushLog.e("PushDebug", "安装了" + packName);
                        SharedPreferences setting = getSharedPreferences("reg_apps", Context.MODE_PRIVATE);
                        // Keeps everything after the first colon. Example:
                        // "package:com.example.app" gives "com.example.app"; a string with no
                        // colon is used whole, because indexOf returns -1 and the substring starts
                        // at 0.
                        String pkg = packName.substring(packName.indexOf(":") + 1, packName.length());
                        // A package that has a stored reg id but no longer declares the
                        // PushMessageHandler service is unregistered.
                        if (!hasPushMessageHandler(getApplicationContext(), pkg)) {
                            String regId = setting.getString(pkg, "");
                            if (regId != null && !regId.equals("")) {
                                PushLog.e("PushDebug", "REG_ID found  package   " + pkg);
                                sendUnregisterCommand(getApplicationContext(), pkg, regId);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 7:
                try {
                    String packName1 = (String) obj;
                    if (packName1 != null) {
                        PushLog.e("PushDebug", "替换了" + packName1);
                        SharedPreferences setting = getSharedPreferences("reg_apps", Context.MODE_PRIVATE);
                        String pkg = packName1.substring(packName1.indexOf(":") + 1, packName1.length());
                        if (!hasPushMessageHandler(getApplicationContext(), pkg)) {
                            String regId = setting.getString(pkg, "");
                            if (regId != null && !regId.equals("")) {
                                PushLog.e("PushDebug", "REG_ID found  package   " + pkg);
                                sendUnregisterCommand(getApplicationContext(), pkg, regId);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 8:
                // Alarm-driven ping: the alarm is re-armed when connection is not allowed, and
                // when the network checks pass, a wake lock is taken and this service is asked to
                // reconnect. A SecurityException from the wake lock is logged, and the reconnect
                // is still requested.
                try {
                    Context globalContext = getApplicationContext();
                    boolean isNetworkAvaliable = NetworkState.isNetworkAvailable(globalContext);
                    int networkType = NetworkState.getNetworkType(globalContext);
                    PushLog.e("PushTrace", "PingReceiver on receive networkAvaliable = " + isNetworkAvaliable + ";networkType=" + networkType);
                    try {
                        if (!PushUtils.isConnectionAllowed(globalContext)) {
                            PingTimer.INSTACE.startPingAlarm(globalContext, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isNetworkAvaliable && (networkType != 2)) {
                        try {
                            PushUtils.acquireWakeLock(globalContext);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                        Intent i = new Intent();
                        i.setComponent(PushUtils.getServiceComponent(globalContext));
                        i.setAction("cn.dradaria.neopush.RECONNECT");
                        PushLog.e("PushTrace", "reconnect");
                        globalContext.startService(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 9:
                try {
                    TaskScheduler.getInstance().refresh(getApplicationContext());
                } catch (Exception e) {
                }
                return;
            case 10:
                // Arms a database query for the coming minute ticks, through the gate in
                // handleBroadcast.
                shouldQueryDatabase = true;
                queryCounter = 0;
                return;
            case 15:
                PushLog.e("PushDebug", "check upgrade");
                return;
            case 16:
                PushLog.e("PushDebug", "send ping");
                // Sends a ping on behalf of an SDK through the socket manager; the 5000 ms failure
                // timer for it was armed in onStartCommand.
                NeoPushSocketManager.INSTANCE.sendPingMakePushActive(getApplicationContext(), new PingMessage(NetworkState.getNetworkType(getApplicationContext())));
                return;
            case 17: {
                Intent intent = (Intent) obj;
                handleBroadcast(getApplicationContext(), intent);
                return;
            }
            case 18:
                try {
                    // Download started from a notification: reports a down command, names the file
                    // after the first 15 characters of the digest of the download URL, and records
                    // the destination path under the DownloadManager id so the completion receiver
                    // can install it. Two messages with the same download_uri therefore share one
                    // file name.
                    Intent intent = (Intent) obj;
                    String extra = intent.getStringExtra("extra");
                    String lable = intent.getStringExtra("title");
                    long messageId = intent.getLongExtra("message_id", -1);
                    String packageName = intent.getStringExtra("package_name");
                    String dwnlPackage = intent.getStringExtra("dwnl_package_name");
                    String dwnlName = intent.getStringExtra("dwnl_lable_name");
                    sendStartDown(getApplicationContext(), messageId);
                    Map hashMap = PushUtils.parseExtra(extra);
                    String downUrl = (String) hashMap.get("download_uri");
                    String downPackage = (String) hashMap.get("download_package");
                    String fileKey = PushUtils.digest(downUrl).substring(0, 15);
                    String fileName = fileKey + ".apk";
                    DownloadManager downMan = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
                    request.setVisibleInDownloadsUi(true);
                    request.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_DOWNLOADS, fileName);
                    if (TextUtils.isEmpty(lable)) {
                        request.setTitle("应用下载更新");
                    } else {
                        request.setTitle(lable);
                    }
                    // 0 is DownloadManager.Request.VISIBILITY_VISIBLE: the download notification
                    // shows only while the download is running.
                    request.setNotificationVisibility(0);
                    long downId = downMan.enqueue(request);
                    // The path is built from the same external files directory and file name given
                    // to setDestinationInExternalFilesDir, so it points at the downloaded file.
                    downloadPaths.put(downId, getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName);
                    PushLog.e("PushCore", "downloadId " + downId);
                } catch (Exception e) {
                }
                return;
            default:
                return;
        }
    }


    /**
     * Turns a command bundle into the PushMessage that sendCommand passes to the socket manager,
     * persisting registration data and emitting tracking events along the way. Unknown commands,
     * and a show command whose push_show is "show", return null.
     */
    private PushMessage generateClientMessage(Bundle bundle) {
        String command = bundle.getString("command");
        if ("register_app".equals(command)) {
            String packageName = bundle.getString("package_name");
            PushLog.e("PushDebug", "注册id");
            // The SDK version arrives as an int stored under the package name itself as the key.
            SharedPreferences settings = getSharedPreferences("reg_apps", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = settings.edit();
            ed.putString(packageName, bundle.getString("reg_id"));
            ed.putString(packageName + "_alias", bundle.getString("alias"));
            ed.putString(packageName + "_topics", bundle.getString("topics"));
            ed.putString(packageName + "_appid", bundle.getString("appId"));
            ed.putString(packageName + "_appkey", bundle.getString("appKey"));
            ed.putInt(packageName + "_SDK_Version", bundle.getInt(packageName));
            PushLog.e("PushDebug", "generateClientMessage sdkversion:" + bundle.getInt(packageName));
            regAppInfo.put(packageName, bundle.getString("reg_id"));
            regAppInfo.put(packageName + "_alias", bundle.getString("alias"));
            regAppInfo.put(packageName + "_topics", bundle.getString("topics"));
            regAppInfo.put(packageName + "_appid", bundle.getString("appId"));
            regAppInfo.put(packageName + "_appkey", bundle.getString("appKey"));
            regAppInfo.put(packageName + "_SDK_Version", bundle.getInt(packageName));
            // The editor is committed on the executor by task 1, so this call does not wait for
            // the disk write.
            runTask(1, ed);

            if ("cn.dradaria.neopush".equals(getPackageName())) {
                Bundle data = new Bundle();
                data.putString("relate_id", PushUtils.getRelateId(getApplicationContext()));
                data.putString("app_package", bundle.getString("package_name"));
                data.putString("app_version", PushUtils.getVersionName(getApplicationContext(), bundle.getString("package_name")));
                data.putString("push_app_regid", bundle.getString("reg_id"));
                data.putString("push_app_alias", bundle.getString("alias"));
                data.putString("push_app_topic", bundle.getString("topics"));
                trackAppRegister(getApplicationContext(), data);
            }
            return new RegisterMessage(bundle.getString("package_name"), bundle.getString("alias"),
                    bundle.getString("topics"), bundle.getString("reg_id"), bundle.getString("appId"), bundle.getString("appKey"));

        } else if ("unregister_app".equals(command)) {
            if ("cn.dradaria.neopush".equals(getPackageName())) {
                Bundle data = new Bundle();
                data.putString("relate_id", PushUtils.getRelateId(getApplicationContext()));
                data.putString("app_package", bundle.getString("package_name"));
                data.putString("app_version", PushUtils.getVersionName(getApplicationContext(), bundle.getString("package_name")));
                data.putString("push_app_regid", bundle.getString("reg_id"));
                // Reason 1 when unreg_flag is absent or 0; otherwise 2, as for the -1 set by
                // sendUnregisterCommand.
                data.putInt("push_unregister_reason", bundle.getInt("unreg_flag", 0) == 0 ? 1 : 2);
                trackAppUnregister(getApplicationContext(), data);
            }
            return new UnregisterMessage(bundle.getString("package_name"), bundle.getString("reg_id"));
        } else if ("set_alias".equals(command)) {
            return new SetAliasMessage(generateRequestId(), bundle.getString("package_name"),
                    bundle.getString("reg_id"), bundle.getString("alias"));
        } else if ("set_topic".equals(command)) {
            return new SetTopicMessage(generateRequestId(), bundle.getString("package_name"),
                    bundle.getString("reg_id"), bundle.getString("topics"));
        } else if ("unset_topic".equals(command)) {
            return new UnsetTopicMessage(generateRequestId(), bundle.getString("package_name"),
                    bundle.getString("reg_id"), bundle.getString("topics"));
        } else if ("send_click".equals(command)) {
            // A click calls generateRequestId twice, once for tracking and once for the message,
            // so the two ids differ by at least one.
            if ("cn.dradaria.neopush".equals(getPackageName())) {
                trackNotificationClick(getApplicationContext(),
                        bundle.getString("package_name"), bundle.getLong("message_id"), generateRequestId());
            }

            return new ClickMessage(generateRequestId(), bundle.getLong("message_id"));
        } else if ("getTopics".equals(command)) {
            return new GetTopicsMessage(bundle.getString("package_name"), bundle.getString("reg_id"));
        } else if ("active".equals(command)) {
            String packageName = bundle.getString("package_name");
            SharedPreferences settings = getSharedPreferences("reg_apps", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = settings.edit();
            // Alias and topics are refreshed only for SDK versions of 157 and above; for older
            // versions the values stored at registration stay.
            if (bundle.getInt(packageName) >= 157) {
                ed.putString(packageName + "_alias", bundle.getString("alias"));
                ed.putString(packageName + "_topics", bundle.getString("topics"));
                regAppInfo.put(packageName + "_alias", bundle.getString("alias"));
                regAppInfo.put(packageName + "_topics", bundle.getString("topics"));
            }
            regAppInfo.put(packageName, bundle.getString("reg_id"));
            regAppInfo.put(packageName + "_appid", bundle.getString("appId"));
            regAppInfo.put(packageName + "_appkey", bundle.getString("appKey"));
            regAppInfo.put(packageName + "_SDK_Version", bundle.getInt(packageName));
            ed.putString(packageName, bundle.getString("reg_id"));
            ed.putString(packageName + "_appid", bundle.getString("appId"));
            ed.putString(packageName + "_appkey", bundle.getString("appKey"));
            ed.putInt(packageName + "_SDK_Version", bundle.getInt(packageName));
            PushLog.e("PushDebug", "put sdk Version :" + bundle.getInt(packageName));
            runTask(2, ed);
            // Tracks at most one activation per 400 ms, and only in the push app.
            if ((System.currentTimeMillis() - lastActiveTrackTime > 400L) && "cn.dradaria.neopush".equals(getPackageName())) {
                lastActiveTrackTime = System.currentTimeMillis();
                Bundle data = new Bundle();
                data.putString("relate_id", PushUtils.getRelateId(getApplicationContext()));
                data.putString("app_package", bundle.getString("package_name"));
                data.putString("push_app_regid", bundle.getString("reg_id"));
                trackAppActive(getApplicationContext(), data);
            }
            return new ActivePacket(bundle.getString("package_name"), bundle.getString("reg_id"),
                    bundle.getString("appId"), bundle.getString("appKey"));

        } else if ("show".equals(command)) {
            String push_show = bundle.getString("push_show");
            // A push_show other than "show" produces a ShowMessage. A push_show of "show" only
            // tracks the begin-show event and falls through to return null.
            if (TextUtils.isEmpty(push_show) || !"show".equals(push_show)) {
                if ("cn.dradaria.neopush".equals(getPackageName())) {
                    trackNotificationShow(getApplicationContext(), bundle.getString("package_name"), bundle.getLong("message_id"), generateRequestId());
                }
                return new ShowMessage(generateRequestId(), bundle.getLong("message_id"));
            } else {
                if ("cn.dradaria.neopush".equals(getPackageName())) {
                    trackNotificationBeginShow(getApplicationContext(), bundle.getString("package_name"), bundle.getLong("message_id"), generateRequestId());
                }
            }

        } else if ("down".equals(command)) {
            return new DownloadMessage(generateRequestId(), bundle.getLong("message_id"));
        } else if ("delete".equals(command)) {
            return new DeleteMessage(generateRequestId(), bundle.getLong("message_id"));
        }
        return null;
    }

    /**
     * Reads a counter from the extra preferences, stores it incremented by one, and returns the
     * value before the increment, so the first id is 0 and each call consumes one id. apply writes
     * asynchronously, but the in-memory preferences already hold the new value for the next call.
     * The thread policy is relaxed for the read and restored afterwards.
     */
    private int generateRequestId() {

        int requestId;
        PushUtils.allowDiskReads();
        SharedPreferences extraInfo = getSharedPreferences("nubiapush_extra", MODE_PRIVATE);
        requestId = extraInfo.getInt("requestId", 0);
        SharedPreferences.Editor edit = extraInfo.edit();
        edit.putInt("requestId", requestId + 1);
        edit.apply();
        PushLog.d("generateRequestId = " + requestId);
        PushUtils.restoreThreadPolicy();
        return requestId;
    }

    private Bundle getClickedMessage(String packageName, long messageId) {
        PushLog.d("getClickedMessage packageName=" + packageName);
        return SwitchSettings.getClickedMessage(getApplicationContext(), packageName, messageId);
    }

    public static boolean isReCreate() {

        return reCreate;
    }


    /**
     * Returns the class name of the first launcher activity of pkg, or an empty string. An empty
     * query result makes iterator().next() throw NoSuchElementException, which is caught and
     * leaves the empty string.
     */
    private String getLaunchActName(Context context, String pkg) {
        String className = "";
        try {
            PackageManager pkgManager = context.getPackageManager();
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pkg);
            ResolveInfo resolveinfo = pkgManager.queryIntentActivities(resolveIntent, 0).iterator().next();
            if (resolveinfo != null) {
                className = resolveinfo.activityInfo.name;
                PushLog.e("NeoPushService", "getLaunchActName className:" + className);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return className;
    }

    public static long getCreateTime() {
        return createTime;
    }

    private Bundle getPassthroughMessageList(String packageName) {
        PushLog.d("getPassthroughMessageList packageName=" + packageName);
        return SwitchSettings.getPassthroughMessages(getApplicationContext(), packageName);
    }

    /**
     * Maps the reconnect count to the wait before the next retry ping: 1 gives 180000 ms (3 min),
     * 2 gives 4 min, 3 gives 5 min, 4 gives 6 min, 5 gives 15 min, 6 gives 30 min, and 7 or more
     * gives 1 hour. A count of 0 or below gives 0, which means an immediate ping.
     */
    public long getRetryDelay(long retryCount) {

        long delay = 0L;
        if (retryCount == 1) {
            delay = 180000L;
        } else if (retryCount == 2) {
            delay = 240000L;
        } else if (retryCount == 3) {
            delay = 300000L;
        } else if (retryCount == 4) {
            delay = 360000L;
        } else if (retryCount == 5) {
            delay = 900000L;
        } else if (retryCount == 6) {
            delay = 1800000L;
        } else if (retryCount >= 7) {
            delay = 3600000L;
        }
        return delay;
    }

    public static HashMap getRegAppInfo() {
        return regAppInfo;
    }

    public static long getLastReconnectTime() {
        return lastReconnectTime;
    }

    /**
     * Resolves the PushMessageHandler service by explicit class name inside the package; it
     * returns true only when that service exists there.
     */
    public static boolean hasPushMessageHandler(Context context, String packageName) {
        boolean isInstall = false;
        PackageManager packageManager = context.getPackageManager();
        Intent serviceIntent = new Intent();
        ResolveInfo info = null;
        PushLog.e("PushDebug", "获取service");
        serviceIntent.setClassName(packageName, "cn.dradaria.neopush.sdk.PushMessageHandler");
        info = packageManager.resolveService(serviceIntent, PackageManager.GET_INTENT_FILTERS);
        if (info != null) {
            PushLog.e("PushDebug", "service名" + info.serviceInfo.name + "包名" + info.serviceInfo.name);
            isInstall = true;
        }
        return isInstall;
    }

    /**
     * Replaces the minute tick: the first run is after 60000 ms and then every 60000 ms, each
     * queuing task 4 with TIME_TICK. If tickTimer was cancelled, schedule throws
     * IllegalStateException; the timer is then discarded so the next call builds a new one, and
     * this call leaves no tick running.
     */
    private void startTimeTickTimer() {
        if (timeTickTask != null) {
            try {
                timeTickTask.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        timeTickTask = new TimeTickTask();
        if (tickTimer == null) {
            tickTimer = new Timer();
        }
        try {
            tickTimer.schedule(timeTickTask, 60000, 60000);
        } catch (IllegalStateException e) {
            if (tickTimer != null) {
                try {
                    tickTimer.cancel();
                    tickTimer = null;
                } catch (Exception e2) {
                }
            }
        } catch (Exception e3) {
        }
    }

    private void notifyNetChange(Context context) {
        PushLog.e("PushDebug", "notifyNetChange");
    }

    /**
     * Performs the click action for a notification according to message_type: 3 opens web_uri and
     * 4 opens download_uri with ACTION_VIEW, 6 starts an activity in the target package, and 5
     * launches the target app. Types 5 and 6 do nothing when the target is the push app itself.
     */
    private void onMessageClick(Bundle bundle) {
        Map hashMap = PushUtils.parseExtra(bundle.getString("extra"));
        int messageType = bundle.getInt("message_type");
        PushLog.d("onMessageClick messageType=" + messageType);
        switch (messageType) {
            case 3:
                // open a web page
                if (hashMap != null && !TextUtils.isEmpty((CharSequence) hashMap.get("web_uri"))) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse((String) hashMap.get("web_uri")));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }
                return;
            case 4:
                // open a download link
                if (hashMap != null && !TextUtils.isEmpty((CharSequence) hashMap.get("download_uri"))) {
                    Intent downloadIntent = new Intent();
                    downloadIntent.setAction("android.intent.action.VIEW");
                    downloadIntent.setData(Uri.parse((String) hashMap.get("download_uri")));
                    downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(downloadIntent);
                    return;
                }
                return;
            case 6:
                String packageLaunchActivity = bundle.getString("package_name");
                PushLog.d("NOTIFICATION_LAUNCH_ACTIVITY package=" + packageLaunchActivity);
                if ("cn.dradaria.neopush".equals(packageLaunchActivity)) {
                    return;
                }
                PushLog.d("NOTIFICATION_LAUNCH_ACTIVITY EXTRA=" + bundle.getString("extra"));
                // A given intent_uri is used as an action name aimed at the target package.
                // Without one, API 29 and later fall back to the package's launch intent; below 29
                // nothing starts.
                if (hashMap != null && !TextUtils.isEmpty((CharSequence) hashMap.get("intent_uri"))) {
                    Intent launchIntent = new Intent();
                    launchIntent.setPackage(bundle.getString("package_name"));
                    launchIntent.setAction((String) hashMap.get("intent_uri"));
                    launchIntent.putExtras(bundle);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } else if (Build.VERSION.SDK_INT >= 29) {
                    PushLog.d("NOTIFICATION_LAUNCH_ACTIVITY Launch Intent For Package=");
                    PackageManager pm = getApplicationContext().getPackageManager();
                    String packageName = bundle.getString("package_name");
                    Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
                    if (launchIntent == null) {
                        return;
                    }
                    launchIntent.setPackage(packageName);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.putExtras(bundle);
                    startActivity(launchIntent);
                }
                return;
            case 5:
                String packName = bundle.getString("package_name");
                PushLog.d("NOTIFICATION_LAUNCH_APP package=" + packName);
                if ("cn.dradaria.neopush".equals(packName)) {
                    return;
                }
                String extra = bundle.getString("extra");
                // The JSON path is taken only when extra parses as JSON with isOpen "true" and the
                // installed version code is at least targetVersion. Any parse error, missing key
                // or lower version leads to a plain launch. Example: version code 120 with
                // targetVersion 100 and isOpen true uses the JSON fields.
                int VERCODE = PushUtils.getVersionCode(getApplicationContext(), packName);
                boolean flag = false;
                JSONObject jSONObject = null;
                try {
                    jSONObject = new JSONObject(extra);
                    String targetVersion = jSONObject.getString("targetVersion");
                    flag = "true".equals(jSONObject.getString("isOpen"));
                    if (VERCODE >= Integer.valueOf(targetVersion)) {
                        flag = flag;
                    } else {
                        flag = false;
                    }
                } catch (Exception e) {
                    flag = false;
                }
                if (flag) {
                    try {
                        String action = jSONObject.getString("action");
                        String uri = jSONObject.getString("uri");
                        String className = jSONObject.getString("className");
                        String type = jSONObject.getString("type");
                        String[] strArr = null;
                        try {
                            // The nested extra string holds pairs separated by $$, with key and
                            // value separated by $=. Example: "a$=1$$b$=2" gives a=1 and b=2; a
                            // piece that does not split into exactly two parts is skipped.
                            String extStr = jSONObject.getString("extra");
                            if (extStr != null) {
                                strArr = extStr.split("\\$\\$");
                            }
                        } catch (Exception e2) {
                            PushLog.e("PushDebug", "json错误" + e2.getMessage());
                        }
                        Bundle data = null;
                        if (strArr != null && strArr.length > 0) {
                            data = new Bundle();
                            String s[] = null;
                            for (int i = 0; i < strArr.length; i++) {
                                s = null;
                                if (strArr[i] != null) {
                                    s = strArr[i].split("\\$=");
                                }
                                if (s != null && s.length == 2) {
                                    data.putString(s[0], s[1]);
                                }
                            }
                        }
                        startByCommonControl(getApplicationContext(), packName, type, action, uri, className, data);
                        return;
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        return;
                    }
                } else {
                    // Plain launch: the package's launch intent, carrying the whole click bundle
                    // as extras.
                    Intent launchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(packName);
                    launchIntent.putExtras(bundle);
                    startActivity(launchIntent);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Sends the RECONNECT action to this service through the explicit component from PushUtils;
     * onStartCommand then reconnects the socket on a new thread.
     */
    private void startReconnectService(Context context) {
        PushLog.e("PushDebug", "reconnect start service");
        Intent intent = new Intent("cn.dradaria.neopush.RECONNECT");
        intent.setComponent(PushUtils.getServiceComponent(context.getApplicationContext()));
        context.startService(intent);
        PushLog.e("PushDebug", "reconnect start service end");
    }

    /**
     * Loads a system-specific state class by reflection, creates an instance and registers
     * appStateHandler with it to receive activity and app events. Any failure, such as the class
     * not existing on the device, schedules another attempt.
     */
    private boolean registerSysState() {
        try {
            Class<?> c = Class.forName("android.app.NubiaSysState");
            registerHandlerMethod = c.getDeclaredMethod("registerReceiverHandler", Handler.class);
            unregisterMethod = c.getDeclaredMethod("unregisterReceiver");
            sysState = c.getDeclaredConstructor().newInstance();
            registerHandlerMethod.invoke(sysState, appStateHandler);
            sysStateRegistered = true;
            PushLog.e("NeoPushService", "register success!");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            scheduleSysStateRegister();
            return false;
        }
    }

    /**
     * Creates appStateHandler on first use and posts an attempt 5000 ms later. Each attempt
     * increments registerRetryCount and none runs once it reaches 3, so at most three attempts
     * happen however many retries are posted.
     */
    private void scheduleSysStateRegister() {
        if (registerRetryCount >= 3) {
            return;
        }
        if (appStateHandler == null) {
            // Receives activity and app state events from the system state service
            appStateHandler = new Handler() {
                public void handleMessage(Message msg) {
                    try {
                        Bundle data = msg.getData();
                        switch (msg.what) {
                            // Resumed activity: the stored deep-link message of that package is
                            // checked on a new thread, and isRunActivity lets only one such check
                            // run at a time.
                            case 2001: {
                                final String pkg = (String) data.get("packageName");
                                final String activity = (String) data.get("activityName");
                                PushLog.e("NeoPushService", "Resumed Package:" + pkg + " Activity:" + activity + ",mIsRunActivity:" + isRunActivity);
                                if (!isRunActivity) {
                                    isRunActivity = true;
                                    new Thread(new Runnable() {
                                        public void run() {
                                            DeepLinkMessage deepLinkMessage = SwitchSettings.getDeepLinkMessage(getApplicationContext(), pkg);
                                            if (deepLinkMessage != null) {
                                                long currentTime = System.currentTimeMillis();
                                                PushLog.e("NeoPushService", "Resumed Package msgDplContent:" + deepLinkMessage.toString());
                                                Context context = getApplicationContext();
                                                // The message applies only between its startTime and
                                                // endTime in ms. Outside that window, or with an
                                                // empty deep link, it is deleted.
                                                if (currentTime <= deepLinkMessage.endTime && currentTime >= deepLinkMessage.startTime) {
                                                    PushLog.e("NeoPushService", "Resumed Package msgDplContent.deeplink:" + deepLinkMessage.deepLink);
                                                    String launchActName = getLaunchActName(context, pkg);
                                                    PushLog.e("NeoPushService", "Resumed Package launchActName:" + launchActName + ",resumed_activity:" + activity);
                                                    PushLog.e("NeoPushService", "Resumed Package msgDplContent.skiptype:" + deepLinkMessage.skipType);
                                                    // With skipType 1, a resume of the package's
                                                    // launcher activity leaves the message stored for a
                                                    // later resume.
                                                    if (!TextUtils.isEmpty(launchActName) && (deepLinkMessage.skipType == 1) && activity.contains(launchActName)) {
                                                        isRunActivity = false;
                                                        return;
                                                    } else if (!TextUtils.isEmpty(deepLinkMessage.deepLink)) {
                                                        launchDeepLink(getApplicationContext(), pkg, deepLinkMessage);
                                                    } else {
                                                        SwitchSettings.deleteDeepLinkMessage(context, pkg);
                                                    }
                                                } else {
                                                    SwitchSettings.deleteDeepLinkMessage(context, pkg);
                                                }
                                            }
                                            isRunActivity = false;
                                        }
                                    }).start();
                                }
                                return;
                            }
                            case 2101: {
                                String pkg = (String) data.get("packageName");
                                PushLog.e("NeoPushService", "Stop App:" + pkg);
                                return;
                            }
                            case 2100: {
                                String pkg = (String) data.get("packageName");
                                PushLog.e("NeoPushService", "Start App:" + pkg);
                                return;
                            }
                            case 2002: {
                                String pkg = (String) data.get("packageName");
                                String activity = (String) data.get("activityName");
                                PushLog.e("NeoPushService", "Paused Package:" + pkg + " Activity:" + activity);
                                return;
                            }
                            default:
                                return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        appStateHandler.postDelayed(new Runnable() {
            public void run() {
                if (registerRetryCount >= 3) {
                    return;
                }
                registerRetryCount = registerRetryCount + 1;
                if ((!sysStateRegistered && !registerSysState())) {
                    appStateHandler.postDelayed(this, 5000);
                }
            }
        }, 5000);
    }

    /**
     * For a send_click bundle with isclick set, the local click action runs before the message is
     * built and sent. Bundles that are null or have no command are ignored.
     */
    private void sendCommand(Bundle bundle) throws RemoteException {
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("command"))) {
            PushLog.d("NeoPushService sendCommand");
            String command = bundle.getString("command");
            boolean isClick = bundle.getBoolean("isclick", false);
            if ("send_click".equals(command) && isClick) {
                onMessageClick(bundle);
            }
            NeoPushSocketManager.INSTANCE.sendMessage(getApplicationContext(), generateClientMessage(bundle));
        }
    }

    /**
     * Queues doTask on the executor and logs any exception the task throws. Without an executor
     * the task is dropped, and a rejected submission, such as one after shutdown in onDestroy, is
     * logged as reject.
     */
    private void runTask(final int task, final Object obj) {
        if (executor != null) {
            try {
                executor.execute(new Runnable() {
                    public void run() {
                        try {
                            doTask(task, obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                PushLog.e("PushDebug", "reject");
            }
        }
    }

    /**
     * Sends a down command with the message id through SEND_COMMAND; generateClientMessage turns
     * it into a DownloadMessage. Failures are swallowed.
     */
    private void sendStartDown(Context context, long messageId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putLong("message_id", messageId);
            PushLog.d("MessageHandleService sendStartDown messageid=" + bundle.getLong("message_id"));
            Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
            intent.setComponent(PushUtils.getServiceComponent(context.getApplicationContext()));
            Bundle b = new Bundle();
            b.putString("command", "down");
            b.putAll(bundle);
            intent.putExtras(b);
            context.startService(intent);
        } catch (Exception e) {

        }
    }

    /**
     * DONT_KILL_APP keeps the app process running while the component state changes; a failure
     * leaves the state as it was.
     */
    private void disableComponent(Context context, ComponentName componentName) {
        if (context != null) {
            try {
                context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            } catch (Exception ex) {
            }
        }
    }

    public static void setIsReCreate(boolean isReCreate) {
        reCreate = isReCreate;
        PushLog.e("PushDebug", "setIsReCreate " + isReCreate);
    }

    /**
     * In release builds, replaces the process-wide handler so that an uncaught exception stops
     * this service, waits one second and then kills the process with exit code 10.
     */
    private void installUncaughtExceptionHandler() {
        if (!BuildConfig.isDebug()) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    PushLog.d("setUncaughtExceptionHandler ");
                    try {
                        Intent intent = new Intent(getApplicationContext(), NeoPushService.class);
                        stopService(intent);
                        Thread.sleep(1000);
                    } catch (Exception e2) {
                        PushLog.d("setUncaughtExceptionHandler =" + e2.getMessage());
                        e2.printStackTrace();

                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(10);
                }
            });
        }
    }

    /**
     * Returns true when the name of this process differs from the package name, that is, when the
     * service runs in a separately named process. It returns false when the process list is empty
     * or unavailable, or when an error occurs.
     */
    public boolean isSubProcess() {

        boolean flags = false;
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            String packageName = getPackageName();
            int myPid = android.os.Process.myPid();
            if (list != null && list.size() > 0) {
                for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = list.iterator(); iterator.hasNext(); ) {
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = iterator.next();
                    if (runningAppProcessInfo.pid == myPid) {
                        if (!packageName.equals(runningAppProcessInfo.processName)) {
                            flags = true;
                            break;
                        }
                    }
                }
                return flags;
            } else {
                return flags;
            }
        } catch (Exception ex) {
            flags = false;
        }
        return flags;
    }

    @Override
    public IBinder onBind(Intent intent) {
        PushLog.e("PushTrace", "NeoPushService onBind");
        return binder;
    }

    /**
     * Setup order: crash handler when needed, executor, system state registration and config in
     * the push app, receivers on a background thread, then the minute tick. The executor is
     * created before the first runTask call, and packageHandler may still be null while the
     * background thread runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Only host apps running this service in a separate process, in release builds, get the
        // crash handler.
        if (getPackageName() != null
                && !getPackageName().equals("cn.dradaria.neopush")
                && isSubProcess()
                && !BuildConfig.isDebug()) {
            PushLog.e("PushDebug", "ShouldSetUncatchHandler");
            installUncaughtExceptionHandler();
        }

        executor = Executors.newSingleThreadExecutor();
        if (BuildConfig.isDebug()) {
            PushLog.e("neopush_version", "NeoPushService onCreate packageName =" + getPackageName() + " test 206 ");
        } else {
            Log.i("neopush_version", "NeoPushService onCreate packageName =" + getPackageName() + " release 206 ");
        }
        if ("cn.dradaria.neopush".equals(getPackageName())) {
            scheduleSysStateRegister();
            runTask(15, null);
            ConfigManager.getInstance().init(getApplicationContext());
        }
        createTime = System.currentTimeMillis();
        PushLog.e("PushDebug", "registerReceiver phoneScreenStatusReceiver");
        new Thread(new Runnable() {
            public void run() {
                try {
                    // In a host app while the system push app is installed, every receiver is
                    // unregistered and none registered, so this copy handles no broadcasts.
                    if (!"cn.dradaria.neopush".equals(getPackageName())
                            && PushUtils.isSystemPushInstalled(getApplicationContext())) {
                        try {
                            unregisterReceiver(phoneScreenStatusReceiver);
                        } catch (Exception e) {
                        }
                        try {
                            unregisterReceiver(netWorkStatusReceiver);
                        } catch (Exception e) {
                        }
                        try {
                            unregisterReceiver(packageStatusReceiver);
                        } catch (Exception e) {
                        }
                        try {
                            unregisterReceiver(gameRuningReceiver);
                        } catch (Exception e) {
                        }
                        unregisterReceiver(downloadReceiver);
                        return;
                    }
                    IntentFilter downloadAPKFilter = new IntentFilter();
                    downloadAPKFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    registerReceiver(downloadReceiver, downloadAPKFilter);
                    PushLog.e("NeoPushService", "registerReceiver mDownReceiver");

                    IntentFilter pushPropsFilter = new IntentFilter();
                    pushPropsFilter.addAction(Intent.ACTION_SCREEN_OFF);
                    pushPropsFilter.addAction(Intent.ACTION_SCREEN_ON);
                    pushPropsFilter.addAction(Intent.ACTION_USER_PRESENT);
                    registerReceiver(phoneScreenStatusReceiver, pushPropsFilter);

                    // A HandlerThread can be started only once. A second start throws, which is
                    // caught below and skips every registration that follows it.
                    if (broadcastThread != null && broadcastThread.isAlive()) {
                        try {
                            broadcastThread.quit();
                        } catch (Exception e) {

                        }
                    }
                    try {
                        broadcastThread.start();
                        // Debounced messages end here and are handed to the executor. The entry is
                        // removed from pendingPackages, so a later event for the same package
                        // opens a new window.
                        packageHandler = new Handler(broadcastThread.getLooper()) {
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                    case 14:
                                        try {
                                            String packName = "" + msg.obj;
                                            runTask(7, packName);
                                            pendingPackages.remove(msg.obj);
                                        } catch (Exception ex) {
                                        }
                                        return;

                                    case 13:
                                        try {
                                            String packName = "" + msg.obj;
                                            runTask(6, packName);
                                            pendingPackages.remove(msg.obj);
                                        } catch (Exception ex) {
                                        }
                                        return;

                                    case 12:
                                        runTask(4, "android.net.conn.CONNECTIVITY_CHANGE");
                                        return;

                                    default:
                                        return;
                                }
                            }
                        };
                        broadcastHandler = new Handler(broadcastThread.getLooper());

                        netWorkStatusReceiver.setListener(new NetWorkStatusReceiver.NetworkChangeListener() {
                            @Override
                            public void onNetworkChanged(Intent intent) {
                                try {
                                    handleReceiverIntent(getApplicationContext(), intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        // Marks the immediate delivery that this registration triggers, so
                        // handleReceiverIntent drops it.
                        ignoreNextNetChange = true;
                        IntentFilter networkChangeFilter = new IntentFilter();
                        networkChangeFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                        registerReceiver(netWorkStatusReceiver, networkChangeFilter, null, broadcastHandler);

                        packageStatusReceiver.setListener(new PackageStatusReceiver.PackageChangeListener() {
                            @Override
                            public void onPackageChanged(Intent intent) {
                                try {
                                    handleReceiverIntent(getApplicationContext(), intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        IntentFilter packageChangeFilter = new IntentFilter();
                        packageChangeFilter.addAction("android.intent.action.PACKAGE_ADDED");
                        packageChangeFilter.addAction("android.intent.action.PACKAGE_REPLACED");
                        // Package broadcasts carry a package: data URI, so the filter needs this
                        // scheme to match them.
                        packageChangeFilter.addDataScheme("package");
                        registerReceiver(packageStatusReceiver, packageChangeFilter, null, broadcastHandler);

                        gameRuningReceiver.setListener(new GameRuningReceiver.GameModeListener() {
                            @Override
                            public void onGameMode(Intent intent) {
                                handleReceiverIntent(getApplicationContext(), intent);
                            }
                        });
                        IntentFilter gameChangeFilter = new IntentFilter();
                        gameChangeFilter.addAction("cn.dradaria.action.GAME_MODE");
                        registerReceiver(gameRuningReceiver, gameChangeFilter, null, broadcastHandler);
                    } catch (Exception e) {
                    }
                    return;
                } catch (Exception e) {

                }
            }


        }).start();
        // In the push app, the PackageChangeReceiver component is disabled without killing the
        // process.
        if ("cn.dradaria.neopush".equals(getPackageName())) {
            disableComponent(getApplicationContext(), new ComponentName("cn.dradaria.neopush", PackageChangeReceiver.class.getName()));
        }
        // Starts the minute tick and runs one tick at once. That first tick only advances
        // queryCounter, so the first database query happens at the timer tick 60000 ms later.
        startTimeTickTimer();
        runTask(4, Intent.ACTION_TIME_TICK);
    }

    /**
     * Tears down the system state registration, the receivers, the timers and pending handler
     * messages, the broadcast thread and the executor. Each receiver gets its own try, since any
     * of them may not be registered. A host app running this service in a separate process while
     * the system push app is installed then kills its process.
     */
    @Override
    public void onDestroy() {
        PushLog.e("PushTrace", "NeoPushService onDestroy");
        PushLog.e("PushDebug", "unregisterReceiver phoneScreenStatusReceiver");
        if (unregisterMethod != null) {
            try {
                unregisterMethod.invoke(sysState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            unregisterReceiver(phoneScreenStatusReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(netWorkStatusReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(packageStatusReceiver);
        } catch (Exception e) {
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is ignored here.
        try {
            unregisterReceiver(gameRuningReceiver);
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(downloadReceiver);
            PushLog.e("NeoPushService", "unregisterReceiver mDownReceiver");
        } catch (Exception e) {

        }
        try {
            if (timeTickTask != null) {
                timeTickTask.cancel();
            }
            if (tickTimer != null) {
                tickTimer.cancel();
            }
            if (pingTimer != null) {
                pingTimer.cancel();
            }
            if (pingTask != null) {
                pingTask.cancel();
            }
        } catch (Exception e) {
        }
        tickTimer = null;
        pingTimer = null;
        pingTask = null;
        timeTickTask = null;
        try {
            if (pingSuccessHandler != null) {
                pingSuccessHandler.removeCallbacksAndMessages(null);
            }
            if (pingTimeoutHandler != null) {
                pingTimeoutHandler.removeCallbacksAndMessages(null);
            }
            if (retryPingHandler != null) {
                retryPingHandler.removeCallbacksAndMessages(null);
            }
            if (userPresentHandler != null) {
                userPresentHandler.removeCallbacksAndMessages(null);
            }
            if (packageHandler != null) {
                packageHandler.removeCallbacksAndMessages(null);
            }
            if (sdkPingHandler != null) {
                sdkPingHandler.removeCallbacksAndMessages(null);
            }
            try {
                broadcastThread.quit();
            } catch (Exception e) {
            }
            if (executor != null) {
                executor.shutdown();
            }
            if (!"cn.dradaria.neopush".equals(getPackageName())
                    && PushUtils.isSystemPushInstalled(getApplicationContext())) {

                if (isSubProcess()) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(10);
                }
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        PushLog.e("PushTrace", "NeoPushService onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        PushLog.e("PushTrace", "NeoPushService onStartCommand package=" + getPackageName());
        if (intent != null) {
            String action = intent.getAction();
            PushLog.e("PushTrace", "NeoPushService onStartCommand action=" + action);
            if ("cn.dradaria.neopush.TIMER".equals(action)) {
                new Thread(new Runnable() {
                    public void run() {
                        Context context = getApplicationContext();
                        TaskScheduler.getInstance().runTimer(context);
                    }
                }).start();
            } else if ("cn.dradaria.neopush.RECONNECT".equals(action)) {
                // A reconnect supersedes a pending sdk ping failure, so that timer is cancelled
                // before the socket reconnect starts on a new thread.
                lastReconnectTime = System.currentTimeMillis();
                if (sdkPingHandler != null) {
                    sdkPingHandler.removeCallbacksAndMessages(null);
                }
                new Thread(
                        new Runnable() {
                            public void run() {
                                NeoPushSocketManager.INSTANCE.reconnect(getApplicationContext());
                            }
                        }
                ).start();
            } else if ("cn.dradaria.neopush.SEND_COMMAND".equals(action)) {
                try {
                    sendCommand(intent.getExtras());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if ("cn.dradaria.neopush.RESTART_PUSH_SERVICE".equals(action)) {
                new Thread(
                        new Runnable() {
                            public void run() {
                                NeoPushSocketManager.INSTANCE.connectControlToServer(getApplicationContext());
                            }
                        }
                ).start();
            } else if ("BEAT_HEART_NORMAL".equals(action)) {
                startHeartBeat(intent.getBooleanExtra("is_on_open", false));
            } else if ("BEAT_HEART_STOP".equals(action)) {
                stopHeartBeat();
            } else if ("COMMAND_STOP".equals(action)) {
                retryPingHandler.removeCallbacksAndMessages(null);
                pingTimeoutHandler.removeCallbacksAndMessages(null);
                if (pingTimer != null) {
                    pingTimer.cancel();
                }
                if (tickTimer != null) {
                    tickTimer.cancel();
                }
                if (timeTickTask != null) {
                    timeTickTask.cancel();
                }
                reconnectCount = 0;
                pingTimer = null;
                tickTimer = null;
                waitingPingResponse = false;
                NeoPushSocketManager.INSTANCE.disConnect();
                stopSelf();
            } else if ("BEAT_HEART_RECONNECT".equals(action)) {
                if (retryPingHandler != null) {
                    retryPingHandler.removeCallbacksAndMessages(null);
                }
                if (pingSuccessHandler != null && waitingPingResponse) {
                    pingSuccessHandler.sendMessage(pingSuccessHandler.obtainMessage());
                }
                if (pingTask != null) {
                    pingTask.cancel();
                }
                pingTask = new PingTask();
                if (pingTimer == null) {
                    pingTimer = new Timer();
                }
                try {
                    pingTimer.schedule(pingTask, 1000);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else if ("PING_ALARM_STOP".equals(action)) {

            } else if ("PING_ALARM_START".equals(action)) {
                startPingAlarm();
            } else if ("CLICK_NORMAL_APP_BROADCAST".equals(action)) {
                Bundle extra = intent.getExtras();
                if (extra.getBoolean("use_common_control", false)) {
                    startByCommonControl(getApplicationContext(), extra.getString("package_name"), extra.getString("common_type"), extra.getString("common_action"), extra.getString("common_uri"), extra.getString("common_classname"), extra.getBundle("common_extra"));
                } else {
                    Intent localIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(extra.getString("package_name"));
                    if (localIntent != null) {
                        startActivity(localIntent);
                    }
                }
                PushLog.e("PushDebug", "拉起app" + extra.getString("package_name") + "    " + extra.getLong("message_id"));
                try {
                    sendCommand(extra);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            } else if ("CLICK_SDK_APP_BROADCAST".equals(action)) {
                // Created on the main thread. It carries the 400 ms fallback below, and a bind
                // that connects removes that fallback.
                final Handler handler = new Handler();
                final long messageId = intent.getLongExtra("message_id", 0);
                String targetPackage = intent.getStringExtra("package_name");
                final int type = intent.getIntExtra("message_sub_type", 0);
                final int messageType = intent.getIntExtra("message_type", 0);
                final int result = intent.getIntExtra("result_code", 0);
                final String reason = intent.getStringExtra("reason");
                final String topics = intent.getStringExtra("topics");
                int SdkVersion;
                String destPackage = "";
                PushUtils.allowDiskReads();
                // The SDK version stored at registration or activation chooses the delivery: 0
                // (also when nothing is stored, since getInt defaults to 0) or a hosted package
                // uses startService, -1 binds with a startService fallback, and any other value
                // binds only.
                SharedPreferences setting = getSharedPreferences("reg_apps", Context.MODE_PRIVATE);
                SdkVersion = setting.getInt(targetPackage + "_SDK_Version", 0);
                PushUtils.restoreThreadPolicy();
                PushLog.e("PushDebug", "sdkVersion " + SdkVersion);
                // Hosted packages are delivered through this app with the real package as destination
                if (PushApplication.isHostedPackage(targetPackage)) {
                    destPackage = targetPackage;
                    SdkVersion = 0;
                    targetPackage = "cn.dradaria.neopush";
                }
                final String pkg = targetPackage;
                if (SdkVersion == 0) {
                    try {
                        Intent i = new Intent("cn.dradaria.neopush.RECEIVE_MESSAGE");
                        i.setComponent(new ComponentName(pkg, "cn.dradaria.neopush.sdk.PushMessageHandler"));
                        Bundle b = new Bundle();
                        b.putLong("message_id", messageId);
                        b.putInt("message_type", messageType);
                        b.putInt("message_sub_type", type);
                        b.putInt("message_type", messageType);
                        b.putInt("result_code", result);
                        b.putString("reason", reason);
                        b.putString("topics", topics);
                        b.putString("dest_package", destPackage);
                        i.putExtras(b);
                        startService(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the service start throws, the message is delivered by binding to the
                        // same component and calling onMessage over IPushMessageCallback, and the
                        // service is unbound right after.
                        final long bindStart = System.currentTimeMillis();
                        Intent i = new Intent();
                        i.setComponent(new ComponentName(pkg, "cn.dradaria.neopush.sdk.PushMessageHandler"));
                        ServiceConnection conn = new ServiceConnection() {
                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                                PushLog.e("PushDebug", "bind fail");
                            }

                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                                PushLog.e("PushDebug", "bind time dis = " + (System.currentTimeMillis() - bindStart));
                                handler.removeCallbacksAndMessages(null);
                                IPushMessageCallback in = IPushMessageCallback.Stub.asInterface(service);
                                try {
                                    if (null != in) {
                                        in.onMessage(messageId, messageType, type, pkg, result, topics, reason);
                                    }
                                    PushLog.e("PushDebug", "do success");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    unbindService(this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        try {
                            bindService(i, conn, Context.BIND_AUTO_CREATE);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } else if (SdkVersion == -1) {
                    Intent i = new Intent();
                    i.setComponent(new ComponentName(pkg, "cn.dradaria.neopush.sdk.PushMessageHandler"));
                    final ServiceConnection conn = new ServiceConnection() {
                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            PushLog.e("PushDebug", "bind fail");
                        }

                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            PushLog.e("PushDebug", "bind time dis = " + (System.currentTimeMillis() - bindStartTime));
                            handler.removeCallbacksAndMessages(null);
                            IPushMessageCallback in = IPushMessageCallback.Stub.asInterface(service);
                            try {
                                if (null != in) {
                                    in.onMessage(messageId, messageType, type, pkg, result, topics, reason);
                                }
                                PushLog.e("PushDebug", "do success");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            try {
                                unbindService(this);
                            } catch (Exception e) {
                            }
                        }
                    };
                    try {
                        bindService(i, conn, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Taken after bindService returns, so the bind time logged on connection is
                    // measured from this point.
                    bindStartTime = System.currentTimeMillis();
                    // Falls back to the old start-service delivery when the bind does not connect in time
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                unbindService(conn);
                            } catch (Exception e) {
                            }
                            PushLog.e("PushDebug", "use old style");
                            Intent receiveIntent = new Intent("cn.dradaria.neopush.RECEIVE_MESSAGE");
                            receiveIntent.setComponent(new ComponentName(pkg, "cn.dradaria.neopush.sdk.PushMessageHandler"));
                            Bundle b = new Bundle();
                            b.putLong("message_id", messageId);
                            b.putInt("message_type", messageType);
                            b.putInt("message_sub_type", type);
                            b.putInt("message_type", messageType);
                            b.putInt("result_code", result);
                            b.putString("reason", reason);
                            b.putString("topics", topics);
                            receiveIntent.putExtras(b);
                            NeoPushService.this.startService(receiveIntent);
                        }
                    }, 400);
                } else {
                    final long bindStart = System.currentTimeMillis();
                    Intent i = new Intent();
                    i.setComponent(new ComponentName(pkg, "cn.dradaria.neopush.sdk.PushMessageHandler"));
                    ServiceConnection conn = new ServiceConnection() {
                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            PushLog.e("PushDebug", "bind fail");
                        }

                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            PushLog.e("PushDebug", "bind time dis = " + (System.currentTimeMillis() - bindStart));
                            handler.removeCallbacksAndMessages(null);
                            IPushMessageCallback in = IPushMessageCallback.Stub.asInterface(service);
                            try {
                                if (null != in) {
                                    in.onMessage(messageId, messageType, type, pkg, result, topics, reason);
                                }
                                PushLog.e("PushDebug", "do success");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            try {
                                unbindService(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    try {
                        bindService(i, conn, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("SET_ISDEBUG".equals(action)) {
                // The stored ticket is compared with "yes" or "no" for the new debug flag. When
                // the ticket is missing, empty or different, the ticket, the config and the
                // HasSetDevice flag are cleared before the new flag is saved. When the system push
                // app is installed, the service stops itself afterwards.
                boolean isDebug = intent.getBooleanExtra("IS_DEBUG", false);

                if (TicketStore.getTicket(getApplicationContext()) == null
                        || TicketStore.getTicket(getApplicationContext()).equals("")) {
                    NeoPushSocketManager.INSTANCE.clearTicket(getApplicationContext());
                    SwitchSettings.clearConfig(getApplicationContext());

                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("SetDeviceTime", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("HasSetDevice", false);

                    editor.commit();
                    PushLog.e("PushDebug", "last_info_is_null clear config");
                } else {
                    String debugSting = isDebug ? "yes" : "no";
                    if (!TicketStore.getTicket(getApplicationContext()).equals(debugSting)) {
                        NeoPushSocketManager.INSTANCE.clearTicket(getApplicationContext());
                        SwitchSettings.clearConfig(getApplicationContext());

                        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("SetDeviceTime", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("HasSetDevice", false);

                        editor.commit();
                        PushLog.e("PushDebug", "info is change clear config");
                    }
                }
                BuildConfig.setDebug(isDebug);
                TicketStore.saveTicket(getApplicationContext());
                if (PushUtils.isSystemPushInstalled(getApplicationContext())) {
                    stopSelf();
                }
            } else if ("PACKAGE_REPLACED".equals(action)) {
                // PACKAGE_REPLACED arriving as a start action runs task 7 directly, without the
                // packageHandler debounce.
                runTask(7, intent.getStringExtra("packinfo"));
            } else if ("cn.dradaria.neopush.PING_TIMER".equals(action)) {
                runTask(8, null);
            } else if ("cn.dradaria.neopush.REPING_CHECK_TIMER".equals(action)) {
                runTask(9, null);
            } else if ("RECEVE_BROAD_CAST".equals(action)) {
                // Forwards an action name to task 4, which ignores any action that handleBroadcast
                // does not handle.
                runTask(4, intent.getStringExtra("BROADCAST_ACTION"));
            } else if ("SHOULD_QUERY_DATABASE".equals(action)) {
                runTask(10, null);
            } else if ("SEARCH_APP_IN_NEOSTORE".equals(action)) {
                // Launches the target through startByCommonControl, then reports a send_click
                // without isclick, so sendCommand sends the click without running onMessageClick.
                long messageId = intent.getLongExtra("message_id", 0);
                PushLog.e("PushDebug", "SEARCH_APP messageId:" + messageId);
                startByCommonControl(getApplicationContext(), intent.getStringExtra("package_name"), intent.getStringExtra("common_type"), intent.getStringExtra("common_action"), intent.getStringExtra("common_uri"), intent.getStringExtra("common_classname"), intent.getBundleExtra("common_extra"));
                try {
                    Bundle b;
                    b = new Bundle();
                    b.putLong("message_id", messageId);
                    b.putString("package_name", intent.getStringExtra("package_name"));
                    b.putString("common_uri", intent.getStringExtra("common_uri"));
                    b.putString("common_classname", intent.getStringExtra("common_classname"));
                    b.putString("common_type", intent.getStringExtra("common_type"));
                    b.putBundle("common_extra", intent.getBundleExtra("common_extra"));
                    b.putString("common_action", intent.getStringExtra("common_action"));
                    b.putString("command", "send_click");
                    sendCommand(b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("send_ping".equals(action)) {
                // The ping itself goes out through task 16. The 5000 ms failure timer is armed
                // only while the socket is connected; startHeartBeat, a RECONNECT action or the
                // user-present check cancel it.
                Log.i("PushCore", "send ping by sdk");
                if (sdkPingHandler != null) {
                    sdkPingHandler.removeCallbacksAndMessages(null);
                }
                sdkPingPending = true;
                runTask(16, null);
                if (sdkPingHandler != null && NeoPushSocketManager.INSTANCE.isConnect()) {
                    sdkPingHandler.sendMessageDelayed(sdkPingHandler.obtainMessage(), 5000);
                }
            } else if ("cancel_download".equals(action)) {

            } else if ("update_view".equals(action)) {

            } else if ("start_download".equals(action) && packageHandler != null) {
                // Runs on broadcastThread through packageHandler, so nothing happens while
                // packageHandler is null. With a network, the source notification is cancelled 500
                // ms later through the chosen context and the download is queued as task 18.
                // Without a network, the status bar collapses and a toast appears through
                // sdkPingHandler, which runs on the main looper.
                packageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkState.isNetworkAvailable(getApplicationContext())) {
                            try {
                                boolean isNubiaPush = intent.getBooleanExtra("isnubiapush_show", false);
                                Context context = null;
                                String packageName = intent.getStringExtra("package_name");
                                if (isNubiaPush) {
                                    context = getApplicationContext();
                                } else if (packageName != null) {
                                    try {
                                        context = getApplicationContext().createPackageContext(packageName, 0);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (context != null) {
                                    final Context context_final = context;
                                    packageHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            NotificationManager nm = (NotificationManager) context_final.getSystemService(Context.NOTIFICATION_SERVICE);
                                            nm.cancel(intent.getIntExtra("notification_id", 0));
                                        }
                                    }, 500);
                                    runTask(18, intent);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            collapseStatusBar(getApplicationContext());
                            sdkPingHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "当前无网络连接，请检查网络设置！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }, 0);
            }
        }


        // The base implementation's return value sets how the system restarts this service.
        return super.onStartCommand(intent, 1, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PushLog.e("PushTrace", "NeoPushService onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Calls collapsePanels by reflection on the statusbar system service. If the method is missing
     * or the call is refused, the exception is only logged.
     */
    public void collapseStatusBar(Context context) {
        try {
            Object statusBar = context.getSystemService("statusbar");
            statusBar.getClass().getMethod("collapsePanels").invoke(statusBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binder handed to clients. It holds the service through a WeakReference, so the stub does not
     * keep a destroyed service reachable, and it returns null when the service is gone or
     * checkCaller rejects the package.
     */
    private class ServiceBinder extends IPushService.Stub {
        WeakReference serviceRef;

        ServiceBinder(NeoPushService service) {
            serviceRef = new WeakReference(service);
        }

        @Override
        public Bundle getPassthroughMessages(String packageName) {
            NeoPushService service = (NeoPushService) serviceRef.get();
            if (service != null && checkCaller(packageName)) {
                return service.getPassthroughMessageList(packageName);
            }
            return null;
        }

        @Override
        public Bundle getClickedMessage(long messageId, String packageName) {
            NeoPushService service = (NeoPushService) serviceRef.get();
            if (service != null && checkCaller(packageName)) {
                return service.getClickedMessage(packageName, messageId);
            }
            return null;
        }
    }

    /**
     * Runs on tickTimer's thread and only queues task 4, so the tick work itself runs on the
     * executor.
     */
    class TimeTickTask extends TimerTask {
        public void run() {
            runTask(4, Intent.ACTION_TIME_TICK);
        }
    }

    /**
     * Runs on pingTimer's thread. When ConnectionState allows a ping, the 8000 ms timeout is armed
     * and the ping marked outstanding before sending, so that pingSuccessHandler always finds both
     * to clear. When no ping is allowed, nothing new is scheduled, and the heartbeat waits until
     * another path restarts it.
     */
    class PingTask extends java.util.TimerTask {
        public void run() {
            if (ConnectionState.getInstance().isReadyToPing()) {
                Log.i("PushCore", "start ping by push time dis " + ConnectionState.getInstance().getCurrentInterval());
                pingTimeoutHandler.sendMessageDelayed(pingTimeoutHandler.obtainMessage(), 8000L);
                waitingPingResponse = true;
                NeoPushSocketManager.INSTANCE.sendPing(new PingMessage(NetworkState.getNetworkType(getApplicationContext())));
            }
        }
    }

    public class DownLoadBroadcastReceiver extends BroadcastReceiver {

        /**
         * API 28 and later install through InstallUtil. Older versions launch pm install with -r
         * to replace an existing app and -i naming the installer package, without waiting for the
         * process to finish. An IOException from either path is logged.
         */
        public void installApk(String filePath) {
            try {
                if (Build.VERSION.SDK_INT >= 28) {
                    InstallUtil.installPackage(NeoPushService.this.getApplicationContext(), filePath);
                } else {
                    String[] args = {"pm", "install", "-r", "-i", "cn.dradaria.neopush", filePath};
                    PushLog.e("NeoPushService", "installApk fielPath: " + filePath);
                    ProcessBuilder processBuilder = new ProcessBuilder(args);
                    processBuilder.start();
                }
            } catch (IOException e) {
                PushLog.e("NeoPushService", "installApk error");
                if (BuildConfig.isDebug()) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final long downloadId = intent.getLongExtra("extra_download_id", -1);
            NeoPushService.this.executor.execute(new Runnable() {
                public void run() {
                    try {
                        PushLog.e("NeoPushService", "myDownId: " + downloadId);
                        String filePath = (String) downloadPaths.get(downloadId);
                        if (!TextUtils.isEmpty(filePath)) {
                            downloadPaths.remove(downloadId);
                            PushLog.e("NeoPushService", "fielPath: " + filePath);
                            if (!TextUtils.isEmpty(filePath)) {
                                installApk(filePath);
                            }
                        }
                    } catch (Exception e) {
                        PushLog.e("NeoPushService", "installApk error");
                        if (BuildConfig.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
