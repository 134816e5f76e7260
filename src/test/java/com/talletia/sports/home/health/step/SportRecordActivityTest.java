/*
 * One test walks a run from its detail screen to the share screen. It builds the record, opens
 * SportRecordActivity with it under the extra sports_record, and checks the distance and the
 * heart-rate row. It then taps share and opens the screen that the share started. The image path
 * is pointed into the app's external cache before anything runs, so the written picture can be
 * checked afterwards.
 */
package com.talletia.sports.home.health.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.health.AppInstallUtils;
import com.talletia.sports.home.health.ShareSportsRecordActivity;
import com.talletia.sports.watch.operator.data.SportsRecordData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The record detail shows a run's values and, shared (a tablet shows the share button), draws
 * them into the picture that the share screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class SportRecordActivityTest {

    @Test
    public void aRunIsShownAndSharedAsAPicture() {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("runner");
        AppInstallUtils.imagePath = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(),
                "share_sports_record.png").getPath();
        // Any older file is deleted first, so a nonzero length later can come only from this
        // share; File.length returns 0 for a missing file.
        new File(AppInstallUtils.imagePath).delete();
        SportsRecordData run = new SportsRecordData();
        run.setSportType(48);
        run.setDuration(1800);
        // 5230 must be shown as "5.23", the value divided by 1000 and given to two places.
        run.setDistance(5230);
        run.setCalories(320);
        // The heart-rate row is checked as visible for this nonzero average heart rate.
        run.setAvgHeartRate(148);
        run.setEpochSecond(1_700_000_000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportRecordActivity.class)
                .putExtra("sports_record", run);

        SportRecordActivity activity = Robolectric.buildActivity(SportRecordActivity.class, intent).setup().get();
        WatchStandIn.settle();
        assertEquals("5.23", ((TextView) activity.findViewById(R.id.distance_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.heart_rate_layout).getVisibility());

        activity.findViewById(R.id.share_button).performClick();
        // Idling the main looper runs the work the click posted, so the started intent and the
        // image file exist before they are checked.
        ShadowLooper.idleMainLooper();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareSportsRecordActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(AppInstallUtils.imagePath).length() > 0);

        // The share screen is built from the very intent the detail screen started, so it gets
        // whatever extras that screen put in.
        ShareSportsRecordActivity shareScreen = Robolectric.buildActivity(ShareSportsRecordActivity.class, share)
                .setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, shareScreen.findViewById(R.id.share_image).getVisibility());
    }
}
