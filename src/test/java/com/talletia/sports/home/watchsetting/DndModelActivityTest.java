/*
 * Sets a do-not-disturb start time and then the timed mode through the screen's dialogs. It checks
 * both the labels and the DoNotDisturbInfo held by BloodOxygenRepository. The time is set before
 * the mode, so the info read at the end must carry the chosen start time and the chosen mode
 * together.
 */
package com.talletia.sports.home.watchsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.mifavor.widget.TimePickerZTE;
import com.talletia.sports.R;
import com.talletia.sports.watch.source.BloodOxygenRepository;
import com.yc.nadalsdk.bean.DoNotDisturbInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DndModelActivityTest {

    @Test
    public void choosingAScheduleSendsItToTheWatch() {
        DndModelActivity activity = Robolectric.buildActivity(DndModelActivity.class).setup().get();
        activity.findViewById(R.id.startTimeLayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePickerZTE picker = dialog.findViewById(R.id.timePicker);
        // 23:05 is chosen so that a two-digit hour and a zero-padded minute both show up in the
        // label.
        picker.setHour(23);
        picker.setMinute(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WatchStandIn.settle();
        assertEquals("23:05", ((TextView) activity.findViewById(R.id.startTimeValue)).getText().toString());

        activity.findViewById(R.id.modeLayout).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the mode list is the row whose label is mode_timing, as the check below
        // confirms.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WatchStandIn.settle();

        assertEquals(activity.getString(R.string.mode_timing),
                ((TextView) activity.findViewById(R.id.modeValue)).getText().toString());
        DoNotDisturbInfo onWatch = BloodOxygenRepository.instance.getDoNotDisturbInfo().getData();
        assertTrue(onWatch.getTimingEnable());
        // Choosing the timed mode must leave the all-day flag off.
        assertFalse(onWatch.getAllDayEnable());
        assertEquals(23, onWatch.getFromTimeHour());
        assertEquals(5, onWatch.getFromTimeMinute());
        // The end time is never touched, so its default label must match the stored end: the hour
        // unpadded, the minute padded to two digits. An end of 7 and 0 would therefore have to
        // show as "7:00".
        assertEquals(((TextView) activity.findViewById(R.id.endTimeValue)).getText().toString(),
                onWatch.getToTimeHour() + ":" + String.format("%02d", onWatch.getToTimeMinute()));
    }
}
