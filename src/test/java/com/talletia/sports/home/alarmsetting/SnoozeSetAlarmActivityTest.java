/*
 * Checks the snooze-length list: it opens with the stored length checked, a tap moves the single
 * check to another row, and the choice is written back to the Alarming preferences by the time the
 * screen pauses.
 */
package com.talletia.sports.home.alarmsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.test.core.app.ApplicationProvider;

import com.talletia.sports.R;
import com.talletia.sports.home.alarmsetting.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SnoozeSetAlarmActivityTest {

    @Test
    public void choosesOneSnoozeDurationAndStoresIt() {
        Application app = ApplicationProvider.getApplicationContext();
        // Stores 10 minutes first; the list must then open with position 1 checked.
        Utils.getSharedPreferences(app, "Alarming").edit().putInt("Soonze_duration", 10).commit();
        ActivityController<SnoozeSetAlarmActivity> controller =
                Robolectric.buildActivity(SnoozeSetAlarmActivity.class).setup();
        ListView list = controller.get().findViewById(android.R.id.list);
        assertTrue(radio(list, 1).isChecked());

        shadowOf(list).performItemClick(3);  // 20 minutes
        assertTrue(radio(list, 3).isChecked());
        assertFalse(radio(list, 1).isChecked());

        // The new length is read only after pause, so it must be saved by then.
        controller.pause();
        assertEquals(20, Utils.getSharedPreferences(app, "Alarming").getInt("Soonze_duration", 0));
    }

    /**
     * getChildAt counts from the first visible row, so the first visible position is subtracted to
     * reach the row for an adapter position.
     */
    private static RadioButton radio(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.snooze_radio);
    }
}
