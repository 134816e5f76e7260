/*
 * Forwards posted notifications to the watch through GTDeviceFunProxy.setMessageAlert, using the
 * same preference switches as MusicService with fewer steps. onNotificationPosted lowercases the
 * package name and passes it, with the notification title as content, straight to senMessage on
 * the calling thread. No watch-connection check or background task comes in between. senMessage
 * handles calendar packages first, then the screen-off-only switch, then the master switch and app
 * list.
 */
package com.talletia.sports.services;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.GTDeviceFunProxy;
import com.talletia.sports.ble.tellavio.longConmand.MessageAlert;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;

import java.util.Set;

public class NotificationService extends NotificationListenerService {

    private static final String TAG = "NotificationService";
    private static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_NAME_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_NAME_WEIBO = "com.sina.weibo";

    @Override
    public void onListenerConnected() {
        Logs.d(TAG, "onListenerConnected");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        // This lowercased name is used for every package comparison in senMessage.
        String id = sbn.getPackageName().toLowerCase();
        Bundle extras = sbn.getNotification().extras;
        Logs.d(TAG, "onNotificationPosted");
        CharSequence titleSeq = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence textSeq = extras.getCharSequence(Notification.EXTRA_TEXT);
        String notificationTitle = titleSeq == null ? null : titleSeq.toString();
        String notificationText = textSeq == null ? null : textSeq.toString();
        int notificationId = sbn.getId();
        String packageName = sbn.getPackageName();
        // Only the title is passed as alert content, and a null title is passed through unchanged;
        // the text is read only for logging.
        senMessage(id, notificationTitle);
        Logs.d(TAG, "onNotificationPosted  "
                + " title = " + notificationTitle
                + " content = " + notificationText
                + " notification id = " + notificationId
                + " package = " + packageName);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Logs.d(TAG, "onNotificationRemoved");

    }

    private void  senMessage(String packageName, String content) {
        Set<String> pkgList = SharedPreferencesManager.getStringSet("preference_notify_app_list", null);
        boolean smsCalendarSwitch = SharedPreferencesManager.getBoolean("preference_calendar_notification", false);
        boolean smsSwitch = SharedPreferencesManager.getBoolean("preference_notify_switch", false);
        boolean screenOff = SharedPreferencesManager.getBoolean("preference_off_screen_notify_switch", false);

        // Any package name containing calendar is sent with TYPE_CALENDAR whenever its switch is
        // on, ahead of the screen and app-list checks.
        if (packageName.toLowerCase().contains("calendar") && smsCalendarSwitch) {
            MessageAlert messageAlert = new MessageAlert(false, false, true,
                    null, null, content);
            // message type 12: calendar
            messageAlert.setType(MessageAlert.TYPE_CALENDAR);
            GTDeviceFunProxy.setMessageAlert(messageAlert);
            return;
        }

        // Screen-off-only mode drops non-calendar alerts while the screen is interactive.
        if(screenOff && isScreenOn()) {
            return;
        }

        // Unlike MusicService, only exact membership in the stored set counts here; a null set
        // blocks everything.
        if (smsSwitch && (pkgList != null) && (pkgList.contains(packageName))) {
            MessageAlert messageAlert = new MessageAlert(false, false, true,
                    null, null, content);
            // message type on the watch depends on the source app
            switch (packageName) {
                case PACKAGE_NAME_QQ:
                    messageAlert.setType(MessageAlert.TYPE_QQ);
                    break;
                case PACKAGE_NAME_WECHAT:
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

    private boolean isScreenOn() {
        // Returns false when the application context is unset, so screen-off-only mode never
        // blocks in that case.
        Context context = SportsApplication.sAppContext;
        if (context != null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isInteractive();
        }
        return false;
    }
}
