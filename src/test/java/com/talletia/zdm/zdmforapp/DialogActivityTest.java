package com.talletia.zdm.zdmforapp;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void lowBatteryNoticeNamesTheChargeNeededAndClosesOnOk() {
        Application app = ApplicationProvider.getApplicationContext();
        DialogActivity.showDialog(app, DialogActivity.DIAG_LOW_POWER);

        Intent intent = shadowOf(app).getNextStartedActivity();
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Tips", shadowOf(dialog).getTitle().toString());
        assertEquals("The watch battery is below 40%. Charge it before updating.",
                shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
