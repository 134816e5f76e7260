/*
 * Checks the bound-device list screen and the bind screen's refusal. Watches are plugged in and
 * connected through WatchStandIn, usually after a user logs in, and then the screen is built. The
 * tests inspect its ListView rows, context menu and confirmation dialog, and the commands the
 * watch received. Each test begins with WatchStandIn.freshApp().
 */
package com.talletia.sports.devices;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.devices.Data.DeviceInfo;
import com.talletia.sports.watch.WatchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest {

    @Test
    public void boundWatchIsListedAndCanBeUnbound() {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("u1");
        WatchStandIn watch = WatchStandIn.plugIn().battery(64, false).connectFromApp();
        DeviceManagementActivity screen = Robolectric.buildActivity(DeviceManagementActivity.class).setup().get();
        WatchStandIn.settle();

        ListView list = screen.findViewById(R.id.device_list);
        assertEquals(1, list.getAdapter().getCount());
        // A ListView creates child views only once it has been laid out. Measuring and laying it
        // out at 1080x1920 lets getChildAt return the row.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        android.view.View row = list.getChildAt(0);
        assertEquals("WATCH", ((TextView) row.findViewById(R.id.device_title)).getText().toString());
        assertEquals(screen.getString(R.string.connected),
                ((TextView) row.findViewById(R.id.device_summary)).getText().toString());
        assertTrue(((android.widget.ImageView) row.findViewById(R.id.device_icon)).getDrawable() != null);

        // The long click opens the row's context menu. Selecting item id 1 is taken as unbind,
        // which asks for confirmation in an AlertDialog.
        row.performLongClick();
        screen.onContextItemSelected(new RoboMenuItem(1));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WatchStandIn.settle();

        assertFalse(watch.isBound());
        // lastCommand takes a command prefix. The last command with prefix 0B02 must be exactly
        // 0B02AA.
        assertEquals("0B02AA", watch.lastCommand("0B02"));
        // Once the watch is unbound, the adapter is empty.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void unbindingAWatchThatIsNotConnectedLeavesTheConnectedOneShownConnected() {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("u1");
        // Titles are shown upper-case: the watch plugged in as Ring is listed as RING, and Band as
        // BAND.
        WatchStandIn.plugIn("C0:FF:EE:00:00:02", "Ring").connectFromApp();
        WatchStandIn.plugIn("C0:FF:EE:00:00:03", "Band").connectFromApp();
        DeviceManagementActivity screen = Robolectric.buildActivity(DeviceManagementActivity.class).setup().get();
        WatchStandIn.settle();
        ListView list = screen.findViewById(R.id.device_list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        // The row order is not fixed, so RING's index is found by title: 0 when the first row
        // reads RING, otherwise 1.
        int ring = "RING".equals(((TextView) list.getChildAt(0).findViewById(R.id.device_title)).getText().toString()) ? 0 : 1;

        list.getChildAt(ring).performLongClick();
        screen.onContextItemSelected(new RoboMenuItem(1));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WatchStandIn.settle();
        // Laying the list out again rebuilds its children from the changed adapter, so the counts
        // below reflect the unbind.
        list.layout(0, 0, 1080, 1920);

        assertEquals(1, list.getChildCount());
        assertEquals("BAND", ((TextView) list.getChildAt(0).findViewById(R.id.device_title)).getText().toString());
        // The watch that remains must still read connected after the other one is removed.
        assertEquals(screen.getString(R.string.connected),
                ((TextView) list.getChildAt(0).findViewById(R.id.device_summary)).getText().toString());
    }

    @Test
    public void watchBoundToAnotherPhoneRefusesToBind() {
        WatchStandIn.freshApp();
        // The watch is plugged in with boundElsewhere set and connected directly through
        // WatchManager, bypassing the search screen.
        WatchStandIn watch = WatchStandIn.plugIn().boundElsewhere(true);
        WatchManager.get().connectNewWatch(new DeviceInfo(watch.address()), false, false);
        WatchStandIn.settle();
        // The bind screen is built with no intent; the only watch it can see comes from the
        // connectNewWatch call above.
        DeviceBindActivity binding = Robolectric.buildActivity(DeviceBindActivity.class).setup().get();
        WatchStandIn.settle();

        assertFalse(watch.isBound());
        // On refusal the screen finishes itself, toasts watch_is_bind, and the watch stays
        // unbound.
        assertTrue(binding.isFinishing());
        assertEquals(binding.getString(R.string.watch_is_bind), ShadowToast.getTextOfLatestToast());
    }
}
