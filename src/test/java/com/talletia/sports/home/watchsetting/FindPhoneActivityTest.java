/*
 * Turns the find-phone switch on and then off, and checks the watch gets a different 0326 command
 * each time. Overlay drawing is allowed up front, and the watch is connected before the screen
 * opens.
 */
package com.talletia.sports.home.watchsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class FindPhoneActivityTest {

    @Test
    public void theSwitchLetsTheWatchRingThePhone() {
        WatchStandIn.freshApp();
        WatchStandIn watch = WatchStandIn.plugIn().connectFromApp();
        ShadowSettings.setCanDrawOverlays(true);
        FindPhoneActivity activity = Robolectric.buildActivity(FindPhoneActivity.class).setup().get();
        Switch findPhone = activity.findViewById(R.id.findPhoneSwitch);
        assertFalse(findPhone.isChecked());

        activity.findViewById(R.id.findPhoneLayout).performClick();
        WatchStandIn.settle();
        assertTrue(findPhone.isChecked());
        // The whole command is compared, not just its prefix, so the on command and the off
        // command below must each match exactly.
        assertEquals("0326AA3C", watch.lastCommand("0326"));

        activity.findViewById(R.id.findPhoneLayout).performClick();
        WatchStandIn.settle();
        assertFalse(findPhone.isChecked());
        assertEquals("0326553C", watch.lastCommand("0326"));
    }
}
