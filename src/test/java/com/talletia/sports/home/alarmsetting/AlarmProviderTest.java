package com.talletia.sports.home.alarmsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.talletia.sports.home.alarmsetting.provider.AlarmInstance;
import com.talletia.sports.home.alarmsetting.provider.AlarmProvider;
import com.talletia.sports.home.alarmsetting.provider.DaysOfWeek;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmProviderTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void provider() {
        Robolectric.setupContentProvider(AlarmProvider.class, "com.talletia.sports");
    }

    @Test
    public void addsSavesListsAndDeletesAnAlarm() {
        Uri uri = Alarms.addAlarm(app.getContentResolver(), app);
        int id = Integer.parseInt(uri.getPathSegments().get(1));
        AlarmInstance alarm = AlarmCursor.getAlarmInstance(app.getContentResolver(), id);
        assertNotNull(alarm);
        alarm.setEnabled(true);
        alarm.setHour(6);
        alarm.setMinutes(45);
        alarm.setDaysOfWeek(new DaysOfWeek(5));
        Alarms.setAlarm(app, alarm, false);

        try (Cursor c = AlarmCursor.getAlarmCursorForUI(app.getContentResolver())) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(6, c.getInt(1));
            assertEquals(45, c.getInt(2));
            assertEquals(5, c.getInt(3));
            assertEquals(1, c.getInt(5));
        }
        assertEquals(1, AlarmCursor.getUserAlarmOnCursorNum(app.getContentResolver()));

        Alarms.deleteAlarm(app, id);
        try (Cursor c = AlarmCursor.getAlarmsCursor(app.getContentResolver())) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void repeatDaysReadMondayFirst() {
        assertEquals("Mon, Wed", new DaysOfWeek(5).toString(app, false, false, 1));
        assertEquals("Every day", new DaysOfWeek(127).toString(app, false, false, 1));
        assertEquals("Once (tomorrow)", new DaysOfWeek(0).toString(app, false, false, 1));
    }
}
