package com.talletia.sports.home.sport;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;


import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;

/** The sport records by period: this week's page totals the week's workouts. */
@RunWith(RobolectricTestRunner.class)
public class HomeSportsRecordActivityTest {


    @Test
    public void thisWeeksPageTotalsTheWorkouts() {
        HomeSportsRecordActivity activity = openWithWorkoutOf(150);
        // 30 is the run's 1800 seconds counted in minutes.
        assertEquals("30", ((TextView) activity.findViewById(R.id.top_value)).getText().toString());
        activity.findViewById(R.id.ll_calorie).performClick();
        assertEquals("150", ((TextView) activity.findViewById(R.id.top_value)).getText().toString());
    }

    @Test
    public void aWorkoutWithoutCaloriesShowsZeroCalories() {
        HomeSportsRecordActivity activity = openWithWorkoutOf(0);
        activity.findViewById(R.id.ll_calorie).performClick();
        // A run of zero calories must still show "0" rather than an empty value.
        assertEquals("0", ((TextView) activity.findViewById(R.id.top_value)).getText().toString());
    }

    /** Opens the records after the watch synced one 30-minute run of these calories today. */
    private static HomeSportsRecordActivity openWithWorkoutOf(int calories) {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("athlete");
        WatchStandIn.plugIn()
                .sportRecord(LocalDateTime.now().minusHours(3), 0x30, 3000, 1800, calories, 2400, 130, 160)
                .connectFromApp();
        HomeSportsRecordActivity activity = Robolectric.buildActivity(HomeSportsRecordActivity.class).setup().get();
        WatchStandIn.settle();
        return activity;
    }
}
