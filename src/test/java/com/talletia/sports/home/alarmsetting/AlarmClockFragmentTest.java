package com.talletia.sports.home.alarmsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.home.alarmsetting.provider.AlarmColumns;
import com.talletia.sports.home.alarmsetting.provider.AlarmProvider;
import com.talletia.sports.watch.WatchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlarmClockFragmentTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void listsSwitchesAndDeletesTheWatchAlarms() {
        WatchStandIn watch = boundWatch();
        // Registers the provider under this authority so that resolver calls on
        // AlarmColumns.CONTENT_URI reach it; this must come before addAlarm.
        Robolectric.setupContentProvider(AlarmProvider.class, "com.talletia.sports");
        // Two alarms, on the watch too (the watch's slots follow the time order, not the rows').
        addAlarm(21, 5, 0, "Exercise", 5);
        // Days 31 sets bits 0 to 4, Monday through Friday, which is the text the first row is
        // expected to show.
        addAlarm(7, 30, 31, "Wake up", 10);
        WatchManager.get().sendAlarmToWatch(app);
        WatchStandIn.settle();

        // The device tab opens the list by its action.
        Intent open = new Intent("com.talletia.sports.home.alarmsetting.AlarmClockFragment")
                .setPackage(app.getPackageName());
        // Fails unless an activity declared for this package answers the action.
        assertNotNull(app.getPackageManager().resolveActivity(open, 0));
        AlarmClockFragment activity = Robolectric.buildActivity(AlarmClockFragment.class, open).setup().get();
        WatchStandIn.settle();
        ListView list = activity.findViewById(R.id.alarms_list);
        // The assertions expect the 7:30 alarm, inserted second, in the first row, so the list
        // goes by time and not by insertion order.
        View first = list.getChildAt(0);
        assertEquals("7:30", ((TextView) first.findViewById(R.id.timeDisplay)).getText().toString());
        assertEquals("Mon, Tue, Wed, Thu, Fri",
                ((TextView) first.findViewById(R.id.daysOfWeek)).getText().toString());
        assertEquals("Wake up", ((TextView) first.findViewById(R.id.alarmName)).getText().toString());
        // Read back from the watch, each alarm keeps its label and snooze.
        assertEquals("Wake up", rowOf(7, "name"));
        assertEquals("10", rowOf(7, "snooze"));

        // Switch 7:30 off: the provider keeps it disabled and the watch gets all alarms, slot 1
        // holding 07:30 with its switch bit clear and Monday to Friday set.
        first.findViewById(R.id.alarmButton).performClick();
        WatchStandIn.settle();
        assertEquals("0", rowOf(7, "enabled"));
        assertTrue(watch.lastCommand("33DAADDAAD018F000E").contains("0A015500071E3E"));

        // Long-press 21:05 and delete it.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // The long press above targets position 1, the 21:05 row given that time order, and is
        // fired through the listener directly; this button and the dialog's OK then delete it.
        activity.findViewById(R.id.button2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WatchStandIn.settle();
        try (Cursor c = AlarmCursor.getAlarmsCursor(app.getContentResolver())) {
            assertEquals(1, c.getCount());
        }
        // getAdapter returns a wrapper whose count includes the footer views, so they are
        // subtracted to count the alarms alone.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The expected text starts with the fragment checked after the switch, so the command sent
        // after the delete still carries the disabled 7:30 alarm.
        assertTrue(watch.lastCommand("33DAADDAAD018F000E").contains("0A015500071E3E0000000000000002AA"));

        // With no local rows (another phone), the list reads the alarms back from the watch.
        app.getContentResolver().delete(AlarmColumns.CONTENT_URI, null, null);
        AlarmClockFragment again = Robolectric.buildActivity(AlarmClockFragment.class).setup().get();
        WatchStandIn.settle();
        ListView read = again.findViewById(R.id.alarms_list);
        // Gives the read-back from the watch time to finish before the rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, read.getAdapter().getCount() - read.getFooterViewsCount());
        assertEquals("7:30", ((TextView) read.getChildAt(0).findViewById(R.id.timeDisplay)).getText().toString());
        // The provider was emptied before this screen opened, so this disabled state can only have
        // come back from the watch.
        assertEquals("0", rowOf(7, "enabled"));
    }

    private WatchStandIn boundWatch() {
        WatchStandIn.freshApp();
        WatchStandIn watch = WatchStandIn.plugIn().connectFromApp();
        // A while later: the first sync's reply callbacks have timed out.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        WatchStandIn.settle();
        assertTrue(watch.isBound());
        return watch;
    }

    /**
     * Inserts one enabled alarm row; flip is 0 for an alarm with no repeat days and 1 otherwise,
     * so 21:05 gets 0 and 7:30 gets 1.
     */
    private void addAlarm(int hour, int minutes, int days, String name, int snooze) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("snooze", snooze);
        values.put("hour", hour);
        values.put("minutes", minutes);
        values.put("daysofweek", days);
        values.put("enabled", 1);
        values.put("flip", days == 0 ? 0 : 1);
        app.getContentResolver().insert(AlarmColumns.CONTENT_URI, values);
    }

    /**
     * Returns one column of the row with this hour as a string; the alarms have hours 7 and 21, so
     * the hour picks one row, and try-with-resources closes the cursor.
     */
    private String rowOf(int hour, String column) {
        try (Cursor c = app.getContentResolver().query(AlarmColumns.CONTENT_URI, null,
                "hour = ?", new String[] {String.valueOf(hour)}, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }
}
