package com.talletia.sports.home;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.startup.InitializationProvider;

import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.devices.NewDeviceActivity;
import com.talletia.sports.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device tab: its add-device view while no watch is bound, its entries once one is. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    @Before
    public void startApp() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.talletia.sports.androidx-startup");
        SharedPreferencesManager.putBoolean("IS_USER_FIRST_IN_APP", false);
    }

    @Test
    public void withNoWatchBoundTheTabOffersToPairOne() {
        UserCenterMgr.get().onUserLogin("user-1");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.device_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceFragment tab = (DeviceFragment) shown(activity);

        View pair = tab.getView().findViewById(R.id.bind_device);
        assertTrue(pair.isShown());
        pair.performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewDeviceActivity.class.getName(), scan.getComponent().getClassName());
    }

    static Fragment shown(MainActivity activity) {
        Fragment found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                found = fragment;
            }
        }
        return found;
    }
}
