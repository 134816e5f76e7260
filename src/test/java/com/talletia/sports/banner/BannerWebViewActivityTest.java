/*
 * Drives the in-app web page screen under Robolectric. Each test reaches the screen the way a user
 * does, from About's privacy row. It then calls the WebView's clients directly with hand-built SSL
 * errors, JavaScript dialogs, file inputs and links, and checks what the page or the system gets
 * back. policyWebView is the shared way in. back and press close the newest dialog and then idle
 * the main looper, so that anything the close posted runs before the assertions. PhoneWebView
 * replaces FileChooserParams.parseResult and applies only to the file input test, through that
 * test's Config.
 */
package com.talletia.sports.banner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talletia.sports.R;
import com.talletia.sports.user.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About's privacy row shows the privacy policy, a page of the app's own; a certificate error that the user
 * accepted is accepted again for its host only; a page's dialog closed with back still answers the page; a
 * file the user picks for the page's file input reaches the page (a cancel too); a phone link opens the dialer.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerWebViewActivityTest {

    /** The phone's WebView: a chooser's result gives the file that the user picked, a cancel none. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class PhoneWebView {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
        }
    }

    @Test
    public void privacyRowShowsThePolicyPage() throws Exception {
        // setupActivity takes About through create, start and resume, so its views exist before
        // the click.
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.privacy_policy_bt).performClick();
        // getNextStartedActivity removes the intent the click started from the shadow's queue. The
        // intent is checked here and then reused to start the page, so the page sees exactly what
        // About put in it.
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(BannerWebViewActivity.class.getName(), intent.getComponent().getClassName());

        BannerWebViewActivity page = Robolectric.buildActivity(BannerWebViewActivity.class, intent).setup().get();
        // The WebView is taken as the container's first child, so the page must add it there
        // before any other view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_view_container)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/web/privacy_policy.html", url);
        // The loaded URL alone does not show that the asset exists. Opening it from the page's
        // assets and finding available() above zero does.
        assertTrue(page.getAssets().open("web/privacy_policy.html").available() > 0);
    }

    @Test
    public void acceptedCertificateErrorIsAcceptedAgainForItsHostOnly() throws Exception {
        WebView web = policyWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        List<String> answers = new ArrayList<>();

        // The first error on a.example opens a dialog, and the positive press makes handler a
        // proceed.
        client.onReceivedSslError(web, handler(answers, "a"), error("https://a.example/"));
        press(DialogInterface.BUTTON_POSITIVE);
        // Same host, other path, and no press follows: this handler must be answered at once from
        // the earlier acceptance.
        client.onReceivedSslError(web, handler(answers, "a again"), error("https://a.example/news"));
        client.onReceivedSslError(web, handler(answers, "b"), error("https://b.example/"));
        // Nothing is recorded for b yet, so b's error waits on a dialog of its own instead of
        // reusing a's acceptance.
        assertEquals(Arrays.asList("a proceed", "a again proceed"), answers);
        // The newest dialog is the one opened for b, so its negative button cancels b's handler.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("a proceed", "a again proceed", "b cancel"), answers);
    }

    @Test
    public void alertAndConfirmClosedWithBackAnswerThePage() {
        WebView web = policyWebView();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // newInstance gives a JsPromptResult whose shadow records a cancel. Here it is used as a
        // plain JsResult for alert and confirm.
        JsResult alert = ShadowJsPromptResult.newInstance();
        JsResult confirm = ShadowJsPromptResult.newInstance();

        // Each dialog is closed with back before the next one opens, so back always reaches the
        // dialog just shown.
        chrome.onJsAlert(web, web.getUrl(), "Saved", alert);
        back();
        chrome.onJsConfirm(web, web.getUrl(), "Leave?", confirm);
        back();
        // Back counts as a cancel for both dialogs, so the page gets an answer instead of none.
        assertTrue(shadowOf(alert).wasCancelled());
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void promptClosedWithBackAnswersThePage() {
        WebView web = policyWebView();
        JsPromptResult prompt = ShadowJsPromptResult.newInstance();

        // The prompt has an empty default value, and back must cancel it just as it does alert and
        // confirm.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "Name?", "", prompt);
        back();
        assertTrue(shadowOf(prompt).wasCancelled());
    }

    @Test
    @Config(shadows = PhoneWebView.class)
    public void pickedFileReachesThePageAndACancelToo() {
        WebView web = policyWebView();
        // The WebView's parent was inflated by the page activity, so its context is that activity
        // and the intents it started can be read from it.
        Activity page = (Activity) ((ViewGroup) web.getParent()).getContext();
        List<Object> answers = new ArrayList<>();
        // Answers are collected in order: the first chooser's lands at index 0 and the second's at
        // index 1.
        ValueCallback<Uri[]> callback = answers::add;

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, fileInput());
        // The chooser intent is taken from the activity so that its result can be delivered back
        // under the same request.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // RESULT_OK with a content URI goes through PhoneWebView.parseResult and becomes a
        // one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, fileInput());
        // A cancel with no intent parses to null, and the callback must still be called once with
        // it, which makes the size 2.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertArrayEquals(new Uri[]{Uri.parse("content://media/7")}, (Uri[]) answers.get(0));
        assertNull(answers.get(1));
    }

    @Test
    public void phoneLinkOpensTheDialerWithoutTheCallPermission() {
        WebView web = policyWebView();
        Activity page = (Activity) ((ViewGroup) web.getParent()).getContext();

        // Returning true means the WebView does not load the tel: link itself; the page starts the
        // dialer instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialer and needs no call permission, unlike ACTION_CALL.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    /**
     * Describes a file input that accepts one image and does not capture. createIntent gives the
     * GET_CONTENT intent that the page may start as its chooser.
     */
    private static WebChromeClient.FileChooserParams fileInput() {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() { return MODE_OPEN; }

            @Override
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }

            @Override
            public boolean isCaptureEnabled() { return false; }

            @Override
            public CharSequence getTitle() { return null; }

            @Override
            public String getFilenameHint() { return null; }

            @Override
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
    }

    /**
     * Follows the same route as privacyRowShowsThePolicyPage in one chain. Each call builds a
     * fresh About and a fresh page activity.
     */
    private static WebView policyWebView() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.privacy_policy_bt).performClick();
        BannerWebViewActivity page = Robolectric.buildActivity(BannerWebViewActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        return (WebView) ((ViewGroup) page.findViewById(R.id.web_view_container)).getChildAt(0);
    }

    private static void back() {
        // getLatestDialog is the dialog shown last. Idling the main looper lets anything its close
        // posted to the main thread run before the caller asserts.
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    private static SslError error(String url) {
        // An untrusted-issuer error with a fixed certificate. Only the URL changes between calls,
        // so any difference in the page's answer can come only from the URL's host.
        return new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("site", "unknown CA", "", ""), url);
    }

    private static SslErrorHandler handler(List<String> answers, String name) {
        // Records each answer as the name plus proceed or cancel, so the order of answers across
        // several handlers can be compared as one list.
        return new SslErrorHandler() {
            @Override
            public void proceed() { answers.add(name + " proceed"); }

            @Override
            public void cancel() { answers.add(name + " cancel"); }
        };
    }

    /**
     * Only AlertDialog exposes getButton, so the newest dialog has to be an AlertDialog here.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
