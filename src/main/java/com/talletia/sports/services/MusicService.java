/*
 * Runs as a notification listener that forwards posted notifications and the current media player
 * state to a connected watch. Notification text goes through sendMessageToWatch onto a
 * TaskScheduler task. There, sendMessage applies preference switches, picks an alert type and
 * calls GTDeviceFunProxy.setMessageAlert. Media metadata, playback state and music-stream volume
 * changes all update the shared mCurMusicInfo and call sendInfo, which posts one debounced message
 * to a background HandlerThread that sends the info. mCurMusicInfo stays null until the first
 * metadata update, so volume and playback changes before then are not sent.
 */
package com.talletia.sports.services;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteController;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.GTDeviceFunProxy;
import com.talletia.sports.ble.tellavio.longConmand.MessageAlert;
import com.talletia.sports.ble.tellavio.longConmand.MusicInfo;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.WatchManager;

import java.util.Set;

/**
 * The RemoteController is built with this object as its listener, so the onClient callbacks below
 * arrive from the system's active media player.
 */
public class MusicService extends NotificationListenerService implements RemoteController.OnClientUpdateListener {

    public static final String TAG = "MusicService";
    private static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
    private RemoteController mRemoteController;
    private AudioManager audioManager;
    /**
     * The Message.what value the background handler reacts to; sendInfo removes and re-posts only
     * this kind.
     */
    private final int MSG_SEND_INFO = 1;
    /**
     * Delay in milliseconds for volume-triggered sends; each new volume broadcast within this
     * window replaces the pending send, so a quick series of changes produces one send.
     */
    private final int VOLUME_DELAY_TIME = 50;
    private HandlerThread mThread;
    /**
     * Bound to mThread, so sends to the device happen off the main thread; it is created in
     * onCreate, and sendInfo needs it to exist.
     */
    private Handler mHandler;
    /**
     * Last playback state seen; it starts at STATE_NONE, so any first state other than STATE_NONE
     * is applied.
     */
    private int mPlayState = PlaybackState.STATE_NONE;
    /**
     * Rebuilt on every metadata update and changed in place by the volume and playback callbacks;
     * the handler thread reads it when the message fires, so it sends the latest values rather
     * than those at posting time.
     */
    private MusicInfo mCurMusicInfo = null;
    private static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_NAME_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_NAME_WEIBO = "com.sina.weibo";
    private static final String PACKAGE_NAME_WEWORK = "com.tencent.wework"; // 企业微信


    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        registerRemoteController();
        registerBroadcast();

        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SEND_INFO) {
                    Log.d(TAG, "handleMessage sendMusicInfo");
                    // Checked when the message runs, not when it is posted, so turning music
                    // control off also drops sends already queued.
                    if(Utils.isMusicCtrlOn()) {
                        GTDeviceFunProxy.sendMusicInfo(mCurMusicInfo);
                    }
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Logs.d(TAG, "onListenerConnected");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // While no watch is connected nothing is forwarded or queued; the check runs on the
        // calling thread before any task is scheduled.
        if(!WatchManager.get().isWatchConnected()) {
            Logs.d(TAG, "onNotificationPosted no connected watch");
            return;
        }

        // This lowercased package name is what sendMessage matches against the package constants
        // and the stored app list.
        String id = sbn.getPackageName().toLowerCase();
        Bundle extras = sbn.getNotification().extras;
        Logs.d(TAG, "onNotificationPosted");
        CharSequence titleSeq = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence textSeq = extras.getCharSequence(Notification.EXTRA_TEXT);
        String notificationTitle = titleSeq == null ? null : titleSeq.toString();
        String notificationText = textSeq == null ? null : textSeq.toString();

        int notificationId = sbn.getId();
        String packageName = sbn.getPackageName();
        StringBuilder logBuilder = new StringBuilder()
                .append(" title = ").append(notificationTitle)
                .append(" content = ").append(notificationText)
                .append(" notification id = ").append(notificationId)
                .append(" package = ").append(packageName);
        // With both title and text present the two are joined by a newline, e.g. title A and text
        // B send A, newline, B; text alone is sent as is; a title without text sends nothing.
        if(!isEmpty(notificationTitle) && !isEmpty(notificationText)) {
            sendMessageToWatch(id, notificationTitle + "\n" + notificationText);
        }
        if(isEmpty(notificationTitle) && !isEmpty(notificationText)) {
            sendMessageToWatch(id, notificationText);
        }
        Logs.d(TAG, "onNotificationPosted  " + logBuilder.toString());
    }

    /**
     * Treats null, the empty string and the literal word null in any letter case as empty, so a
     * title that reads null is dropped.
     */
    public boolean isEmpty(String text) {
        return text == null || text.length() == 0 || "null".equalsIgnoreCase(text);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    public void registerRemoteController() {
        // Stays false if registration throws, because the exception is swallowed, and then the
        // artwork and sync setup is skipped.
        boolean isRegisterSuccess = false;
        mRemoteController = new RemoteController(this, this);
        try {
            isRegisterSuccess = ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                    .registerRemoteController(mRemoteController);
        } catch (Exception e) {

        }
        if (isRegisterSuccess) {
            try {
                // Artwork is requested at 100 by 100 pixels and position sync uses check mode; a
                // rejected argument is only printed and leaves the controller registered.
                mRemoteController.setArtworkConfiguration(100, 100);
                mRemoteController.setSynchronizationMode(RemoteController.POSITION_SYNCHRONIZATION_CHECK);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_VOLUME_CHANGED);
        // The broadcast is not filtered by stream, so any volume change rereads the music-stream
        // volume and schedules a send.
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(android.content.Context context, Intent intent) {
            if (ACTION_VOLUME_CHANGED.equals(intent.getAction())) {
                int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.d(TAG, "BroadcastReceiver currVolume = " + currVolume);
                // Before the first metadata update there is no info object, so the change is only
                // logged.
                if (mCurMusicInfo != null) {
                    mCurMusicInfo.setCurVol(currVolume);
                    sendInfo(VOLUME_DELAY_TIME);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Quitting the looper drops any send that is still pending.
        mThread.quit();
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.unregisterRemoteController(mRemoteController);
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onClientChange(boolean clearing) {

    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        Log.d(TAG, "onClientPlaybackStateUpdate state = " + state);
        handlePlaybackStateUpdate(state);
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {

    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        Log.d(TAG, "onClientPlaybackStateUpdate state = " + state + ",currentPosMs = " + currentPosMs);
        handlePlaybackStateUpdate(state);
    }

    private void handlePlaybackStateUpdate(int state) {
        // Both onClientPlaybackStateUpdate overloads feed into this method; a repeated identical
        // state is ignored and causes no resend.
        if (mPlayState == state) {
            return;
        }
        mPlayState = state;
        if (mCurMusicInfo != null) {
            // Only STATE_PLAYING maps to 1; every other state value becomes 0.
            int playbackState = 0;
            if (mPlayState == PlaybackState.STATE_PLAYING) {
                playbackState = 1;
            }
            mCurMusicInfo.setPlaybackState(playbackState);
            // Playback changes are sent at once, replacing any pending volume send.
            sendInfo(0);
        }
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        // Missing string fields default to the text null, which then shows up in the combined
        // name; for example, no artist and title Y give null——Y.
        String artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, "null");
        String albumTitle = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, "null");
        String title = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, "null");
        // Duration in milliseconds, or -1 when absent; the integer division below turns -1 into 0
        // seconds and 215000 into 215.
        Long duration = (Long) metadataEditor.getLong(MediaMetadataRetriever.METADATA_KEY_DURATION, -1);
        Log.d(TAG, "onClientMetadataUpdate artist:" + artist + "album:" + albumTitle + "title:" + title + "duration:" + duration);
        int playState = 0;
        if (mPlayState == PlaybackState.STATE_PLAYING) {
            playState = 1;
        }
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Replaces the shared object entirely, so earlier state carries over only through
        // mPlayState and the volumes freshly read just above.
        mCurMusicInfo = new MusicInfo(playState, 0, (int) (duration / 1000), artist + "——" + title, maxVol, curVol);
        Log.d(TAG, "onClientMetadataUpdate playState:" + playState + ", maxVol = " + maxVol + ", curVol = " + curVol);
        sendInfo(0);
    }

    private void sendInfo(int delayTime) {
        // Removing any queued send before posting debounces bursts, so only the last request
        // within the delay is sent.
        if (mHandler.hasMessages(MSG_SEND_INFO)) {
            mHandler.removeMessages(MSG_SEND_INFO);
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SEND_INFO), delayTime);
    }

    private void sendMessageToWatch(String packageName, String content) {
        // Preferences are read and the alert is sent on a TaskScheduler task, which keeps the
        // listener callback short.
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                sendMessage(packageName, content);
            }
        });

    }

    private void sendMessage(String packageName, String content) {
        // Four preferences decide forwarding: the allowed app set, a calendar switch, a master
        // notify switch and a screen-off-only switch; the set is null when it was never stored.
        Set<String> pkgList = SharedPreferencesManager.getStringSet("preference_notify_app_list", null);
        boolean smsCalendarSwitch = SharedPreferencesManager.getBoolean("preference_calendar_notification", false);
        boolean smsSwitch = SharedPreferencesManager.getBoolean("preference_notify_switch", false);
        boolean screenOff = SharedPreferencesManager.getBoolean("preference_off_screen_notify_switch", false);

        Logs.d(TAG, "packageName = " + packageName + "  calendarNotificationEnable = " + smsCalendarSwitch);
        // Calendar alerts are checked first, so they skip the screen-on check, the master switch
        // and the app list; any package whose name contains calendar qualifies.
        if (packageName.toLowerCase().contains("calendar") && smsCalendarSwitch) {
            MessageAlert messageAlert = new MessageAlert(false, false, true,
                    null, null, content);
            // message type 12: calendar
            messageAlert.setType(MessageAlert.TYPE_CALENDAR);
            GTDeviceFunProxy.setMessageAlert(messageAlert);
            return;
        }

        // With screen-off-only enabled, nothing except calendar alerts is forwarded while the
        // screen is interactive.
        if(screenOff && isScreenOn()) {
            Logs.d(TAG, "sendMessage screenOffOnly now screen is on");
            return;
        }

        if(smsSwitch && shouldSendMessage(packageName, pkgList)) {
            Logs.d(TAG, "do send message create messageAlert packageName = " + packageName + " message = " + content);
            MessageAlert messageAlert = new MessageAlert(false, false, true,
                    null, null, content);
            // message type on the watch depends on the source app
            switch (packageName) {
                case PACKAGE_NAME_QQ:
                    messageAlert.setType(MessageAlert.TYPE_QQ);
                    break;
                case PACKAGE_NAME_WECHAT:
                case PACKAGE_NAME_WEWORK:
                    messageAlert.setType(MessageAlert.TYPE_WECHAT);
                    break;
                case PACKAGE_NAME_WEIBO:
                    messageAlert.setType(MessageAlert.TYPE_WEIBO);
                    break;
                default:
                    messageAlert.setType(MessageAlert.TYPE_MMS);
                    break;
            }
            GTDeviceFunProxy.setMessageAlert(messageAlert);
        }
    }

    private boolean shouldSendMessage(String packageName, Set<String> pkgList) {
        // Direct membership wins; otherwise a PACKAGE_NAME_WECHAT notification is also allowed
        // when PACKAGE_NAME_WEWORK is in the set. A null set allows nothing.
        if(pkgList != null && pkgList.contains(packageName)) {
            return true;
        } else if(PACKAGE_NAME_WECHAT.equalsIgnoreCase(packageName) && pkgList != null) {
            return pkgList.contains(PACKAGE_NAME_WEWORK);
        } else {
            return false;
        }
    }

    private boolean isScreenOn() {
        // Without the application context this returns false, so the screen-off-only filter then
        // lets messages through.
        Context context = SportsApplication.sAppContext;
        if (context != null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isInteractive();
        }
        return false;
    }

}
