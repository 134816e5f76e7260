/*
 * Saves an alarm and reports the result with toasts. saveAlarm hands the alarm to Alarms.setAlarm
 * and shows a no-space message if that throws. On success, for an enabled alarm with the toast
 * flag set, it calls popAlarmSetToast, which builds the time-until-alarm text through
 * TimeStrUtils.formatToast.
 */
package com.talletia.sports.home.alarmsetting.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import com.talletia.sports.R;
import com.talletia.sports.home.alarmsetting.Alarms;
import com.talletia.sports.home.alarmsetting.provider.AlarmInstance;
import com.talletia.sports.home.alarmsetting.provider.DaysOfWeek;
import com.talletia.sports.home.alarmsetting.widget.ToastMaster;

public final class SetAlarmActivityUtils {
    private SetAlarmActivityUtils() {
    }

    public static void popAlarmSetToast(Context context, int hour, int minute, DaysOfWeek daysOfWeek, boolean isWorkingDay) {
        String toastText = TimeStrUtils.formatToast(context, hour, minute, daysOfWeek, isWorkingDay);
        // During a monkey test run, the toast is made with the application context instead of the
        // caller's context. Otherwise both branches match: each registers the toast with
        // ToastMaster and shifts it vertically by the toast_offset_y dimension.
        if (ActivityManager.isUserAMonkey()) {
            Toast toast = Toast.makeText(context.getApplicationContext(), toastText, Toast.LENGTH_LONG);
            ToastMaster.setToast(toast);
            toast.setGravity(toast.getGravity(), 0, context.getResources().getDimensionPixelSize(R.dimen.toast_offset_y));
            toast.show();
        } else {
            Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
            ToastMaster.setToast(toast);
            toast.setGravity(toast.getGravity(), 0, context.getResources().getDimensionPixelSize(R.dimen.toast_offset_y));
            toast.show();
        }
    }

    public static void saveAlarm(Context context, boolean toast, AlarmInstance alarm, boolean isWorkingDay) {
        Logging.e("saveAlarm " + 
                "id" + alarm.getIdx() + 
                "|enabled:" + alarm.isEnabled() + 
                "|time:" + alarm.getHour() + " " + alarm.getMinutes() +
                "|vibe:" + alarm.isVibrate());

        try {
            Alarms.setAlarm(context, alarm, isWorkingDay);
        } catch (Exception e) {
            Logging.e("Error SetAlarmActivity saveAlarm ");
            if (ActivityManager.isUserAMonkey()) {
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.nospace), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, context.getString(R.string.nospace), Toast.LENGTH_LONG).show();
            }
            return;
        }

        // A disabled alarm, or a false toast flag, saves without a confirmation toast.
        if (alarm.isEnabled() && toast) {
            popAlarmSetToast(context, alarm.getHour(), alarm.getMinutes(), alarm.getDaysOfWeek(), false);
        }
    }
}
