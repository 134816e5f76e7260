/*
 * Serves a new version from a temporary folder through UpgradeServer and drives About and the
 * update's own host activity through the offer, a damaged download and a good one. The check URL
 * is pointed at the server for the test and restored in finally. waitFor polls everything that
 * happens off the test thread, and update() repeats the steps from tapping the row to accepting
 * the offer.
 */
package com.talletia.mifavor.upgrade;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.talletia.host.UpgradeServer;
import com.talletia.sports.user.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About checks for an update: the upgrade server offers a new version, the screen marks it, and
 * tapping the row shows it, downloads the APK, checks its size and MD5 and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Up to 500 rounds of 10 ms, about five seconds, idling the main looper each round; the last
     * idle and assertion make a timeout fail as an assertion.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aboutFindsTheNewVersionAndUpdateInstallsIt() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File data = Files.createTempDirectory("upgrade").toFile();
        // 300000 bytes, all 7, so the file is large enough to download and easy to change by one
        // byte.
        byte[] apk = new byte[300000];
        Arrays.fill(apk, (byte) 7);
        Files.write(new File(data, app.getPackageName() + ".apk").toPath(), apk);
        Files.write(new File(data, app.getPackageName() + ".properties").toPath(),
                "versionCode=2\nversion=2.0\nreleaseNotes=Faster sync\n".getBytes());
        // The configured URL is saved so finally can put it back for later tests.
        String standIn = UpdateConfig.sApkCheckUrl;
        UpgradeServer server = new UpgradeServer(data);
        UpdateConfig.sApkCheckUrl = server.start() + "/AppUpgradeServer/api/singleUpdate";
        try {
            AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
            // The icon shows once About has learnt of a newer version from the server.
            waitFor(() -> about.findViewById(com.talletia.sports.R.id.check_update_icon).isShown());

            // A download whose MD5 is not the offered one is refused: the error stays on its host.
            apk[0] = 8;
            Files.write(new File(data, app.getPackageName() + ".apk").toPath(), apk);
            Activity damaged = update(app, about);
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.error_info) != null);
            Dialog error = ShadowDialog.getLatestDialog();
            assertEquals("The downloaded file is damaged", ((TextView) error.findViewById(R.id.error_info)).getText().toString());
            // The error dialog stays on its host, and the host only finishes once the button is
            // pressed.
            assertTrue(error.isShowing() && !damaged.isFinishing());
            ((android.app.AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(damaged::isFinishing);

            apk[0] = 7;
            Files.write(new File(data, app.getPackageName() + ".apk").toPath(), apk);
            Activity activity = update(app, about);
            waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            Intent install = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The APK reaches the installer as a content URI under the app's ".fileProvider"
            // authority.
            assertEquals(app.getPackageName() + ".fileProvider", install.getData().getAuthority());
            // The downloaded file must be byte for byte the served APK, read from the path
            // prepareDownloadEnv gives.
            assertArrayEquals(apk, Files.readAllBytes(new File(DownloadService.prepareDownloadEnv(app)).toPath()));
        } finally {
            server.stop();
            UpdateConfig.sApkCheckUrl = standIn;
        }
    }

    /** About is not the update's host, so the update runs in its own host activity: it offers the version, then Update. */
    private static Activity update(Application app, AboutActivity about) throws InterruptedException {
        about.findViewById(com.talletia.sports.R.id.check_app_update_bt).performClick();
        Intent host = shadowOf(app).getNextStartedActivity();
        // The tap must start AttachedActivity, which is then built from that intent.
        assertEquals(AttachedActivity.class.getName(), host.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(AttachedActivity.class, host).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.update_version) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Version: 2.0", ((TextView) offer.findViewById(R.id.update_version)).getText().toString());
        // Empties the queue of activities started for result, so the install intent read later is
        // the one that followed the download.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the update's own host, started above
        }
        ((android.app.AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return activity;
    }
}
