/*
 * Checks the sport record list and a record's detail for a run synced by WatchStandIn with a
 * three-point track. The list's summary must show the exercise time and calories. Clicking the
 * first record must start StepRecordActivity, whose screen shows the step count and a visible map
 * centred on the first track point. offMain is also used by the calorie and menstrual tests for
 * database work.
 */
package com.talletia.sports.home.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.baidu.mapapi.map.MapView;
import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.health.step.StepRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The sport records: the list of what the watch recorded, and a record's track on the map. */
@RunWith(RobolectricTestRunner.class)
public class SportsRecordActivityTest {


    /** Room refuses the main thread, which is the test's thread here. */
    static <T> T offMain(Callable<T> work) throws Exception {
        // Each call makes a new single-thread executor and blocks on get. A failure inside work
        // comes back as an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void aRecordFromTheWatchOpensWithItsTrackOnTheMap() throws Exception {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("runner");
        // The track is three latitude and longitude pairs, from 22.540, 113.950 to 22.542,
        // 113.952.
        WatchStandIn.plugIn()
                .sportRecord(LocalDateTime.now().minusHours(2), 0x30, 3000, 1800, 150, 2400, 130, 160)
                .track(22.540, 113.950, 22.541, 113.951, 22.542, 113.952)
                .connectFromApp();

        SportsRecordActivity list = Robolectric.buildActivity(SportsRecordActivity.class).setup().get();
        WatchStandIn.settle();
        assertEquals("30", ((TextView) list.findViewById(R.id.exercise_time_data)).getText().toString());
        assertEquals("150", ((TextView) list.findViewById(R.id.calories_data)).getText().toString());
        ListView records = list.findViewById(R.id.sport_record_list);
        // Position 0 is the only record synced, so the intent read next belongs to it.
        records.performItemClick(null, 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(StepRecordActivity.class.getName(), opened.getComponent().getClassName());

        // The detail screen is built from the started intent, so the extras the list set reach it.
        StepRecordActivity detail = Robolectric.buildActivity(StepRecordActivity.class, opened).setup().get();
        WatchStandIn.settle();
        // The step count shown on the detail page is the 3000 passed to sportRecord.
        assertEquals("3000", ((TextView) detail.findViewById(R.id.text_step_number)).getText().toString());
        MapView map = detail.findViewById(R.id.mapview);
        assertEquals(View.VISIBLE, map.getVisibility());
        // record_bg must be gone when the map is shown, so the two never show together.
        assertEquals(View.GONE, detail.findViewById(R.id.record_bg).getVisibility());
        // The map centres on the track's first point.
        assertEquals(22.54, map.getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals(113.95, map.getMap().getMapStatus().target.longitude, 1e-9);
    }
}
