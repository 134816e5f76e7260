package com.talletia.sports.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.talletia.sports.home.UserFragmentTest.signIn;
import static org.junit.Assert.assertEquals;

/** The daily-goal screen: a new step goal is shown and sent to the watch with the calorie goal. */
@RunWith(RobolectricTestRunner.class)
public class SetSportValueActivityTest {

    @Test
    public void newStepGoalGoesToTheWatch() {
        // The watch is plugged in before signing in but connected only after it.
        WatchStandIn watch = WatchStandIn.plugIn();
        signIn("13700004444");
        watch.connectFromApp();

        SetSportValueActivity activity = Robolectric.setupActivity(SetSportValueActivity.class);
        activity.findViewById(R.id.step_item).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText("12000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WatchStandIn.settle();

        assertEquals("12000", ((TextView) activity.findViewById(R.id.step_value)).getText().toString());
        // 12000 is 0x2EE0, and it follows the 030300 prefix as the four bytes E0 2E 00 00, lowest
        // byte first.
        assertEquals("030300E02E0000", watch.lastCommand("030300"));
        // The one edit must also send a 030301 frame with exactly these bytes.
        assertEquals("030301E8030000", watch.lastCommand("030301"));
    }
}
