package com.talletia.sports.home;

import androidx.startup.InitializationProvider;
import androidx.fragment.app.Fragment;
import androidx.preference.*;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.device.*;
import com.talletia.sports.utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchDeviceTest {
    PreferenceFragmentCompat frag(androidx.fragment.app.FragmentActivity a) {
        return (PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
    @Test
    public void bind() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.talletia.sports.androidx-startup");
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("user-1");
        WatchStandIn watch = WatchStandIn.plugIn().identity("1.0.0.25", "SN1", "W1").connectFromApp();
        int n = watch.commands().size();
        RaiseHandActivity r = Robolectric.buildActivity(RaiseHandActivity.class).setup().get();
        frag(r).findPreference("preference_raise_hand_switch").performClick();
        WatchStandIn.settle();
        System.out.println("RAISE " + watch.commands().subList(n, watch.commands().size())); n = watch.commands().size();
        HeartBeatDetectionActivity h = Robolectric.buildActivity(HeartBeatDetectionActivity.class).setup().get();
        frag(h).findPreference("heart_rate_detection_range").callChangeListener("30");
        WatchStandIn.settle();
        System.out.println("HB1 " + watch.commands().subList(n, watch.commands().size())); n = watch.commands().size();
        frag(h).findPreference("heart_rate_high").callChangeListener("120");
        WatchStandIn.settle();
        System.out.println("HB2 " + watch.commands().subList(n, watch.commands().size())); n = watch.commands().size();
        WeatherActivity w = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        frag(w).findPreference("preference_weather_forecast_switch").performClick();
        WatchStandIn.settle();
        System.out.println("W1 " + watch.commands().subList(n, watch.commands().size())); n = watch.commands().size();
        AboutWatchActivity a = Robolectric.buildActivity(AboutWatchActivity.class).setup().get();
        for (int id : new int[]{R.id.about_watch_name, R.id.about_watch_model, R.id.about_watch_address, R.id.about_watch_version, R.id.about_watch_serial})
            System.out.println("ABOUT " + ((android.widget.TextView) a.findViewById(id)).getText());
        CameraControlActivity_R c = Robolectric.buildActivity(CameraControlActivity_R.class).setup().get();
        c.findViewById(R.id.switchContainer).performClick();
        WatchStandIn.settle();
        System.out.println("CAM " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + watch.commands().subList(n, watch.commands().size()));
    }
}
