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

/** The blood oxygen screen: the month page sums up the readings the watch synced. */
@RunWith(RobolectricTestRunner.class)
public class BloodOxygenActivityTest {

    @Test
    public void theMonthPageShowsTheRangeAverageAndCount() {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("breather");
        WatchStandIn.plugIn().bloodOxygen(LocalDate.now(), 480, 60, 96, 98, 99).connectFromApp();

        BloodOxygenActivity activity = Robolectric.buildActivity(BloodOxygenActivity.class).setup().get();
        WatchStandIn.settle();
        ((ViewGroup) activity.findViewById(R.id.segment_selector)).getChildAt(2).performClick();
        WatchStandIn.settle();
        View month = activity.mList.get(2).getView();
        assertEquals("96-99", text(month, R.id.oxygen_range));
        assertEquals("97", text(month, R.id.average_oxygen_value));
        assertEquals("3", text(month, R.id.measure_time_value));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
