package com.talletia.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.talletia.host.StandIns;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web login page's other outcomes (the sign-in itself: UserFragmentTest): a failed sign-in hands
 * the page's error to the listener, leaving the page cancels; the page gets the device info as the app sent it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZTEAuthHtmlTest {

    /**
     * Each listener callback overwrites this, so it holds only the latest outcome; it is static so
     * the anonymous listener can write it.
     */
    private static String result = "";

    private static ZTEAuthHtml openPage(Activity host, ZTEAuthUtil auth) {
        // auth records the start of the ZTEAuthHtml page from host; that intent is then used to
        // build the page.
        auth.auth(host, new AuthListener() {
            public void onZTEAuthSuccess(String token) { result = "token " + token; }
            public void onZTEAuthCancel() { result = "cancel"; }
            public void onZTEAuthError(int code, String error) { result = "error " + code + " " + error; }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        ZTEAuthHtml page = Robolectric.buildActivity(ZTEAuthHtml.class, intent).setup().get();
        assertEquals(StandIns.cloud().baseUrl() + "/authweb/v/h5/login.html", shadowOf(web(page)).getLastLoadedUrl());
        return page;
    }

    private static WebView web(ZTEAuthHtml page) {
        // The page's content view is a LinearLayout whose first child is the WebView.
        return (WebView) ((LinearLayout) shadowOf(page).getContentView()).getChildAt(0);
    }

    private static void deliver(ZTEAuthHtml page, ZTEAuthUtil auth) {
        // Idling lets the page finish; its result code and Intent then go back to auth under
        // REQUEST_CODE, as Android's onActivityResult would.
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        auth.onActivityResult(ZTEAuthUtil.REQUEST_CODE, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void failedSignInGivesThePagesErrorAndBackCancels() throws Exception {
        StandIns.startAll();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZTEAuthUtil auth = new ZTEAuthUtil("app", host);

        ZTEAuthHtml page = openPage(host, auth);
        ((WebAppInterface) shadowOf(web(page)).getJavascriptInterface("Android")).loginFail(7, "wrong password");
        deliver(page, auth);
        assertEquals("error 7 wrong password", result);

        // Reuses host and auth, so this outcome replaces the error in result.
        page = openPage(host, auth);
        page.onBackPressed();
        deliver(page, auth);
        assertEquals("cancel", result);
    }

    @Test
    public void pageGetsTheDeviceInfoAsSent() throws Exception {
        StandIns.startAll();
        // The quote and apostrophe check that the model survives being quoted into the script.
        ShadowBuild.setModel("Note 5.5\" 'Lite'");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = web(openPage(host, new ZTEAuthUtil("app", host)));
        // Finishing the page load is what makes the page evaluate getDeviceInfo.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());

        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(String.valueOf(script), script != null && script.startsWith("getDeviceInfo(") && script.endsWith(")"));
        // "getDeviceInfo(" is 14 characters, so the substring is the argument alone; it is a JSON
        // string literal whose value is itself JSON, parsed twice to get the fields.
        JSONObject info = new JSONObject((String) new JSONTokener(script.substring(14, script.length() - 1)).nextValue());
        assertEquals("app", info.getString("appid"));
        assertEquals("Note 5.5\" 'Lite'", info.getString("model"));
    }
}
