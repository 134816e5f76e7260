/*
 * Runs the About screen: it shows the app version, opens web pages in WebViewActivity, checks for
 * upgrades and hides a beta log download behind a tap sequence. ToastUtils.isDomesticVersion()
 * splits the behaviour. Domestic builds show the beian text, observe the shared update flag and
 * run UpgradeManager when the version row is tapped. Other builds hide the beian, license, service
 * and update-log items and only report the current version as latest. The update observer writes
 * hasUpdate, which onResume reads to restore the dot, and the upgrade callback registered on the
 * UpgradeManager singleton is cleared in onDestroy.
 */
package com.talletia.sports.home.about;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.device.BaseActivity;
import com.talletia.sports.upgrade.UpgradeConfig;
import com.talletia.sports.upgrade.UpgradeEvents;
import com.talletia.sports.upgrade.UpgradeManager;
import com.talletia.sports.user.WebViewActivity;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.WatchManager;

import java.util.concurrent.Callable;

import com.talletia.sports.utils.Downloader;
import com.talletia.sports.utils.ToastUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AboutFragment";
    /**
     * Maximum gap in milliseconds between two taps on the beta trigger for the later tap to count
     * toward the sequence.
     */
    private static final long CLICK_INTERVAL = 500L;
    /**
     * Number of counted quick taps that reveals the beta entry; the first tap only sets the
     * baseline time, so eleven quick taps are needed in total.
     */
    private static final int CLICK_COUNT = 10;
    private ConstraintLayout versionLayout;
    private ConstraintLayout featureLayout;
    private ConstraintLayout secondaryLayout;
    private TextViewZTE versionText;
    private TextViewZTE beianText;
    private ImageView updateDot;
    /**
     * Last value from the update observer, kept so onResume can show the dot again.
     */
    private boolean hasUpdate = false;
    /**
     * Upgrade dialog currently held by this screen; null before one is created or after
     * dismissDialog closed a showing one.
     */
    private Dialog dialog = null;
    /**
     * Time of the previous tap on the beta trigger; zero means there has been no tap yet.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        versionLayout = (ConstraintLayout) findViewById(R.id.check_update_layout);
        versionLayout.setOnClickListener(this);

        featureLayout = (ConstraintLayout) findViewById(R.id.license_layout);
        featureLayout.setOnClickListener(this);

        secondaryLayout = (ConstraintLayout) findViewById(R.id.privacy_layout);
        secondaryLayout.setOnClickListener(this);
  
        versionText = (TextViewZTE) findViewById(R.id.version_text);
        updateDot = (ImageView) findViewById(R.id.update_dot);

        beianText = (TextViewZTE) findViewById(R.id.beian_text);
        beianText.setOnClickListener(this);
        versionText.setText(ToastUtils.getVersionName());

        if (ToastUtils.isDomesticVersion()) {
            beianText.setVisibility(View.VISIBLE);
        } else {
            beianText.setVisibility(View.GONE);
            featureLayout.setVisibility(View.GONE);
            findViewById(R.id.service_item).setVisibility(View.GONE);
            findViewById(R.id.update_log_item).setVisibility(View.GONE);
        }

        // The update flag is observed only on domestic builds, so elsewhere hasUpdate stays false
        // and the dot is never shown.
        if (ToastUtils.isDomesticVersion()) {
            observeUpdateState();
        }

        findViewById(R.id.service_item).setOnClickListener(this);
        findViewById(R.id.update_log_item).setOnClickListener(this);

        findViewById(R.id.beta_log_trigger).setOnClickListener(v -> handleClickCount(v));

        // If beta is already enabled the entry is shown at once, and the tap counter then returns
        // early on every tap.
        if (ToastUtils.isBetaEnabled()) {
            showBetaEntry();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer may have changed hasUpdate while the screen was away; this only reapplies
        // the visible dot, and hiding is left to the observer.
        if (ToastUtils.isDomesticVersion() && hasUpdate) {
            updateDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The anonymous callback from startUpgrade holds a reference to this activity; clearing it
        // drops the singleton's reference to the destroyed screen.
        UpgradeManager.getInstance().setCallback(null);
        super.onDestroy();
    }

    private void checkUpdate() {
        if (ToastUtils.isDomesticVersion()) {
            startUpgrade();
        } else {
            // Non-domestic builds make no real check: with a network they report the current
            // version as latest, and without one they report the network as unavailable.
            if (ToastUtils.isNetworkConnected(this)) {
                Logs.d(TAG, "version is latest, NetWorkConnected---");
                ToastUtils.showToast(this,
                        this.getString(R.string.version_is_latest, ToastUtils.getVersionName()));
            } else {
                ToastUtils.showToastResId(this, R.string.network_unavailable);
            }
        }
    }

    private void dismissDialog() {
        // Only a showing dialog is dismissed and released; one that was created but is not showing
        // stays referenced until showDialog replaces it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // beta_log_trigger and beta_log_entry have their own listeners, so they never reach this
        // dispatch.
        int viewId = v.getId();
        if (viewId == R.id.check_update_layout) {
            checkUpdate();
        } else if (viewId == R.id.license_layout) {
            openLicensePage(this);
        } else if (viewId == R.id.privacy_layout) {
            openPrivacyPage(this);
        } else if (viewId == R.id.beian_text) {
            openBeianPage(this);
        } else if (viewId == R.id.service_item) {
            openServicePage(this);
        } else if (viewId == R.id.update_log_item) {
            openUpdateLogPage(this);
        }

    }

    private void showBetaEntry() {
        findViewById(R.id.beta_log_entry).setVisibility(View.VISIBLE);
        findViewById(R.id.beta_log_entry).setOnClickListener(this::downloadBetaLog);
    }

    /**
     * Each page opener starts WebViewActivity with the WEBVIEW_URL and WEBVIEW_TITLE extras; only
     * the URL source and the title resource differ.
     */
    private void openBeianPage(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("WEBVIEW_URL", "https://beian.miit.gov.cn/");
        intent.putExtra("WEBVIEW_TITLE", this.getString(R.string.beian_title));
        startActivity(intent);
    }

    private void openUpdateLogPage(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("WEBVIEW_URL", UpgradeConfig.getUpgradeUrlForType3());
        intent.putExtra("WEBVIEW_TITLE", this.getString(R.string.update_log_title));
        startActivity(intent);
    }
  
    private void openPrivacyPage(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("WEBVIEW_URL", UpgradeConfig.getUpgradeUrl());
        intent.putExtra("WEBVIEW_TITLE", this.getString(R.string.privacy_title));
        startActivity(intent);
    }

    private void openServicePage(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("WEBVIEW_URL", UpgradeConfig.getUpgradeUrlForType2());
        intent.putExtra("WEBVIEW_TITLE", this.getString(R.string.service_title));
        startActivity(intent);
    }

    private void openLicensePage(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("WEBVIEW_URL",
                UpgradeConfig.getPrivacyPageUrl());
        intent.putExtra("WEBVIEW_TITLE", this.getString(R.string.license_title));
        startActivity(intent);
  
    }

    private void downloadBetaLog(View view) {
        // Pulling the log needs a connected watch, so without one the user gets a toast and
        // nothing is started.
        if (!WatchManager.getInstance().isConnected()) {
            ToastUtils.showToastResId(this, R.string.watch_not_connected);
            return;
        }
        // The pull runs inside the Callable handed to Downloader; the listener only logs
        // completion or failure and shows the user nothing.
        new Downloader().execute(new Callable<Object>() {
            @Override
            public Object call() {
                WatchManager.getInstance().pullBetaLog();
                return null;
            }
        }, new Downloader.DownloadListener() {
            @Override
            public void onComplete(Object o) {
                Logs.d(TAG, "download complete");
            }

            @Override
            public void onError(Exception e) {
                Logs.d(TAG, "download error");
            }
        });
    }

    // Quick repeated taps unlock the hidden beta log entry.
    private void handleClickCount(View v) {
        // Once the entry is visible, further taps are ignored and the counter state is left as it
        // is.
        if (findViewById(R.id.beta_log_entry).getVisibility() == View.VISIBLE) {
            return;
        }
        // Example: the first tap only sets lastClickTime; taps two to nine, each within 500 ms,
        // bring clickCount to 8 (toast: twice more), the tenth to 9 (toast: again), and the
        // eleventh to 10, which shows the entry and resets the count.
        if (0 == lastClickTime) {
            clickCount = 0;
        } else if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL) {
            clickCount++;
            if (clickCount == CLICK_COUNT - 2) {
                ToastUtils.showToast(getApplicationContext(),
                        "click twice more to enable beta log");
            } else if (clickCount == CLICK_COUNT - 1) {
                ToastUtils.showToast(getApplicationContext(),
                        "click again to enable beta log");
            } else if (clickCount == CLICK_COUNT) {
                showBetaEntry();
                clickCount = 0;
            }
        } else {
            // A pause of 500 ms or more restarts the count, and this tap becomes the new baseline.
            clickCount = 0;
        }
        // Stamped on every tap that gets this far, so the interval is measured between consecutive
        // taps, not from the first one.
        lastClickTime = System.currentTimeMillis();
        Logs.i(TAG, "time:" + lastClickTime + ",clickCount:" + clickCount);
    }

    private void observeUpdateState() {
        // The application-wide LiveData is observed with this activity as owner, so changes arrive
        // only while the activity is started and the observer goes away on destroy.
        SportsApplication.appViewModel.getCheckHasUpdate()
                .observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer state) {
                        handleUpdateState(state);
                    }

                    private void handleUpdateState(Integer state) {
                        Logs.d(TAG, "getCheckHasUpdate() onChanged");
                        // State 1 marks an available update; any other value hides the dot.
                        if (state == 1) {
                            hasUpdate = true;
                            updateDot.setVisibility(View.VISIBLE);
                        } else {
                            hasUpdate = false;
                            updateDot.setVisibility(View.GONE);
                        }

                    }
                });
    }

    private void showDialog() {
        // Any previous dialog is closed first, so two upgrade dialogs do not stack.
        dismissDialog();
        dialog = UpgradeManager.getInstance().createDialog(this);
        // Touches outside do not dismiss it, so the user must act on the dialog itself.
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
            // Gravity and background are applied to the window after show(), placing the dialog at
            // the bottom.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
        }
    }

    private void startUpgrade() {
        // The callback is set before start() so the check's result reaches this screen;
        // onUpdateAvailable ignores the file path and just opens UpgradeManager's dialog.
        UpgradeManager.getInstance().setCallback(new UpgradeEvents.UpgradeCallback() {
            @Override
            public void onCheckFailed() {
                ToastUtils.showToastResId(AboutActivity.this, R.string.upgrade_check_failed);
            }

            @Override
            public void onUpdateAvailable(String filePath) {
                showDialog();
            }

            @Override
            public void onNoUpdate() {
                ToastUtils.showToastResId(AboutActivity.this, R.string.no_update_available);
            }
        });
        UpgradeManager.getInstance().start();
    }
}
