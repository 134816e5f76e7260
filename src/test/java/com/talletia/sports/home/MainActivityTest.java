/*
 * Runs MainActivity as a new install and drives its privacy dialog: accepting stores the answer
 * and shows the tabs, and declining closes the app with nothing stored. After accepting, the test
 * switches tabs with the bottom buttons, using shown() to find the one fragment that is not
 * hidden. A second launch in the same test must show no dialog, which proves the answer was kept.
 */
package com.talletia.sports.home;

import com.talletia.host.watch.WatchStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.talletia.sports.R;
import com.talletia.sports.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The program's start: the privacy dialog on the first run only, then the three tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Resets the app state before each test, so the privacy answer is unset and the dialog appears
     * again.
     */
    @Before
    public void startTheAppAsANewProcess() {
        WatchStandIn.freshApp();
    }

    @Test
    public void acceptingThePrivacyDialogShowsTheTabsAndItShowsOnTheFirstRunOnly() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(privacy.isShowing());
        assertEquals(activity.getString(R.string.permission_description_title),
                shadowOf(privacy).getTitle().toString());

        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button posted to the main thread before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The default is true, so reading false proves that accepting stored the answer.
        assertFalse(SharedPreferencesManager.getBoolean("IS_USER_FIRST_IN_APP", true));
        assertTrue(shown(activity) instanceof HealthFragment);

        activity.findViewById(R.id.device_button).performClick();
        assertTrue(shown(activity) instanceof DeviceFragment);
        assertTrue(shown(activity).getView().isShown());
        activity.findViewById(R.id.user_button).performClick();
        assertTrue(shown(activity) instanceof UserFragment);
        assertTrue(shown(activity).getView().isShown());

        // Clears the recorded dialogs, so a null afterwards means the second launch showed none.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void decliningThePrivacyDialogClosesTheApp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The neutral button is the decline choice. The answer stays unset, and the default true
        // comes back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertTrue(SharedPreferencesManager.getBoolean("IS_USER_FIRST_IN_APP", true));
    }

    /**
     * Returns the last fragment in the manager's list that is not hidden, or null if all are
     * hidden. It relies on the activity hiding the tabs it does not show.
     */
    private static Fragment shown(MainActivity activity) {
        Fragment found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                found = fragment;
            }
        }
        return found;
    }
}
