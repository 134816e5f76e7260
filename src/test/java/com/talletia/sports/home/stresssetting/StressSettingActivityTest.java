/*
 * Taps the stress row twice. The switch and WatchDevice's automatic stress flag must both turn
 * off, then back on.
 */
package com.talletia.sports.home.stresssetting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.yc.nadalsdk.ble.open.WatchDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StressSettingActivityTest {

    @Test
    public void tappingTheRowTurnsStressMeasurementOffAndOnAgain() {
        StressSettingActivity activity = Robolectric.buildActivity(StressSettingActivity.class).setup().get();
        WatchStandIn.settle();
        Switch stressSwitch = activity.findViewById(R.id.stress_switch);
        // Measurement starts on with no reset or watch set up first, so the first tap turns it
        // off.
        assertTrue(stressSwitch.isChecked());

        activity.findViewById(R.id.stress_layout).performClick();
        WatchStandIn.settle();
        assertFalse(stressSwitch.isChecked());
        // The device flag is checked along with the switch, so each tap must change both the
        // screen and the setting on WatchDevice.
        assertFalse(WatchDevice.getInstance().autoStress);

        activity.findViewById(R.id.stress_layout).performClick();
        WatchStandIn.settle();
        assertTrue(stressSwitch.isChecked());
        assertTrue(WatchDevice.getInstance().autoStress);
    }
}
