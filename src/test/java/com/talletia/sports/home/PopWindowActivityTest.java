package com.talletia.sports.home;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The firmware-failure popup: it tells of the failed update and opens the update screen, or goes away. */
@RunWith(RobolectricTestRunner.class)
public class PopWindowActivityTest {

    /**
     * A user is logged in before connecting, so the first sync runs and reads the watch's device
     * info.
     */
    @Test
    public void aWatchOutOfItsNormalModeBringsThePopupWhichOpensTheUpdateOrCloses() {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("user-1");
        // The watch's last update did not finish: it says so in its device info at the first sync.
        WatchStandIn.plugIn().runMode(1).connectFromApp();
        // Drains every activity started during connect and keeps the last one aimed at the popup,
        // so other screens started at the same time do not matter.
        Intent shown = null;
        Application app = ApplicationProvider.getApplicationContext();
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            shown = PopWindowActivity.class.getName().equals(started.getComponent().getClassName()) ? started : shown;
        }
        assertNotNull(shown);
        // The popup is built from the app's own intent, so it gets the same extras the app put in.
        PopWindowActivity popup = Robolectric.buildActivity(PopWindowActivity.class, shown).setup().get();
        assertEquals(popup.getString(R.string.fota_update_failed_dialog_title),
                ((TextView) popup.findViewById(R.id.custom_window_title)).getText().toString());
        assertEquals(popup.getString(R.string.fota_update_failed_dialog_message),
                ((TextView) popup.findViewById(R.id.custom_window_message)).getText().toString());

        // OK must start the update screen and finish the popup.
        popup.findViewById(R.id.btn_custom_window_ok).performClick();
        Intent update = shadowOf(popup).getNextStartedActivity();
        assertEquals(com.talletia.zdm.zdmforapp.MainActivity.class.getName(), update.getComponent().getClassName());
        assertTrue(popup.isFinishing());

        // The same intent is reused for a second popup. Cancel must finish it without starting
        // anything.
        PopWindowActivity again = Robolectric.buildActivity(PopWindowActivity.class, shown).setup().get();
        again.findViewById(R.id.btn_custom_window_cancel).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
