/*
 * Builds CurrentDeviceActivity on its own and, after WatchStandIn.settle(), checks that its
 * fragment container holds a DeviceFragment whose view is on screen.
 */
package com.talletia.sports.home;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrentDeviceActivityTest {

    @Test
    public void showsTheDeviceTabOnItsOwn() {
        CurrentDeviceActivity activity = Robolectric.buildActivity(CurrentDeviceActivity.class).setup().get();
        WatchStandIn.settle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof DeviceFragment);
        // isShown needs the view and every ancestor to be visible and attached, so the check
        // covers more than the fragment merely being added.
        assertTrue(shown.getView().isShown());
    }
}
