package com.talletia.sports.home.phonewatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.watch.source.BloodOxygenRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindWatchActivityTest {

    @Test
    public void tappingTheRowTurnsFindWatchOnTheWatchOnAndOff() {
        FindWatchActivity activity = Robolectric.buildActivity(FindWatchActivity.class).setup().get();
        WatchStandIn.settle();
        Switch findSwitch = activity.findViewById(R.id.find_watch_switch);
        assertFalse(findSwitch.isChecked());

        activity.findViewById(R.id.find_watch_layout).performClick();
        WatchStandIn.settle();
        assertTrue(findSwitch.isChecked());
        assertTrue(BloodOxygenRepository.getFindWatchState());

        activity.findViewById(R.id.find_watch_layout).performClick();
        WatchStandIn.settle();
        assertFalse(findSwitch.isChecked());
        assertFalse(BloodOxygenRepository.getFindWatchState());
    }
}
