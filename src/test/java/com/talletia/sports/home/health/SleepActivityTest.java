/*
 * Syncs one night of sleep from WatchStandIn and reads SleepActivity's day page, then its week
 * page after tapping segment 1. Each time is shown as separate hour and minute TextViews, which
 * the test joins with a colon. With a single night, the week average must equal that night's
 * values.
 */
package com.talletia.sports.home.health;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The sleep screen: the day page shows last night's stages, the week page their averages. */
@RunWith(RobolectricTestRunner.class)
public class SleepActivityTest {

    @Test
    public void theDayAndWeekPagesShowTheSyncedNight() {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("sleeper");
        // light 120, deep 90, REM 30, awake 10 minutes
        WatchStandIn.plugIn().sleep(LocalDate.now(), 7, 30, 2, 120, 3, 90, 4, 30, 1, 10).connectFromApp();

        SleepActivity activity = Robolectric.buildActivity(SleepActivity.class).setup().get();
        WatchStandIn.settle();
        View day = activity.mList.get(0).getView();
        // Total 120 + 90 + 30 + 10 = 250 minutes = 4:10, so the awake minutes count towards the
        // total.
        assertEquals("4:10", text(day, R.id.sleep_hours) + ":" + text(day, R.id.sleep_minutes));
        // 90 deep minutes show as 1:30.
        assertEquals("1:30", text(day, R.id.deep_sleep_hour_value) + ":" + text(day, R.id.deep_sleep_minute_value));
        assertEquals("0:10", text(day, R.id.sleep_awake_hour_value) + ":" + text(day, R.id.sleep_awake_minute_value));

        ((ViewGroup) activity.findViewById(R.id.segment_selector)).getChildAt(1).performClick();
        WatchStandIn.settle();
        // The week page is mList index 1, matching segment child 1.
        View week = activity.mList.get(1).getView();
        // The label is the type_average string formatted with the week label, followed by the full
        // deep-sleep name.
        assertEquals(activity.getString(R.string.type_average, activity.getString(R.string.week_label))
                + activity.getString(R.string.sleep_deep_sleep_full), text(week, R.id.deep_sleep_label));
        // Only one night has data, yet the average is still 4:10, not that night spread over seven
        // days.
        assertEquals("4:10", text(week, R.id.sleep_hours) + ":" + text(week, R.id.sleep_minutes));
        // Minutes are not zero-padded: 120 light minutes show as "2" and "0".
        assertEquals("2:0", text(week, R.id.sleep_shallow_hour_value) + ":" + text(week, R.id.sleep_shallow_minute_value));
        assertEquals("0:10", text(week, R.id.sleep_awake_hour_value) + ":" + text(week, R.id.sleep_awake_minute_value));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
