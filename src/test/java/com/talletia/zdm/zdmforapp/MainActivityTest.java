package com.talletia.zdm.zdmforapp;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.home.DeviceFragment;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.zdm.ZdmTestBase;
import com.talletia.zdm.protocol.dm.controller.AndroidController;
import com.talletia.zdm.protocol.dm.configuration.AndroidConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ZdmTestBase {
    private MainActivity activity;

    @Test
    public void showsFoundPackageAndUpdateInstallsItOnTheWatch() throws Exception {
        // The bound watch's check found the offered package: the device tab marks its update
        // entry, and the user opens the update screen from it.
        bindWatch();
        await("package found", () -> status() == 1);
        SharedPreferencesManager.putBoolean("IS_USER_FIRST_IN_APP", false);
        UserCenterMgr.get().onUserLogin("user-1");
        com.talletia.sports.home.MainActivity home =
                Robolectric.buildActivity(com.talletia.sports.home.MainActivity.class).setup().get();
        home.findViewById(com.talletia.sports.R.id.device_button).performClick();
        WatchStandIn.settle();
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof DeviceFragment) {
                ((DeviceFragment) tab).scrollToPreference("preference_update");
            }
        }
        WatchStandIn.settle();
        View mark = home.findViewById(com.talletia.sports.R.id.check_update_icon);
        assertEquals(View.VISIBLE, mark.getVisibility());
        ((View) mark.getParent()).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(MainActivity.class, opened).setup().get();

        await("package shown", () -> activity.findViewById(R.id.find_package).getVisibility() == View.VISIBLE);
        assertEquals("Current version: W1_V1.0", text(R.id.header_title));
        assertEquals("W1_V2.0", text(R.id.list_file_version));
        assertEquals("30.14 KB", text(R.id.list_file_size));
        assertEquals("Faster sync", text(R.id.description));
        Button update = activity.findViewById(R.id.progressButton);
        assertEquals("Update", update.getText().toString());

        update.performClick();
        await("installed", () -> "Done".equals(update.getText().toString()));
        assertEquals(5, status());
        assertEquals(100, ((android.widget.ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        assertArrayEquals(firmware, watch.files().get("firmware-FF"));
    }

    @Test
    public void checkWithoutPackageSaysUpToDate() throws Exception {
        server.withdraw();
        assertEquals("Your watch is up to date", checkOnScreen());
    }

    @Test
    public void unreachableServerShowsNetworkError() throws Exception {
        // One try per request, as the shipped config/zdm.xml asks (the default retries for minutes).
        AndroidConfiguration.getInstance(app).saveIntKey("retry_times", 1);
        server.stop();
        assertEquals("Network error. Check the connection and try again.", checkOnScreen());
    }

    /**
     * Opens the update screen as the watch binds, so that the screen asks for a check while the
     * bound watch's check is still in its DM session, and returns what the screen shows at the end.
     */
    private String checkOnScreen() throws Exception {
        bindWatch();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String checking = activity.getString(R.string.checking);
        await("check finished", () -> activity.findViewById(R.id.header).getVisibility() == View.VISIBLE
                && !checking.equals(text(R.id.checking_text)));
        // The client's 500 ms timers (a cancel, the search asked for again) and what they post run
        // out before the next test.
        Thread.sleep(1000);
        await("client idle", () -> !AndroidController.getInstance(app).isEngineBusy());
        shadowOf(Looper.getMainLooper()).idle();
        return text(R.id.checking_text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
