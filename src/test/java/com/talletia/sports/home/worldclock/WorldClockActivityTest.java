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
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorldClockActivityTest {

    @Test
    public void aCityChosenInTheListIsAddedToTheWatchsWorldClock() {
        BloodOxygenRepository.instance.setWorldClocks(new ArrayList<>());
        WorldClockActivity activity = Robolectric.buildActivity(WorldClockActivity.class).setup().get();
        WatchStandIn.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());

        activity.findViewById(R.id.add_button).performClick();
        ShadowActivity.IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TimeZoneListActivity.class.getName(), list.intent.getComponent().getClassName());
        Intent chosen = new Intent().putExtra("tz_info", new TimezoneData("东京", "Tokyo", 9));
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK, chosen);
        WatchStandIn.settle();

        List<WorldClockInfo> onWatch = BloodOxygenRepository.instance.getWorldClocks().getData();
        assertEquals(1, onWatch.size());
        assertEquals("Tokyo", onWatch.get(0).getCityName());
        assertEquals(9f, onWatch.get(0).getTimeZone(), 0f);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.world_clock_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }
}
