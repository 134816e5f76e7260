package com.talletia.sports.home.alarmsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.mifavor.widget.TimePickerZTE;
import com.talletia.sports.R;
import com.talletia.sports.home.alarmsetting.provider.AlarmColumns;
import com.talletia.sports.home.alarmsetting.provider.AlarmProvider;
import com.talletia.sports.home.alarmsetting.provider.DaysOfWeek;
import com.talletia.sports.home.alarmsetting.utils.TimeStrUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class SetAlarmActivityTest {

    @Test
    public void addsAnAlarmAndSendsItToTheWatch() {
        Application app = ApplicationProvider.getApplicationContext();
        WatchStandIn.freshApp();
        WatchStandIn watch = WatchStandIn.plugIn().connectFromApp();
        // A while later: the first sync's reply callbacks have timed out.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        WatchStandIn.settle();
        // The provider must be registered before the list screen queries it.
        Robolectric.setupContentProvider(AlarmProvider.class, "com.talletia.sports");

        // A phone with free storage: the list's add button opens the editor for a new alarm.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        AlarmClockFragment list = Robolectric.buildActivity(AlarmClockFragment.class).setup().get();
        WatchStandIn.settle();
        list.findViewById(R.id.add_button).performClick();
        // The add button only records a started intent; the editor is built here from that same
        // intent.
        Intent add = shadowOf(list).getNextStartedActivity();
        SetAlarmActivity activity = Robolectric.buildActivity(SetAlarmActivity.class, add).setup().get();

        TimePickerZTE picker = activity.findViewById(R.id.time_picker);
        picker.setHour(6);
        picker.setMinute(45);
        ListView prefs = activity.findViewById(android.R.id.list);
        shadowOf(prefs).performItemClick(1);  // repeat
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choices.getListView()).performItemClick(3);  // custom: the day after tomorrow alone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The custom choice starts the day picker rather than setting the days itself.
        Intent custom = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomSetAlarmActivity.class.getName(), custom.getComponent().getClassName());
        // getValue runs from 1 for Monday to 7 for Sunday, so subtracting 1 gives the DaysOfWeek
        // bit index; if the date two days ahead is a Wednesday, day is 2 and the mask 1 << 2 is 4.
        int day = LocalDate.now().plusDays(2).getDayOfWeek().getValue() - 1;
        // Stands in for the day picker returning OK with only that one bit set.
        shadowOf(activity).receiveResult(custom, Activity.RESULT_OK, new Intent().putExtra("daysOfweek", 1 << day));
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text comes from the app's own formatter, so the check is on the time and
        // days the editor holds, not on fixed wording.
        assertEquals(TimeStrUtils.formatToastByStringId(R.string.alarm_set_2, app, 6, 45, new DaysOfWeek(1 << day), false),
                ((TextView) activity.findViewById(R.id.next_alarm)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_done);
        WatchStandIn.settle();
        // The clock moves 100 ms between two settles so that work left waiting by the first settle
        // runs before the provider and the watch are checked.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        WatchStandIn.settle();

        try (Cursor c = AlarmCursor.getAlarmsCursor(app.getContentResolver())) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(6, c.getInt(AlarmColumns.ALARM_HOUR_INDEX));
            assertEquals(45, c.getInt(AlarmColumns.ALARM_MINUTES_INDEX));
            assertEquals(1 << day, c.getInt(AlarmColumns.ALARM_DAYS_OF_WEEK_INDEX));
            assertEquals(1, c.getInt(AlarmColumns.ALARM_ENABLED_INDEX));
        }
        // Only the last byte is computed: 1 with the day bit moved one place up, so day 2 gives 1
        // | 8 = 9 and the text ends in 09.
        assertTrue(watch.lastCommand("33DAADDAAD018F000E").contains(String.format("0A015500062D%02X", 1 | 2 << day)));
    }

    @Test
    public void refusesAnEleventhAlarm() {
        Application app = ApplicationProvider.getApplicationContext();
        Robolectric.setupContentProvider(AlarmProvider.class, "com.talletia.sports");
        for (int i = 0; i < 10; i++) {
            Alarms.addAlarm(app.getContentResolver(), app);
        }
        // Another app asks for a new alarm by the action.
        Intent add = new Intent("zte.mfv.intent.action.addalarm").setPackage(app.getPackageName());
        // Resolves the action to the declared activity and sets it as the component, so the editor
        // gets the intent another app would send.
        add.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(add, 0).activityInfo.name));
        // Only create runs, since the editor is expected to finish during creation once ten alarms
        // exist.
        SetAlarmActivity activity = Robolectric.buildActivity(SetAlarmActivity.class, add).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.alarm_num_reached), ShadowToast.getTextOfLatestToast());
    }
}
