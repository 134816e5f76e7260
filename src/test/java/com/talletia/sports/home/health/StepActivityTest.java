package com.talletia.sports.home.health;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The step screen pages from the first day with data to today, both counted. */
@RunWith(RobolectricTestRunner.class)
public class StepActivityTest {


    @Test
    public void stepsFirstSyncedTodayGiveOnePageShowingThem() {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("stepper");
        WatchStandIn.plugIn().steps(LocalDate.now(), 480, 15, 300, 420, 0, 800).connectFromApp();

        StepActivity activity = Robolectric.buildActivity(StepActivity.class).setup().get();
        WatchStandIn.settle();
        ViewPager days = activity.findViewById(R.id.pager);
        assertEquals(1, days.getAdapter().getCount());
        assertEquals("1520", ((TextView) activity.findViewById(R.id.step_value)).getText().toString());
    }
}
