package com.talletia.sports.home.watchsetting;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.yc.nadalsdk.ble.open.WatchDevice;
import com.yc.nadalsdk.bean.FindWearState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WatchSettingActivityTest {

    @Test
    public void theWearingHandAndFindWatchReachTheWatch() {
        WatchStandIn.freshApp();
        // The find state is forced to closed before the screen opens, so the later tap must turn
        // it open.
        WatchDevice.getInstance().findWearState = FindWearState.STATE_CLOSE;
        WatchStandIn watch = WatchStandIn.plugIn().connectFromApp();
        WatchSettingActivity activity = Robolectric.buildActivity(WatchSettingActivity.class).setup().get();
        WatchStandIn.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.item_wear_hand).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.item_find_watch).getVisibility());
        // The raise-hand row stays hidden while the wearing-hand and find-watch rows show.
        assertEquals(View.GONE, activity.findViewById(R.id.item_raise_hand).getVisibility());

        activity.findViewById(R.id.item_wear_hand).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking row 1 of the hand list, with no confirm button pressed, must both send the
        // command and set the label to wear_hand_right.
        dialog.getListView().performItemClick(null, 1, 1);
        WatchStandIn.settle();
        assertEquals("032201", watch.lastCommand("0322"));
        assertEquals(activity.getString(R.string.wear_hand_right),
                ((TextView) activity.findViewById(R.id.wear_hand_status)).getText().toString());

        activity.findViewById(R.id.item_find_watch).performClick();
        WatchStandIn.settle();
        assertEquals(FindWearState.STATE_OPEN, WatchDevice.getInstance().findWearState);
    }
}
