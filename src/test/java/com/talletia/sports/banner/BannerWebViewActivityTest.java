package com.talletia.sports.banner;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talletia.sports.R;
import com.talletia.sports.user.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About's privacy row shows the privacy policy, a page of the app's own. */
@RunWith(RobolectricTestRunner.class)
public class BannerWebViewActivityTest {

    @Test
    public void privacyRowShowsThePolicyPage() throws Exception {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.privacy_policy_bt).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(BannerWebViewActivity.class.getName(), intent.getComponent().getClassName());

        BannerWebViewActivity page = Robolectric.buildActivity(BannerWebViewActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_view_container)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/web/privacy_policy.html", url);
        assertTrue(page.getAssets().open("web/privacy_policy.html").available() > 0);
    }
}
