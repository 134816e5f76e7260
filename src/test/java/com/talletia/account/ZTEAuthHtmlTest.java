package com.talletia.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.talletia.host.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web login page hands the page's result back to the app: the token of a sign-in, or the error
 * of a failed one, and ZTEAuthUtil passes it on to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZTEAuthHtmlTest {

    private static String result = "";

    private ActivityController<ZTEAuthHtml> openPage(CloudServer cloud) throws Exception {
        ActivityController<ZTEAuthHtml> page = Robolectric.buildActivity(ZTEAuthHtml.class,
                new Intent().putExtra("appid", "app").putExtra("model", "m").putExtra("imei", "")).setup();
        WebView webView = (WebView) ((LinearLayout) shadowOf(page.get()).getContentView()).getChildAt(0);
        assertEquals(cloud.baseUrl() + "/authweb/v/h5/login.html", shadowOf(webView).getLastLoadedUrl());
        return page;
    }

    private static WebAppInterface android(ZTEAuthHtml page) {
        WebView webView = (WebView) ((LinearLayout) shadowOf(page).getContentView()).getChildAt(0);
        return (WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
    }

    private static void deliver(ZTEAuthHtml page, ZTEAuthUtil auth) {
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        auth.onActivityResult(ZTEAuthUtil.REQUEST_CODE, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void signInHandsTheTokenToTheListener() throws Exception {
        CloudServer cloud = new CloudServer(Files.createTempDirectory("cloud").toFile());
        cloud.start();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ZTEAuthUtil auth = new ZTEAuthUtil("app", host);
            AuthListener listener = new AuthListener() {
                public void onZTEAuthSuccess(String token) { result = "token " + token; }
                public void onZTEAuthCancel() { result = "cancel"; }
                public void onZTEAuthError(int code, String error) { result = "error " + code + " " + error; }
            };
            auth.auth(host, listener);
            assertEquals(ZTEAuthHtml.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

            // The page signs the user in and calls Android.loginSuccess(token).
            ZTEAuthHtml page = openPage(cloud).get();
            String token = cloud.signIn("13800001111");
            android(page).loginSuccess(token);
            deliver(page, auth);
            assertEquals("token " + token, result);

            page = openPage(cloud).get();
            android(page).loginFail(7, "wrong password");
            deliver(page, auth);
            assertEquals("error 7 wrong password", result);

            page = openPage(cloud).get();
            page.onBackPressed();
            deliver(page, auth);
            assertEquals("cancel", result);
        } finally {
            cloud.stop();
        }
    }
}
