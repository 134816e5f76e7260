/*
 * Signs in, connects the watch, sets a new daily step goal through the goal preference's dialog,
 * and checks that the summary and the command sent to the watch both change.
 */
package com.talletia.sports.aim;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.preference.PreferenceFragmentCompat;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.talletia.sports.home.UserFragmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A new daily step goal is shown and sent to the watch, with the calorie goal. */
@RunWith(RobolectricTestRunner.class)
public class SportsAimActivityTest {

    @Test
    public void newStepGoalGoesToTheWatch() {
        WatchStandIn watch = WatchStandIn.plugIn();
        signIn("13700003333");
        watch.connectFromApp();
        // The goal can only reach the watch once the app has bound to it.
        assertTrue(watch.isBound());

        SportsAimActivity activity = Robolectric.setupActivity(SportsAimActivity.class);
        // The preference fragment is found by its tag, so PREFS_FRAGMENT_TAG must match the tag
        // used when it is added.
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag(SportsAimActivity.PREFS_FRAGMENT_TAG);
        prefs.onPreferenceTreeClick(prefs.findPreference("daily_step_aim_key"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.daily_aim_edit_text)).setText("12000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the queued work towards the watch finish before the command is checked.
        WatchStandIn.settle();

        assertEquals("12000", prefs.findPreference("daily_step_aim_key").getSummary().toString());
        // The latest command found with "030300" must be exactly this string, which the test does
        // not otherwise build.
        assertEquals("030300E02E0000", watch.lastCommand("030300"));
    }
}
