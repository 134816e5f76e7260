/*
 * Shows the About screen: an app icon chosen by build flavor, the installed version name, and rows
 * that open the agreement and privacy pages in a web view. On internal-area builds it also checks
 * for updates. Each resume registers a local receiver and asks the shared update helper to run a
 * check. A broadcast reporting a new version reveals the update icon and sets a flag. Tapping the
 * update row then either starts the upgrade or, without the flag, shows a toast saying the version
 * is current or that there is no network.
 */
package com.talletia.sports.user;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talletia.mifavor.upgrade.UpdateUtils;
import com.talletia.sports.R;
import com.talletia.sports.banner.BannerWebViewActivity;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.UpdateController;
import com.talletia.sports.utils.Utils;

public class AboutActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "AboutActivity";
    private ImageView mUpdateIcon;
    private ImageView mAboutAppIcon;
    /**
     * Set only by the receiver when a new version is reported and never cleared, so it survives
     * pause and resume for the life of this activity.
     */
    private boolean mNewVersionFound = false;
    /**
     * Assigned in initView; it holds the formatted version text, which the up-to-date toast
     * reuses.
     */
    private TextView appVersionName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        setContentView(R.layout.activity_user_about);
        setActionBar();
        // initView must run before setAppVersionName because it assigns appVersionName; in the
        // reverse order the null check there would skip setting the text.
        initView();
        setAppVersionName();
    }

    private void initView() {
        RelativeLayout checkAppUpdateLayout = findViewById(R.id.check_app_update_bt);
        RelativeLayout appVersionLayout = findViewById(R.id.app_version_bt);
        RelativeLayout privacyPolicyLayout = findViewById(R.id.privacy_policy_bt);

        mAboutAppIcon = findViewById(R.id.iv_about_app_icon);
        // Flavors other than these two keep the icon set by the layout.
        if (Utils.flavorNubia()) {
            mAboutAppIcon.setImageResource(R.drawable.nubia_health_app);
        } else if (Utils.flavorZTE()) {
            mAboutAppIcon.setImageResource(R.drawable.zte_sports_app);
        }
        appVersionName = findViewById(R.id.app_version_name);
        mUpdateIcon = findViewById(R.id.check_update_icon);
        // A build in neither area keeps the update row visible but gives it no click handler.
        if (Utils.flavorAreaInternal()) {
            checkAppUpdateLayout.setOnClickListener(this);
        } else if (Utils.flavorAreaAbroad()){
           checkAppUpdateLayout.setVisibility(View.GONE);
        }
        appVersionLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
    }

    public void setActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
            actionBar.setTitle(getResources().getString(R.string.about));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering before starting the check lets a result broadcast sent during the check
        // reach this receiver; the check repeats on every resume.
        if (Utils.flavorAreaInternal()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.talletia.sports.action.ACTION_UPDATE_APK");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mIntentReceiver, filter);

            startCheckVersionUpdate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume under the same flavor test, so broadcasts that
        // arrive while paused are not delivered here.
        if (Utils.flavorAreaInternal()) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mIntentReceiver);
        }
    }

    @SuppressLint("HardwareIds")
    private void startCheckVersionUpdate() {
        // Holds this activity's monitor while calling the helper, so overlapping calls on this
        // instance run one at a time.
        synchronized (this) {
            try {
                Logs.e(TAG, "startCheckVersionUpdate()--->");
                UpdateUtils update = UpdateUtils.getInstance(getApplicationContext());
                String imei = Utils.getIMEI(getApplicationContext());
                Logs.d(TAG, "imei = " + imei);
                // A missing IMEI is passed as the string "null"; any exception from the helper is
                // logged and dropped so the screen still opens.
                update.checkHasUpdate(new UpdateController("null", (imei == null ? "null" : imei)));

            } catch (Exception e) {
                Logs.d(TAG, "startCheckVersionUpdate Exception e = " + e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.app_version_bt:
                intent = new Intent(this, BannerWebViewActivity.class);
                intent.putExtra("WEBVIEW_URL", getString(R.string.webView_agreement_url));
                intent.putExtra("WEBVIEW_TITLE", getString(R.string.user_agreement));
                startActivity(intent);
                break;
            case R.id.check_app_update_bt:
                // The flag comes only from the broadcast, so a tap before the check result arrives
                // takes the up-to-date branch.
                if (mNewVersionFound) {
                    Logs.e(TAG, "NewVersionFound = true");
                    upgradeNow();
                } else {
                    if (isNetWorkConnected()){
                        Logs.d(TAG, "version is latest, NetWorkConnected---");
                        if (appVersionName != null) {
                            // Reuses the displayed text, so the message contains the formatted
                            // version line rather than the raw version name.
                            Toast.makeText(this, getString(R.string.current_version_is_up_to_date, appVersionName.getText()), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(this, R.string.upgrade_no_network, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.privacy_policy_bt:
                Intent privacyPolicyIntent = new Intent(this, BannerWebViewActivity.class);
                privacyPolicyIntent.putExtra("WEBVIEW_URL", getString(R.string.webView_privacy_policy_url));
                privacyPolicyIntent.putExtra("WEBVIEW_TITLE", getString(R.string.privacy_policy));
                startActivity(privacyPolicyIntent);
                break;
            default:
                break;
        }
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A missing extra defaults to 0, so only an explicit 1 on the expected action marks a
            // new version; any other code leaves the flag unchanged.
            int result = intent.getIntExtra("upgrade_check_result_code", 0);
            // result code 1: a new version is available
            if ("com.talletia.sports.action.ACTION_UPDATE_APK".equals(action) && result == 1) {

                Logs.d(TAG, "Receive action ACTION_UPDATE_APK");
                mUpdateIcon.setVisibility(View.VISIBLE);
                mNewVersionFound = true;
                Logs.d(TAG, "mNewVersionFound = true");
            }
        }
    };

    private boolean isNetWorkConnected() {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network yields false; otherwise the network's availability, not an established
        // connection, decides the result.
        if (activeNetworkInfo != null) {
            connected = activeNetworkInfo.isAvailable();
        }
        return connected;
    }

    private void setAppVersionName(){
        if (appVersionName != null){
            appVersionName.setText(getString(R.string.version_text,getCurrentVersion()));
        }
    }
    /**
     * Returns the installed package's versionName, or an empty string if there is no package
     * manager or the lookup fails.
     */
    private String getCurrentVersion(){
        PackageManager pm = getPackageManager();
        if(pm == null){
            return "";
        }

        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the helper's result, or -1 if it throws; the only caller ignores the value.
     */
    private int upgradeNow() {
        try {
            UpdateUtils update = UpdateUtils.getInstance(getApplicationContext());
            int result = update.updateNow();
            Logs.d(TAG, "upgradeNow, result = " + result);
            return result;
        } catch (Exception e) {
            Logs.d(TAG, "upgrade exception: " + e.getMessage());
            return -1;
        }
    }
}
