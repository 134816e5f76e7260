package com.talletia.sports.wechat;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;
import androidx.test.core.app.ApplicationProvider;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.provider.SportsProvider;
import com.talletia.sports.utils.SyncThrottle;
import com.talletia.sports.utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.talletia.sports.home.UserFragmentTest.waitFor;
import static com.talletia.sports.home.UserFragmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing steps with WeChat: turned on (WeChat is installed), the app registers with it; when WeChat
 * asks, the watch's latest steps are synced and WeChat reads them from the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WxSetStepTest {

    @Test
    public void wechatGetsTheWatchsLatestStepsOnceSharingIsOn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        signIn("13500005555");
        SyncThrottle.markSynced(0); // no request on record, as in a new process (earlier tests leave theirs)
        WatchStandIn watch = WatchStandIn.plugIn();
        watch.connectFromApp();

        WxSetStepEntranceActivity activity = Robolectric.setupActivity(WxSetStepEntranceActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag("WxSetStepFragment");
        SwitchPreference share = fragment.findPreference("preference_step_to_wechat_switch");
        share.performClick();
        WatchStandIn.settle();
        assertTrue(share.isChecked());
        assertEquals(activity.getString(R.string.wechat_sync_on_summary), share.getSummary().toString());
        assertTrue(SharedPreferencesManager.getBoolean("sync_step_data_to_wechat", false));

        // Some minutes later (a sync runs at most every five) WeChat asks for the steps; the watch has walked meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        watch.steps(LocalDate.now(), 480, 15, 300, 420, 0, 800);
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_NOTIFY_MSG")
                .setPackage(app.getPackageName()).putExtra("EXTRA_EXT_OPEN_NOTIFY_TYPE", "SPORT_MESSAGE"));
        WatchStandIn.settle();
        shadowOf(app).grantPermissions("sports.permission.READ_SPORTS_PROVIDER");
        SportsProvider provider = Robolectric.setupContentProvider(SportsProvider.class, "com.talletia.sports.provider");
        // WeChat's call comes in on a binder thread.
        ExecutorService binder = Executors.newSingleThreadExecutor();
        waitFor(() -> {
            try {
                Bundle steps = binder.submit(() -> provider.call("com.talletia.sports.provider", "getTodayStepFromSports", null, null)).get();
                return steps != null && "1520".equals(steps.getString("sports_step"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        binder.shutdown();
    }
}
