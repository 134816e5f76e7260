package com.talletia.sports.home.bloodoxygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.watch.source.BloodOxygenRepository;
import com.yc.nadalsdk.bean.BloodOxygenRemind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BloodOxygenActivityTest {

    @Test
    public void showsTheWatchSettingsAndSetsTheLowOxygenAlert() {
        BloodOxygenRepository.saveContinuousEnabled(true);
        // The interval in minutes, expected on screen as 30 min.
        BloodOxygenRepository.saveAutoInterval(30);
        BloodOxygenRemind off = new BloodOxygenRemind();
        // A limit of -1 is the stored state the screen is expected to show as Off.
        off.setLimit(-1);
        BloodOxygenRepository.saveLowestRemind(off);

        BloodOxygenActivity activity = Robolectric.buildActivity(BloodOxygenActivity.class).setup().get();
        WatchStandIn.settle();
        assertEquals("30 min", ((TextView) activity.findViewById(R.id.interval_text)).getText().toString());
        assertEquals("Off", ((TextView) activity.findViewById(R.id.remind_text)).getText().toString());
        // The reminder row is visible while continuous measuring is on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remind_layout).getVisibility());

        activity.findViewById(R.id.remind_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the third item; the assertions expect it to turn the alert on with a limit of 88.
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WatchStandIn.settle();
        BloodOxygenRemind remind = BloodOxygenRepository.getRemindData().getData();
        assertTrue(remind.getEnable());
        assertEquals(88, remind.getLimit());

        // Turning continuous measuring off must also hide the reminder row.
        activity.findViewById(R.id.switch_layout).performClick();
        WatchStandIn.settle();
        assertFalse(BloodOxygenRepository.getContinuousData().getData().getEnable());
        assertEquals(View.GONE, activity.findViewById(R.id.remind_layout).getVisibility());
    }

    @Test
    public void confirmingTheIntervalWithoutAChoiceKeepsIt() {
        BloodOxygenRepository.saveContinuousEnabled(true);
        BloodOxygenRepository.saveAutoInterval(30);

        BloodOxygenActivity activity = Robolectric.buildActivity(BloodOxygenActivity.class).setup().get();
        WatchStandIn.settle();
        activity.findViewById(R.id.interval_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog was confirmed with nothing picked, so the saved 30 minutes must stay in the
        // repository and on the screen.
        WatchStandIn.settle();
        assertEquals(30, (int) BloodOxygenRepository.getIntervalData().getData());
        assertEquals("30 min", ((TextView) activity.findViewById(R.id.interval_text)).getText().toString());
    }
}
