package com.talletia.sports.home.worldclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.utils.net.entity.TimezoneData;
import com.talletia.sports.watch.source.BloodOxygenRepository;
import com.yc.nadalsdk.bean.WorldClockInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorldClockActivityTest {

    @Test
    public void citiesChosenInTheListAreAddedToTheWatchsWorldClock() {
        // Starts from an empty world clock, so the empty view shows and the count below is exactly
        // five.
        BloodOxygenRepository.instance.setWorldClocks(new ArrayList<>());
        ActivityController<WorldClockActivity> screen = Robolectric.buildActivity(WorldClockActivity.class).setup();
        WorldClockActivity activity = screen.get();
        WatchStandIn.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());

        // Each city is chosen in the city list; the world clock then resumes and reads the watch's.
        String[][] cities = {{"东京", "Tokyo", "9"}, {"巴黎", "Paris", "1"}, {"利马", "Lima", "-5"},
                {"开罗", "Cairo", "2"}, {"悉尼", "Sydney", "10"}};
        for (String[] city : cities) {
            activity.findViewById(R.id.add_button).performClick();
            ShadowActivity.IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(TimeZoneListActivity.class.getName(), list.intent.getComponent().getClassName());
            // The result is delivered while the screen is stopped; only then is it restarted and
            // resumed to read the watch's clocks again.
            screen.pause().stop();
            // TimezoneData gets the Chinese name, the English name and the offset parsed from
            // text, for example 1 for Paris.
            Intent chosen = new Intent().putExtra("tz_info", new TimezoneData(city[0], city[1], Float.parseFloat(city[2])));
            shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK, chosen);
            screen.restart().resume();
            WatchStandIn.settle();
        }

        List<WorldClockInfo> onWatch = BloodOxygenRepository.instance.getWorldClocks().getData();
        // Five rounds give five clocks in the order chosen: Paris, the second city, sits at index
        // 1 with offset 1.
        assertEquals(5, onWatch.size());
        assertEquals("Paris", onWatch.get(1).getCityName());
        assertEquals(1f, onWatch.get(1).getTimeZone(), 0f);
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.world_clock_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }
}
