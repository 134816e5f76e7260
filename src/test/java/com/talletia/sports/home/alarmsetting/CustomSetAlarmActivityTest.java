/*
 * Opens the repeat-day picker with no days chosen, checks that saving is only allowed once a day
 * is ticked, and reads the mask the activity returns with RESULT_OK as it finishes.
 */
package com.talletia.sports.home.alarmsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.talletia.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomSetAlarmActivityTest {

    @Test
    public void picksRepeatDaysAndReturnsThem() {
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), CustomSetAlarmActivity.class)
                .putExtra("daysOfweek", 0);
        CustomSetAlarmActivity activity = Robolectric.buildActivity(CustomSetAlarmActivity.class, start)
                .setup().get();
        Button save = activity.findViewById(R.id.button2);
        // With daysOfweek 0 nothing is ticked, so the save button must start disabled.
        assertFalse(save.isEnabled());

        ListView list = activity.findViewById(android.R.id.list);
        shadowOf(list).performItemClick(0);  // Monday
        shadowOf(list).performItemClick(4);  // Friday
        assertTrue(save.isEnabled());
        save.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Monday at position 0 sets bit 0 and Friday at position 4 sets bit 4, so the returned
        // mask is 1 + 16 = 17.
        assertEquals(17, shadow.getResultIntent().getIntExtra("daysOfweek", -1));
    }
}
