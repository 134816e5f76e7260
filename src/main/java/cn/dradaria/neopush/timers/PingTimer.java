/*
 * Schedules the push client's wake-up alarms through AlarmManager. One is a one-shot exact ping
 * alarm that broadcasts PING_TIMER to this package. The other is a daily repeating alarm that
 * broadcasts MORNING_WAKEUP shortly after 6 a.m. Each start method cancels the matching
 * PendingIntent before setting it again, so repeated calls leave a single alarm. The enum's single
 * constant serves as the shared instance.
 */
package cn.dradaria.neopush.timers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.dradaria.neopush.commons.PushLog;

import java.util.Calendar;

import config.ConfigManager;

public enum PingTimer {
    INSTACE;


    /**
     * 清晨唤醒的时间间隔
     */
    private static long INTERVAL_A_DAY =24 * 60 * 60 * 1000;
  

    /**
     * isReping selects the reping interval instead of the normal ping interval. Both come from
     * ConfigManager in seconds and are scaled to milliseconds, e.g. 240 becomes 240,000 ms. The
     * alarm is one-shot, so this method has to be called again after each firing to keep pinging.
     */
    public void startPingAlarm(Context mContext,boolean isReping) {
        Context context = mContext;
        long interval =ConfigManager.getInstance().getPingInterval(context)*1000L;
        if(isReping){
            interval =ConfigManager.getInstance().getRepingInterval(context)*1000L;
        }
        PushLog.info("zpy","PingTimer startPingAlarm="+context.getPackageName()+";interval "+interval);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("cn.dradaria.neopush.PING_TIMER");
        intent.setPackage(context.getPackageName());
        // Request code 0 plus the same action and package identify one PendingIntent. That shared
        // identity is what lets cancel, here and in stopPingAlarm, remove the earlier alarm.
        PendingIntent pendingIntent =PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        // A zero or negative interval only cancels, which switches pinging off.
        if (interval> 0) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() +interval ,pendingIntent);
        }
    }
    public void stopPingAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("cn.dradaria.neopush.PING_TIMER");
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent =PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }
    public void startRepingCheckAlarm(Context context) {
        PushLog.info("zpy","PongTimer startRepingCheckAlarm="+context.getPackageName());
    }
    public void stopRepingCheckAlarm(Context context) {

    }

    public void startMorningCall(Context context) {
        PushLog.info("zpy","PongTimer startMorningCall="+context.getPackageName());
        // FLAG_CANCEL_CURRENT drops any existing PendingIntent for this intent and creates a new
        // one.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0,new Intent("cn.dradaria.neopush.MORNING_WAKEUP"), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The start time is set to today at 06:mm:01.000. If that moment has already passed,
        // AlarmManager fires the first alarm at once and then repeats every 86,400,000 ms.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        calendar.set(Calendar.MINUTE, (int) (Math.random()*15));//首次响铃是6点0至14分之间的任意时刻
        calendar.set(Calendar.SECOND,1);

        calendar.set(Calendar.MILLISECOND, 0);
        am.cancel(operation);
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),INTERVAL_A_DAY, operation);
    }
    public void stopMorningCall(Context context) {
        PushLog.info("zpy","PongTimer stopMorningCall="+context.getPackageName());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 与startMorningCall中的Intent一致，才能取消该闹钟
        Intent intent = new Intent("cn.dradaria.neopush.MORNING_WAKEUP");
        PendingIntent pendingIntent =PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }
}
