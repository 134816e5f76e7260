/*
 * Runs the app's main screen: it swaps three tab fragments under a bottom radio group, shows a
 * first-run consent dialog, drives account login through view-model events and reacts to upgrade
 * broadcasts. Login data arrives as a one-entry SparseArray event, either from an auth code
 * fetched in the ZTE flavor or from the login screen's result. That event flows through
 * checkUserExist into the user store or the guide screen. MainViewModel holds the checked tab id
 * and the fragment on screen, so both survive activity re-creation. onCreate must build the view
 * models before registering observers, and must inflate the layout before restoring fragments.
 */
package com.talletia.sports.home;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talletia.mifavor.upgrade.UpdateUtils;
import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.mifavor.widget.ProgressDialog;
import com.talletia.sports.AppConst;
import com.talletia.sports.Data.account.LoginAccountData;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.callback.BaseCallBack;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.guide.GuideForUserInfoSettingsActivity;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.home.viewmodel.LoginViewModelZTE;
import com.talletia.sports.home.viewmodel.MainViewModel;
import com.talletia.sports.login.LoginHomeActivity;
import com.talletia.sports.upgrade.UpgradeHelper;
import com.talletia.sports.upgrade.UpgradeManager;
import com.talletia.sports.user.ICheckUserExistCallBack;
import com.talletia.sports.banner.BannerWebViewActivity;
import com.talletia.sports.utils.LoginUtils;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.utils.UpdateController;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.source.WatchDataRepository;

public class MainActivity extends FragmentActivityZTE
{
    private static final String TAG_DEBUG = "MainActivity";
    /**
     * The fragment tags serve both as keys for the saved-state lookup in initFragment and for
     * findFragmentByTag, so each tab has exactly one tag.
     */
    private static final String DEVICE_FRAGMENT_TAG = DeviceFragment.class.getSimpleName();
    private static final String HEALTH_FRAGMENT_TAG = HealthFragment.class.getSimpleName();
    private static final String USER_FRAGMENT_TAG = UserFragment.class.getSimpleName();

    /**
     * Handed to MainViewModel.initPermissionData once the consent dialog has been accepted, either
     * from the Accept button or directly on any later creation.
     */
    private static String[] sAllPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS
    };

    /**
     * Captured in onCreate before setContentView; every action bar helper below checks it for
     * null, since an activity theme can lack one.
     */
    @Nullable
    ActionBar mActionBar;

    /**
     * Created on the first showLoading call and reused for every later message.
     */
    @Nullable
    private ProgressDialog mProgressDialog;

    /**
     * Set only by upgradeNubiaAppVersion; onDestroy unregisters its listener and then drops it.
     */
    @Nullable
    private UpgradeHelper mUpgradeHelper;

    /**
     * Keeps the checked tab id and the fragment on screen, and runs the permission and Bluetooth
     * checks for this activity.
     */
    private MainViewModel mMainViewModel;

    /**
     * Null until initViews finds it in the inflated layout.
     */
    @Nullable
    private RadioGroup mBottomRadioGroup;

    /**
     * Each tab fragment is either created lazily in showSelectedFragment or recovered in
     * initFragment, and the same instance is reused on every later switch to that tab.
     */
    @Nullable
    private DeviceFragment mDeviceFragment;
    @Nullable
    private HealthFragment mHealthFragment;
    @Nullable
    private UserFragment mUserFragment;

    /**
     * Text view inside the custom action bar view; setWatchName writes the connected watch name
     * into it.
     */
    @Nullable
    private TextView mDeviceNameTextView;

    /**
     * Shared by the consent dialog and the new-version dialog; each of them builds a dialog only
     * while this is null, and otherwise shows the dialog already held.
     */
    @Nullable
    private AlertDialog mDialog;
    /**
     * Null when MainViewModel returns no adapter; enableBluetooth then skips its enable request.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Source of the login loading-dialog flag and of the account-data event that both login paths
     * post to.
     */
    LoginViewModelZTE mLoginViewModelZTE;

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent)
        {
            if ("com.talletia.sports.action.ACTION_UPDATE_APK".equals(intent.getAction())) {
                Logs.d(TAG_DEBUG, "Receive action ACTION_UPDATE_APK");
                // A result code of 0 resets the stored pop count; a code of 1 runs upgradeNow only
                // while the count is below 2.
                int upgradeResultType = intent.getIntExtra("upgrade_check_result_code", 0);
                if (upgradeResultType == 0) {
                    SharedPreferencesManager.putInt("DIALOG_POP_TIMES_WHEN_HAS_NEW_VERSION", 0);
                }
                int dialogTimes = SharedPreferencesManager.getInt("DIALOG_POP_TIMES_WHEN_HAS_NEW_VERSION", 0);
                // Example: with the count at 0, three code-1 broadcasts store 1 and then 2 and
                // call upgradeNow twice; the third reads 2, fails the test and does nothing until
                // a code-0 broadcast resets the count.
                if (dialogTimes < 2 && upgradeResultType == 1) {
                    SharedPreferencesManager.putInt("DIALOG_POP_TIMES_WHEN_HAS_NEW_VERSION", dialogTimes + 1);
                    upgradeNow();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG_DEBUG, "onCreate()-->");
        mActionBar = getActionBar();
        // The view models must exist before any register call below, because each observer is
        // attached to one of them.
        initViewModel();
        // The default of true means a fresh install shows the consent dialog first; permissions
        // are requested only after Accept stores false.
        boolean isFirstEnter = SharedPreferencesManager.getBoolean("IS_USER_FIRST_IN_APP", true);
        if (isFirstEnter) {
            Logs.d(TAG_DEBUG, "isFirstEnter = " +isFirstEnter);
            showPrivacyPolicyAndUserAgreement();
        } else {
            initPermissionData();
            if (!Utils.flavorZteInternal()) {
                Utils.flavorNubiaInternal();
            }
        }
        // The auth-code observer is only needed in the ZTE internal flavor, but the account-data
        // observer below is registered in every flavor because the login-screen result path also
        // posts to it.
        if (Utils.flavorZteInternal()) {
            registerZteAccountAuthEvent();
        }
        registerDialogEvent();
        registerZteAccountDataSuccessEvent();
        // checkBluetoothFunction fills mBluetoothAdapter, which enableBluetooth reads, so the two
        // calls must stay in this order.
        checkBluetoothFunction();
        enableBluetooth();
        // The layout must be set before initViews looks up the radio group, and initViews must run
        // before initFragment, which checks the stored tab on that group.
        setContentView(R.layout.activity_main);
        initViews();
        initFragment(savedInstanceState);

        initData();
    }

    /**
     * Ties the loading dialog to the login view model's flag: true shows the connecting-to-server
     * message, and false dismisses it.
     */
    private void registerDialogEvent()
    {
        if (mLoginViewModelZTE != null) {
            mLoginViewModelZTE.getLoginDialog().observer(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean show)
                {
                    if (show) {
                        String loadingStr = getResources().getString(R.string.nubia_loading_connect_to_the_server);
                        showLoading(loadingStr);
                    } else {
                        dismissLoading();
                    }
                }
            });
        }

    }

    private void showLoading(String message)
    {
        // While a dialog is already on screen it keeps its first message; a new message is applied
        // only once the dialog is hidden.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppTheme);
        }
        if (mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog.setMessage(message);
        // Left cancelable, so the user can close the loading dialog before login finishes.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    private void dismissLoading()
    {
       // Does nothing when the dialog was never created or is already hidden, so onDestroy can
       // call it unconditionally.
       if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
       }
    }

    /**
     * Registered only in the ZTE internal flavor. An auth success hands its code to the login view
     * model, and the fetched account data comes back through the event observed in
     * registerZteAccountDataSuccessEvent.
     */
    private void registerZteAccountAuthEvent()
    {
        mMainViewModel.getZteAuthLiveEvent().observer(this, new Observer<SparseArray<Object>>() {
            @Override
            public void onChanged(SparseArray<Object> accountAuthEventMap)
            {
                Logs.d(TAG_DEBUG, "zteAccountAuthEvent().onChanged --->");
                // An empty map carries no event type, so it is ignored.
                if (accountAuthEventMap.size() == 0) {
                    return;
                }
                // SparseArray keeps its keys sorted, so keyAt(size - 1) takes the largest key as
                // the event type; for example, a map holding keys 2 and 5 yields type 5 and the
                // value stored under 5.
                int type = accountAuthEventMap.keyAt(accountAuthEventMap.size() - 1);
                Object accountAuthObject = accountAuthEventMap.get(type);
                Logs.d(TAG_DEBUG, " AccountAuthViewModelEvent type : " + type);
                if (type == MainViewModel.LOGIN_EVENT_ZTE_ACCOUNT_AUTH_SUCCESS) {
                    String code = (String) accountAuthObject;
                    mLoginViewModelZTE.getZteAccountInfoFromServer(code);
                }
            }
        });
    }

    /**
     * The single handler for account data from either login path. It starts the head image
     * download, then asks the view model whether the user already exists. An existing user becomes
     * the current user and is written to the repository, while a new user gets default info saved
     * and is sent to the guide screen.
     */
    private void registerZteAccountDataSuccessEvent()
    {
        mLoginViewModelZTE.getZteAccountDataSuccessEvent().observer(this, new Observer<SparseArray<Object>>() {
            @Override
            public void onChanged(SparseArray<Object> accountDataEventMap)
            {
                if (accountDataEventMap.size() == 0) {
                    return;
                }
                int type = accountDataEventMap.keyAt(accountDataEventMap.size() - 1);
                Object object = accountDataEventMap.get(type);
                // The instanceof check guards the cast, so an event of this type that carries any
                // other object is ignored.
                if (type == LoginViewModelZTE.HTTPS_GET_ACCOUNT_DATA_SUCCESS &&
                        object instanceof LoginAccountData) {
                    LoginAccountData loginAccountData = (LoginAccountData) object;
                    String userImageIconUrl = loginAccountData.getHeadUrl();
                    Logs.e(TAG_DEBUG, "isNetworkUrl = " + URLUtil.isNetworkUrl(userImageIconUrl));
                    MainActivity.this.loadUserHeadImage(userImageIconUrl);
                    mLoginViewModelZTE.checkUserExist(loginAccountData, new ICheckUserExistCallBack() {
                        @Override
                        public void onUserExist(UserData userData)
                        {
                            Logs.d(TAG_DEBUG, "set mLoginDialogEvent false!");
                            // Both branches clear the loading flag and toast success before their
                            // own work, so the loading dialog closes even when the guide screen
                            // opens.
                            mLoginViewModelZTE.getLoginDialog().postValue(false);
                            TaskScheduler.mainHandler().post(() -> Utils.showToast(
                                    MainActivity.this, R.string.account_login_success));
                            // The login is recorded before the user data is set, and the same data
                            // is then persisted under its user id.
                            UserCenterMgr.get().onUserLogin(userData.getUserId());
                            UserCenterMgr.get().setUserData(userData);
                            // save user info to database
                            Logs.d(TAG_DEBUG, "save server's personal data and all userData ToDataBase");
                            WatchDataRepository.getInstance().updateUserDataByUserId(userData);
                        }

                        @Override
                        public void onUserNotExist(UserData userData)
                        {
                            Logs.d(TAG_DEBUG, "set mLoginDialogEvent false!");
                            mLoginViewModelZTE.getLoginDialog().postValue(false);
                            TaskScheduler.mainHandler().post(() -> Utils.showToast(
                                    MainActivity.this, R.string.account_login_success));
                            // go to guide for user info
                            Logs.d(TAG_DEBUG, "onUserNotExist(): gotoGuide() --->");
                            // Defaults are saved before the guide starts; gotoGuide then passes
                            // the user id, phone, head URL and token on to it.
                            mLoginViewModelZTE.saveDefaultInfoToDB(userData);
                            gotoGuide(userData);
                        }
                    });
                }
            }
        });
    }

    /**
     * For an http or https URL, the current head drawable is cleared and the bitmap is fetched; on
     * success the bitmap is written to a file and reloaded as a Drawable for both the stored image
     * and its live data. Any other URL, including null or empty, clears only the stored image and
     * leaves the live data unchanged. Fetch errors are only logged.
     */
    final void loadUserHeadImage(String url)
    {
        if (URLUtil.isNetworkUrl(url)) {
            UserCenterMgr.get().getDrawableLiveData().postValue(null);
            mLoginViewModelZTE.getBitMapFromCloud(url, new BaseCallBack() {
                @Override
                public void onSuccess(Object object)
                {
                    // A success result that is not a Bitmap is dropped without any update.
                    if (object instanceof Bitmap) {
                        Logs.d(TAG_DEBUG, "GET HEAD IMAGE BITMAP!");
                        // Writing the file and decoding it are handed to TaskScheduler.execute
                        // rather than done inside the callback.
                        TaskScheduler.execute(new Runnable() {
                            @Override
                            public void run()
                            {
                                Bitmap bitmap = (Bitmap) object;
                                String absPath = mLoginViewModelZTE.saveHeadImageToFile(bitmap);
                                // createFromPath returns null when the path is null or the file
                                // cannot be read, and in that case null is stored and posted.
                                Drawable drawable = Drawable.createFromPath(absPath);
                                UserCenterMgr.get().setUserHeadImg(drawable);
                                UserCenterMgr.get().getDrawableLiveData().postValue(drawable);
                                Logs.d(TAG_DEBUG, "set user head image!");
                            }
                        });
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage)
                {
                    Logs.d(TAG_DEBUG, "errorCode = " + errorCode + "errorMessage:" + errorMessage);
                }
            });
        } else {
            UserCenterMgr.get().setUserHeadImg(null);
        }

    }

    final void gotoGuide(UserData userData)
    {
        Logs.d(TAG_DEBUG, "jumpToGuideForUserInfo() --- >");
        // The extra keys match the ones onActivityResult reads back from the login screen, so the
        // guide receives the same four values.
        Intent intentLoginMain = new Intent();
        intentLoginMain.setClass(MainActivity.this, GuideForUserInfoSettingsActivity.class);
        intentLoginMain.putExtra("USER_ID", userData.getUserId());
        intentLoginMain.putExtra("USER_PHONE", userData.getPhone());
        intentLoginMain.putExtra("USER_IMAGE_ICON_URL", userData.getHeadIconUrl());
        intentLoginMain.putExtra("USER_TOKEN", userData.getAccessToken());
        startActivity(intentLoginMain);
    }

    private void checkZteUpgrade()
    {
        upgradeZTEAppVersion();
    }

    private void upgradeZTEAppVersion()
    {
        // Locks on the activity so that two checks from this instance cannot overlap.
        synchronized (this) {
            try {
                Logs.e(TAG_DEBUG, "startCheckVersionUpdate()--->");
                UpdateUtils updateUtils = UpdateUtils.getInstance(this.getApplicationContext());
                String imei = Utils.getIMEI(this.getApplicationContext());
                Logs.d(TAG_DEBUG, "imei = " + imei);
                // A missing IMEI is sent as the literal text "null", the same text as the first
                // argument; any exception is logged and swallowed, so a failed check leaves the
                // activity running.
                updateUtils.checkHasUpdate(new UpdateController(
                        "null", imei == null ? "null" : imei));
            } catch (Exception e) {
                Logs.d(TAG_DEBUG, "startCheckVersionUpdate Exception e = " + e);
            }
        }
    }

    private int upgradeNow()
    {
        // Returns -1 when UpdateUtils throws and otherwise whatever updateNow reports; the
        // broadcast receiver ignores this value.
        int result = -1;
        try {
            UpdateUtils updateUtils = UpdateUtils.getInstance(this.getApplicationContext());
            result = updateUtils.updateNow();
            Logs.d(TAG_DEBUG, "upgradeNow, result = " + result);
        } catch (Exception e) {
            Logs.d(TAG_DEBUG, "upgrade exception: " + e.getMessage());
        }
        return result;
    }

    /**
     * Builds a helper on the application context and registers a listener that reacts only to a
     * new version, by showing the update dialog. It then starts the version query; no-version and
     * error results are ignored.
     */
    private void upgradeNubiaAppVersion()
    {
        mUpgradeHelper = new UpgradeHelper(SportsApplication.sAppContext);
        UpgradeManager.IOnGetNewVersionListener runTimeIOnGetNewVersionListener = new UpgradeManager.IOnGetNewVersionListener() {
            @Override
            public void onGetNewVersion(String newVersionName)
            {
                showNewVersionDialog();
            }

            @Override
            public void onGetNoVersion()
            {
            }

            @Override
            public void onGetVersionError()
            {
            }
        };
        mUpgradeHelper.upgradeAppVersion(runTimeIOnGetNewVersionListener);
        mUpgradeHelper.getVersion();
    }
    private void showNewVersionDialog()
    {
        // Any visible dialog is closed first, and show is skipped below if the held dialog is
        // already visible.
        dismissDialog();
       if (mDialog == null) {
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setTitle(getString(R.string.app_update));
           builder.setMessage(getString(R.string.new_app_version));
           builder.setPositiveButton(getString(R.string.upgrade_immediately_tips), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int i)
               {
                   dismissDialog();
                   // The upgrade proceeds only when the device is not on a mobile data connection:
                   // an APK that is already downloaded is installed, otherwise the download
                   // starts. On mobile data the button only closes the dialog.
                   if (!LoginUtils.isMobileNetConnected(MainActivity.this)) {
                       Logs.d(TAG_DEBUG, "isApkExist = " + mUpgradeHelper.isAPKExist());
                       if (mUpgradeHelper.isAPKExist()) {
                           Logs.d(TAG_DEBUG, "APKExist ---");
                           mUpgradeHelper.install();
                       } else {
                           Logs.d(TAG_DEBUG, "startApkDown()");
                           mUpgradeHelper.startApkDown();
                       }
                   }
               }
           });
           builder.setNegativeButton(getString(R.string.talk_later_tips), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which)
               {
                   dismissDialog();
               }
           });
           mDialog = builder.create();
           // Outside touches do not close the dialog, so the user has to press a button or back.
           mDialog.setCanceledOnTouchOutside(false);
       }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissDialog()
    {
        // Does nothing when no dialog is showing; the dialog object itself is kept for reuse.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * First-run consent. Decline closes the activity without storing anything, so the dialog
     * returns on the next launch. Accept stores the flag and requests permissions, which onCreate
     * does directly on every later creation.
     */
    private void showPrivacyPolicyAndUserAgreement()
    {
        dismissDialog();
       if (mDialog == null) {
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setTitle(R.string.permission_description_title);
           builder.setNeutralButton(R.string.decline, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int i)
               {
                   dialogInterface.dismiss();
                   finish();
               }
           });
           builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int i)
               {
                   SharedPreferencesManager.putBoolean("IS_USER_FIRST_IN_APP", false);
                   initPermissionData();
                   dialogInterface.dismiss();
               }
           });
           View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_permission_dialog_text, null);
           if (dialogView != null) {
               TextView descriptionMsg = dialogView.findViewById(R.id.permission_and_agreement_dialog_message);
               // The description string holds HTML, so FROM_HTML_MODE_LEGACY renders its markup as
               // styled text.
               descriptionMsg.setText(Html.fromHtml(getString(R.string.permission_description), Html.FROM_HTML_MODE_LEGACY));
               TextView privacyAndAgreement = dialogView.findViewById(R.id.permission_and_agreement_dialog_text);
               // The link line is built from the prefix text, then the privacy policy span, the
               // joining word and the user agreement span.
               privacyAndAgreement.setText(getString(R.string.permission_description_url));
               SpannableString privacyPolicy = new SpannableString(getString(R.string.app_privacy_policy));
               privacyPolicy.setSpan(new ClickableSpan() {
                   @Override
                   public void onClick(@NonNull View view)
                   {
                       String privacyPolicyText = getString(R.string.privacy_policy);
                       String privacyPolicyUrl = getString(R.string.webView_privacy_policy_url);
                       MainActivity.this.gotoWebView(privacyPolicyText, privacyPolicyUrl);
                   }

                   @Override
                   public void updateDrawState(@NonNull TextPaint ds)
                   {
                       super.updateDrawState(ds);
                       ds.setColor(getColor(R.color.privacy_and_agreement_color));
                   }
               }, 0, privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
               privacyAndAgreement.append(privacyPolicy);
               privacyAndAgreement.append(new SpannableString(getString(R.string.and_text)));
               SpannableString userAgreement = new SpannableString(getString(R.string.app_user_agreement));
               userAgreement.setSpan(new ClickableSpan() {
                   @Override
                   public void onClick(@NonNull View view)
                   {
                       String userAgreementText = getString(R.string.user_agreement);
                       String userAgreementUrl = getString(R.string.webView_agreement_url);
                       MainActivity.this.gotoWebView(userAgreementText, userAgreementUrl);
                   }

                   @Override
                   public void updateDrawState(@NonNull TextPaint ds)
                   {
                       super.updateDrawState(ds);
                       ds.setColor(getColor(R.color.privacy_and_agreement_color));
                   }
               }, 0, userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
               privacyAndAgreement.append(userAgreement);
               // A ClickableSpan only receives clicks when LinkMovementMethod is set, and the
               // transparent highlight hides the pressed-link background.
               privacyAndAgreement.setHighlightColor(Color.TRANSPARENT);
               privacyAndAgreement.setMovementMethod(LinkMovementMethod.getInstance());
           }
           if (dialogView != null) {
               builder.setView(dialogView);
           }
           mDialog = builder.create();
           mDialog.setCanceledOnTouchOutside(false);
       }
       if (!mDialog.isShowing()) {
           mDialog.show();
       }
    }

    private void gotoWebView(String title, String url)
    {
        // Opens the in-app web view and passes the page URL and its title as extras.
        Intent intent = new Intent(MainActivity.this, BannerWebViewActivity.class);
        intent.putExtra("WEBVIEW_URL", url);
        intent.putExtra("WEBVIEW_TITLE", title);
        startActivity(intent);
    }

    private void setSystemUI()
    {
        Window window = getWindow();
        // setStatusBarColor takes effect only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is clear, which is why both flags are adjusted first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // Lays out content behind the status bar and requests dark icons on the light status and
        // navigation bars.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        decorView.setSystemUiVisibility(option);
    }

    public void setActionbarInvisible()
    {
        if (mActionBar != null) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // Swaps an empty layout in as the custom view, which replaces the device name view
            // installed by initActionBarCustomView.
            ViewGroup allGone = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.actionbar_empty, null);
            mActionBar.setCustomView(allGone);
        }
    }

    public void setActionBarShowHomeAndTitle(CharSequence title)
    {
        if (mActionBar != null) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE);
            // Clearing show-home here removes the DISPLAY_SHOW_HOME bit set just above, leaving
            // the up arrow and the title; the custom view is hidden because DISPLAY_SHOW_CUSTOM is
            // not among the options.
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setTitle(title);
        }
    }

    private void initActionBarCustomView()
    {
        Logs.d(TAG_DEBUG, "initActionBarCustomView() --->");
        if (mActionBar != null) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // When the activity has no action bar, mDeviceNameTextView stays null and setWatchName
            // skips its update.
            ViewGroup actionBarView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.action_bar_device_name_text, null);
            mDeviceNameTextView = actionBarView.findViewById(R.id.device_name_text);
            mActionBar.setCustomView(actionBarView);
        }
    }

    public void setBottomRadioGroupVisibility(int visibility)
    {
        if (mBottomRadioGroup != null) {
            mBottomRadioGroup.setVisibility(visibility);
        }
    }

    private void initPermissionData()
    {
        mMainViewModel.initPermissionData(getLifecycle(), sAllPermissions);
    }

    private void checkBluetoothFunction()
    {
        mMainViewModel.checkBleEnable(this);
        mBluetoothAdapter = mMainViewModel.checkBluetoothEnable(this);
    }

    private void initViewModel()
    {
        // NewInstanceFactory builds each view model through its no-argument constructor; the
        // provider scopes both to this activity, so a re-created activity gets the same instances.
        mMainViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(MainViewModel.class);
        mLoginViewModelZTE = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(LoginViewModelZTE.class);
    }

    private void initViews()
    {
        initActionBarCustomView();

        mBottomRadioGroup = findViewById(R.id.bottom_buttons);

        if (mBottomRadioGroup != null) {
            mBottomRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
                {
                    // Buttons are restyled only when the id differs from the stored one, but
                    // showSelectedFragment always runs, and it stores the new id.
                    if (mMainViewModel.getCheckedFragmentId() != checkedId) {
                        setRadioGroupForState(mMainViewModel.getCheckedFragmentId(), checkedId);
                    }
                    showSelectedFragment(checkedId);
                }
            });
        }

    }

    public void checkFragment(int fragmentId)
    {
        // Requires initViews to have found the radio group; checking a new id runs the change
        // listener, which switches the fragment.
        mBottomRadioGroup.check(fragmentId);
    }

    /** The tab at that place of the bottom bar (0: the device tab), checked as checkFragment does. */
    public void selectTab(int index)
    {
        // The index must be below the group's child count, since getChildAt returns null past the
        // end.
        checkFragment(mBottomRadioGroup.getChildAt(index).getId());
    }

    public void gotoLoginHomeActivity()
    {
        Intent homeIntent = new Intent(MainActivity.this, LoginHomeActivity.class);
        // onActivityResult matches request code 1000 to read this login result in the Nubia
        // internal flavor.
        startActivityForResult(homeIntent, 1000);
    }

    private void showSelectedFragment(int checkedId)
    {
        Fragment selectedFragment;
        String tag;
        // Any id other than the user or health button falls through to the device tab; the user
        // tab leaves the action bar's custom view as it is, while the other two make it visible.
        switch (checkedId) {
            case R.id.user_button: {
                if (mUserFragment == null) {
                    mUserFragment = new UserFragment();
                }
                selectedFragment = mUserFragment;
                tag = USER_FRAGMENT_TAG;
            }
            break;
            case R.id.health_button: {
                if (mHealthFragment == null) {
                    mHealthFragment = new HealthFragment();
                }
                showActionbarCustomView(View.VISIBLE);
                selectedFragment = mHealthFragment;
                tag = HEALTH_FRAGMENT_TAG;
            }
            break;
            case R.id.device_button:
            default: {
                if (mDeviceFragment == null) {
                    mDeviceFragment = new DeviceFragment();
                }
                showActionbarCustomView(View.VISIBLE);
                selectedFragment = mDeviceFragment;
                tag = DEVICE_FRAGMENT_TAG;
            }
            break;
        }
        // The id is stored before switching, so the listener's comparison sees the new tab the
        // next time a button is checked.
        mMainViewModel.setCheckedFragmentId(checkedId);
        switchFragment(mMainViewModel.getShowingFragment(), selectedFragment, tag);
    }

    public void showActionbarCustomView(int visibility)
    {
        if (mActionBar != null) {
            // Forces custom-only display mode and then changes only the custom view's visibility;
            // without a custom view only the mode changes.
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            if (mActionBar.getCustomView() != null) {
                mActionBar.getCustomView().setVisibility(visibility);
            }
        }
    }

    public void hideActionBar() {
        if (mActionBar != null) {
            mActionBar.hide();
        }
    }

    private void switchFragment(Fragment from, Fragment to, String toTag)
    {
        // Selecting the tab that is already shown returns early here.
        if (from == to) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (from != null) {
            // The old fragment is hidden rather than removed, so its view and state are kept.
            ft.hide(from);
        }
        changeToFragment(ft, to, toTag);
        // Runs the commit at once, so isAdded is already current at the next switch.
        fragmentManager.executePendingTransactions();
    }

    private void changeToFragment(FragmentTransaction ft, Fragment to, String tag)
    {
        addFragment(ft, to, tag);
        ft.show(to);
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, though the change is then not part of that saved state.
        ft.commitAllowingStateLoss();
        mMainViewModel.setShowingFragment(to);
    }

    private void addFragment(FragmentTransaction ft, Fragment to, String toTag)
    {
        // Adding only when the fragment is neither added nor found under its tag avoids adding the
        // same fragment twice, which the FragmentManager rejects.
        if (!to.isAdded() && getSupportFragmentManager().findFragmentByTag(toTag) == null) {
            Log.d(TAG_DEBUG, "addFragment " + toTag);
            ft.add(R.id.fragment_container, to, toTag);
        }
    }

    /**
     * After re-creation, the saved bundle and then the tag lookups recover the old fragment
     * instances, and all of them are removed. The cached objects stay in the fields and are added
     * again when their tab is shown.
     */
    private void initFragment(Bundle savedInstanceState)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            mUserFragment = (UserFragment) fragmentManager.getFragment(savedInstanceState, USER_FRAGMENT_TAG);
            mDeviceFragment = (DeviceFragment) fragmentManager.getFragment(savedInstanceState, DEVICE_FRAGMENT_TAG);
            mHealthFragment = (HealthFragment) fragmentManager.getFragment(savedInstanceState, HEALTH_FRAGMENT_TAG);
        }

        if (mDeviceFragment == null) {
            mDeviceFragment = (DeviceFragment) fragmentManager.findFragmentByTag(DEVICE_FRAGMENT_TAG);
        }
        if (mHealthFragment == null) {
            mHealthFragment = (HealthFragment) fragmentManager.findFragmentByTag(HEALTH_FRAGMENT_TAG);
        }
        if (mUserFragment == null) {
            mUserFragment = (UserFragment) fragmentManager.findFragmentByTag(USER_FRAGMENT_TAG);
        }

        removeAllFragment();

        if (mBottomRadioGroup != null) {
            mBottomRadioGroup.check(mMainViewModel.getCheckedFragmentId());
            // The cast and setRadioButtonForState require the stored id to name a RadioButton in
            // this layout; the stored tab is styled as focused.
            setRadioButtonForState((RadioButton) mBottomRadioGroup.findViewById(mMainViewModel.getCheckedFragmentId()), true);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registered here and unregistered in onPause under the same flavor test, so upgrade
        // broadcasts reach the receiver only while the activity is in the foreground.
        if (Utils.flavorZteInternal()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.talletia.sports.action.ACTION_UPDATE_APK");
            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(mIntentReceiver, filter);
        }
    }

    private void enableBluetooth()
    {
        // The system enable prompt returns through onActivityResult with
        // AppConst.REQUEST_ENABLE_BT, and that result is passed on to the fragments.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, AppConst.REQUEST_ENABLE_BT);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (Utils.flavorZteInternal()) {
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(mIntentReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        Logs.d(TAG_DEBUG, "onActivityResult()---> + requestCode = " +requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (Utils.flavorNubiaInternal()) { // to_login(nubia)
            // Reposts the login screen's result as a one-entry account-data event, so it runs
            // through the same observer as the ZTE path, and turns the loading dialog on.
            if (requestCode == 1000) {
                // A null intent or missing extras returns before the fragments below see the
                // result.
                if (data == null) {
                    Logs.d(TAG_DEBUG, "onActivityResult data is null , return");
                    return;
                }
                Bundle extras = data.getExtras();
                if (extras == null) {
                    Logs.d(TAG_DEBUG, "onActivityResult intent.getExtras() is null , return");
                    return;
                }
                LoginAccountData loginAccountData = new LoginAccountData();
                loginAccountData.setAccessToken(data.getStringExtra("USER_TOKEN"));
                loginAccountData.setUserId(data.getStringExtra("USER_ID"));
                loginAccountData.setPhone(data.getStringExtra("USER_PHONE"));
                loginAccountData.setHeadUrl(data.getStringExtra("USER_IMAGE_ICON_URL"));
                mLoginViewModelZTE.getZteAccountDataSuccessEvent().postValue(handlerEventMap(LoginViewModelZTE.HTTPS_GET_ACCOUNT_DATA_SUCCESS, loginAccountData));
                mLoginViewModelZTE.getLoginDialog().postValue(true);
            }
        }
        // Every result that reaches this point is passed to each tab fragment that exists,
        // whatever its request code.
        if (mUserFragment != null) {
            Log.d(TAG_DEBUG, "mUserFragment.onActivityResult() --->");
            mUserFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mDeviceFragment != null) {
            Logs.d(TAG_DEBUG, "mDeviceFragment.onActivityResult() --->");
            mDeviceFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (mHealthFragment != null) {
            mHealthFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The phone-permission result also goes to the device fragment while it is attached; every
        // result then goes to the view model.
        if (requestCode == AppConst.REQUEST_PHONE_PERMISSION_FOR_CALL) {
            if (mDeviceFragment != null && mDeviceFragment.isAdded()) {
                mDeviceFragment.onRequestPermissionResult(requestCode);
            }
        }
        Logs.d(TAG_DEBUG, "mibdu:onRequestPermissionResult()");
        mMainViewModel.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    protected void initData()
    {
        // Called once at the end of onCreate.
        observeWatchName();
    }

    private void observeWatchName()
    {
        // Each name update goes through setWatchName.
        WatchManager.get().observeWatchName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String name)
            {
                setWatchName(name);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Logs.d(TAG_DEBUG, "MainActivity:onDestroy()");
        // The view model outlives this instance on re-creation, so clearing the showing fragment
        // keeps it from holding a fragment of the destroyed activity.
        mMainViewModel.setShowingFragment(null);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The helper is null unless upgradeNubiaAppVersion ran; its listener is unregistered
        // before the reference is dropped.
        if (mUpgradeHelper != null) {
            mUpgradeHelper.unregisterGetNewVersionListener();
        }
        mUpgradeHelper = null;
        dismissLoading();
    }

    /**
     * Removes every cached tab fragment in one transaction and executes it at once, so the tag
     * lookups in addFragment no longer find them.
     */
    private void removeAllFragment()
    {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.beginTransaction();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        if (mDeviceFragment != null) {
            ft.remove(mDeviceFragment);
        }
        if (mHealthFragment != null) {
            ft.remove(mHealthFragment);
        }
        if (mUserFragment != null) {
            ft.remove(mUserFragment);
        }
        ft.commitAllowingStateLoss();
        supportFragmentManager.executePendingTransactions();
    }

    private void setWatchName(String watchName)
    {
        // Null names are ignored, and so is the update when no action bar view exists; names are
        // shown upper-cased.
        if (watchName != null && mDeviceNameTextView != null) {
            mDeviceNameTextView.setText(watchName.toUpperCase());
        }
    }

    public void setRadioGroupForState(int oldId, int newId)
    {
        // Returns early before initViews has found the group. Example: moving from health to user
        // styles the health button as normal and the user button as focused.
        if (mBottomRadioGroup == null) {
            return;
        }
        RadioButton oldRadioButton = findViewById(oldId);
        setRadioButtonForState(oldRadioButton, false);
        RadioButton newRadioButton = findViewById(newId);
        setRadioButtonForState(newRadioButton, true);
    }

    private void setRadioButtonForState(RadioButton radioButton, boolean isChecked)
    {
        // radioButton must not be null, so every id passed in must name a button in this layout;
        // the text style and the selected state are set together to mark the focused tab.
        if (isChecked) {
            radioButton.setTextAppearance(R.style.mfvc_bottom_tab_focused_font);
        } else {
            radioButton.setTextAppearance(R.style.mfvc_bottom_tab_normal_font);
        }
        if (isChecked) {
            radioButton.setSelected(true);
        } else {
            radioButton.setSelected(false);
        }
    }

    /**
     * Builds the single-entry map that the event observers expect; with only one key, keyAt(size -
     * 1) returns that key.
     */
    private static SparseArray<Object> handlerEventMap(int key, Object object)
    {
        SparseArray<Object> eventMap = new SparseArray<Object>();
        eventMap.put(key, object);
        return eventMap;
    }
}
