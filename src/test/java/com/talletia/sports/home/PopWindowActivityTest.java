package com.talletia.sports.home;

import android.content.Intent;
import android.widget.TextView;

import com.talletia.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The firmware-failure popup: it tells of the failed update and opens the update screen, or goes away. */
@RunWith(RobolectricTestRunner.class)
public class PopWindowActivityTest {

    @Test
    public void updateOpensTheFirmwareUpdateAndLaterCloses() {
        PopWindowActivity popup = Robolectric.buildActivity(PopWindowActivity.class).setup().get();
        assertEquals(popup.getString(R.string.fota_update_failed_dialog_title),
                ((TextView) popup.findViewById(R.id.custom_window_title)).getText().toString());
        assertEquals(popup.getString(R.string.fota_update_failed_dialog_message),
                ((TextView) popup.findViewById(R.id.custom_window_message)).getText().toString());

        popup.findViewById(R.id.btn_custom_window_ok).performClick();
        Intent update = shadowOf(popup).getNextStartedActivity();
        assertEquals(com.talletia.zdm.zdmforapp.MainActivity.class.getName(), update.getComponent().getClassName());
        assertTrue(popup.isFinishing());

        PopWindowActivity again = Robolectric.buildActivity(PopWindowActivity.class).setup().get();
        again.findViewById(R.id.btn_custom_window_cancel).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
