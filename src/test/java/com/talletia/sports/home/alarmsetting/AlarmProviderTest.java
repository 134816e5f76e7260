/*
 * Checks how a DaysOfWeek bit mask reads as text, with bit 0 as Monday.
 */
package com.talletia.sports.home.alarmsetting;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.talletia.sports.home.alarmsetting.provider.DaysOfWeek;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmProviderTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void repeatDaysReadMondayFirst() {
        // 5 sets bits 0 and 2, Monday and Wednesday; 127 sets all seven bits; 0 sets none and
        // reads as a one-off alarm.
        assertEquals("Mon, Wed", new DaysOfWeek(5).toString(app, false, false, 1));
        assertEquals("Every day", new DaysOfWeek(127).toString(app, false, false, 1));
        assertEquals("Once (tomorrow)", new DaysOfWeek(0).toString(app, false, false, 1));
    }
}
