package com.talletia.sports.home.health;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;


import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The heart rate screen: today's page shows the range, average, highest and lowest rate synced. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateActivityTest {


    @Test
    public void todaysPageShowsTheSyncedHeartRates() {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("heart-user");
        WatchStandIn.plugIn().heartRates(LocalDate.now(), 480, 10, 62, 75, 91).connectFromApp();

        HeartRateActivity activity = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        WatchStandIn.settle();
        assertEquals("62-91", text(activity, R.id.heart_rate_range));
        assertEquals("76", text(activity, R.id.average_rate_value));
        assertEquals("91", text(activity, R.id.highest_rate_value));
        assertEquals("62", text(activity, R.id.lowest_rate_value));
    }

    private static String text(HeartRateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
