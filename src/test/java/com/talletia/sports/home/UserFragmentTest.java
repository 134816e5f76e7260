package com.talletia.sports.home;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.talletia.account.WebAppInterface;
import com.talletia.account.ZTEAuthHtml;
import com.talletia.host.StandIns;
import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.guide.GuideForUserInfoSettingsActivity;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.home.viewmodel.MainViewModel;
import com.talletia.sports.user.AboutActivity;
import com.talletia.sports.utils.SingleLiveEventCommon;
import com.talletia.sports.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in from the user tab through the web login page and the account server, then sign-out. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    @Before
    public void start() throws Exception {
        WatchStandIn.freshApp();
        SharedPreferencesManager.putBoolean("IS_USER_FIRST_IN_APP", false);
        freshProcessEvents();
        UserCenterMgr.get().onUserLoginOut();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * The main screen's events are static: screens that earlier tests in this JVM left open still observe
     * them, and an event goes to one observer only. They start fresh here, as in a new process.
     */
    public static void freshProcessEvents() throws Exception {
        for (Field field : MainViewModel.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == SingleLiveEventCommon.class) {
                field.setAccessible(true);
                field.set(null, new SingleLiveEventCommon<>());
            }
        }
    }

    /**
     * The app as in a new process (WatchStandIn.freshApp), with this user signed in at the cloud and in
     * the app as the sign-in does. Returns the sign-in token.
     */
    public static String signIn(String phone) {
        WatchStandIn.freshApp();
        // Also drops the data-service token that an earlier test's user left.
        UserCenterMgr.get().onUserLoginOut();
        String token = StandIns.cloud().signIn(phone);
        SharedPreferencesManager.putString("USER_TOKEN", token);
        UserCenterMgr.get().onUserLogin(phone);
        return token;
    }

    /** The first view of this type in the tree. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the activity starts the given screen (passing over others it starts, such as the Bluetooth request). */
    public static Intent waitForStarted(Activity activity, Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Sign-in from the user tab: the web login page, whose script hands the app this token. */
    private static void signInOnThePage(MainActivity main, String token) throws InterruptedException {
        main.findViewById(R.id.user_button).performClick();
        main.findViewById(R.id.user_settings_about_bt).performClick();
        waitForStarted(main, AboutActivity.class);
        main.findViewById(R.id.bt_user_login).performClick();

        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).getNextStartedActivity();
        assertEquals(ZTEAuthHtml.class.getName(), login.getComponent().getClassName());
        ZTEAuthHtml page = Robolectric.buildActivity(ZTEAuthHtml.class, login).setup().get();
        WebView web = (WebView) ((LinearLayout) shadowOf(page).getContentView()).getChildAt(0);
        ((WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).loginSuccess(token);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).receiveResult(login, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void signInOpensTheGuideForANewUserAndSignOutClearsTheLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // What the page's script does: sign in at the sign-in service, hand the token to the app.
        String token = StandIns.cloud().signIn("13800001111");
        signInOnThePage(main, token);

        Intent guide = waitForStarted(main, GuideForUserInfoSettingsActivity.class);
        assertEquals("13800001111", guide.getStringExtra("USER_PHONE"));
        assertEquals(token, SharedPreferencesManager.getString("USER_TOKEN"));

        // The new user's guide: the defaults, then Next on each page; it ends the sign-in.
        GuideForUserInfoSettingsActivity guidePage = Robolectric.buildActivity(GuideForUserInfoSettingsActivity.class, guide).setup().get();
        for (int step = 0; step < 4; step++) {
            guidePage.nextStep(null);
        }
        assertTrue(guidePage.isFinishing());
        waitFor(() -> UserCenterMgr.get().getLoginUserLiveData().getValue().isUserLogined());
        TextView phone = main.findViewById(R.id.tv_user_phoneNum);
        assertEquals("138****1111", phone.getText().toString());
        assertTrue(main.findViewById(R.id.user_login_out_bt).isShown());
        assertFalse(main.findViewById(R.id.user_login_entry_view).isShown());
        // The guide's profile went to the cloud (after the defaults stored before the guide).
        waitFor(() -> StandIns.cloud().account("13800001111").props.containsKey("userInfo") && "55".equals(
                StandIns.cloud().account("13800001111").props.get("userInfo").getAsJsonObject().get("weight").getAsString()));

        main.findViewById(R.id.user_login_out_bt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserCenterMgr.get().getLoginUserLiveData().getValue().isUserLogined());
        assertEquals("", SharedPreferencesManager.getString("USER_TOKEN"));
        assertTrue(main.findViewById(R.id.user_login_entry_view).isShown());
        assertFalse(main.findViewById(R.id.user_login_out_bt).isShown());
        assertEquals("", phone.getText().toString());
    }

    /** A token that the app server refuses (expired, invalid) ends the sign-in: the loading dialog closes. */
    @Test
    public void aRefusedTokenClosesTheLoadingDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        signInOnThePage(main, "expired-token");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        assertFalse(UserCenterMgr.get().getLoginUserLiveData().getValue().isUserLogined());
    }

    /** Signed in, a press on the Me tab's portrait opens the avatar screen. */
    @Test
    public void thePortraitOpensTheAvatarScreen() throws Exception {
        UserData user = new UserData();
        user.phone = "13800002222";
        user.accessToken = signIn(user.phone);
        UserCenterMgr.get().setUserData(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.user_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.user_portrait).performClick();
        waitForStarted(main, UserAvatarActivity.class);
    }
}
