/*
 * Taps the find-watch row twice. The switch must go on, then off, and WatchDevice's find state
 * must go to open, then to closed. The test settles after each tap before it reads the switch or
 * the device.
 */
package com.talletia.sports.home.phonewatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.yc.nadalsdk.ble.open.WatchDevice;
import com.yc.nadalsdk.bean.FindWearState;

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
        // No reset is made first, so the test relies on the switch and the find state starting
        // off.
        assertFalse(findSwitch.isChecked());

        activity.findViewById(R.id.find_watch_layout).performClick();
        WatchStandIn.settle();
        assertTrue(findSwitch.isChecked());
        assertEquals(FindWearState.STATE_OPEN, WatchDevice.getInstance().findWearState);

        activity.findViewById(R.id.find_watch_layout).performClick();
        WatchStandIn.settle();
        assertFalse(findSwitch.isChecked());
        assertEquals(FindWearState.STATE_CLOSE, WatchDevice.getInstance().findWearState);
    }
}
