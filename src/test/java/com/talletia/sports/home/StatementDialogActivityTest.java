/*
 * Opens the statement dialog with READ_CONTACTS listed as a permission refused for good. The
 * dialog must name it in readable words, and its positive button must open the app's details page
 * in the system settings and close the activity.
 */
package com.talletia.sports.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.talletia.host.watch.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StatementDialogActivityTest {

    @Test
    public void aPermissionRefusedForGoodIsNamedAndTheButtonOpensTheAppSettings() {
        // The extra is a String array under the key dont_ask_permissions.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatementDialogActivity.class)
                .putExtra("dont_ask_permissions", new String[]{Manifest.permission.READ_CONTACTS});
        StatementDialogActivity activity = Robolectric.buildActivity(StatementDialogActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks the readable description in the message, not the permission constant.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("read your contacts"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WatchStandIn.settle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at the app's own package through a package: URI.
        assertEquals("package:com.talletia.sports", settings.getDataString());
        assertTrue(activity.isFinishing());
    }
}
