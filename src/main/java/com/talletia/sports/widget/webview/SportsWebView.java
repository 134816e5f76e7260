/*
 * WebView with a progress bar child and a tap-to-retry error panel. The constructor configures the
 * settings, adds the progress view and inflates the panel. Callers report page events through
 * onPageStarted, onLoadError and onPageFinished, which move the loadFailed flag. onPageFinished
 * uses that flag to show either the page or the panel. The panel is added to this view's parent
 * while shown and removed after a load that did not fail, and tapping it retries through
 * onReloadClick.
 */
package com.talletia.sports.widget.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;

import com.talletia.sports.utils.NetworkUtils;
import com.talletia.sports.utils.ToastUtils;

public class SportsWebView extends WebView {
    private static final String TAG = "SportsWebView";
    private ViewGroup errorView;
    private ProgressView progressView;
    private Context context;
    private boolean reloadBlocked;
    /**
     * Starts true, so a page that finishes without an earlier onPageStarted on a working network
     * shows the error panel. Only onPageStarted clears it, and only when the network is available.
     */
    private boolean loadFailed = true;

    /**
     * Static, so the two-second toast throttle is shared by all instances.
     */
    private static long lastToastTime = 0;

    public SportsWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reloadBlocked = false;
        // setForceDarkAllowed exists only from Android Q on, hence the version check.
        if (ToastUtils.shouldDisableForceDark(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
        this.context = context;
        setupView();
    }

    private void setupView() {
        configureSettings();
        setupProgressView();
        setupErrorView();
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private void setupErrorView() {
        errorView = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.net_error_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(params);

        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onReloadClick();
            }
        });
    }

    private void setupProgressView() {
        progressView = new ProgressView(context);
        int progressHeight = (int) context.getResources().getDimension(R.dimen.web_progress_height);
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, progressHeight));
        progressView.setColor(context.getResources().getColor(R.color.web_progress_color, null));
        // Added as a child of the web view, spanning its width at the height given by the
        // dimension resource.
        addView(progressView);
    }

    private void configureSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportMultipleWindows(false);
        // Database files go to the app-private directory named database.
        settings.setDatabasePath(this.getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    public static void showNetworkToast(Context context) {
        long currentTime = System.currentTimeMillis();
        // Shows at most one toast per 2000 ms. After a toast at 10000, a call at 11500 is dropped
        // and one at 12001 shows. The abs also lets a clock set back by more than two seconds show
        // a toast again.
        if (Math.abs(currentTime - lastToastTime) > 2000) {
            Toast.makeText(context, R.string.net_error_toast, Toast.LENGTH_SHORT).show();
            lastToastTime = currentTime;
        }
    }

    private void updateErrorText() {
        if (errorView != null) {
            TextView errorTextView = (TextView) errorView.findViewById(R.id.net_error_text);
            // When reloadBlocked is set, the panel shows the blocked message instead of the retry
            // prompt.
            errorTextView.setText(reloadBlocked ? R.string.net_error_blocked : R.string.net_error_retry);
        }
    }

    public void onLoadError() {
        Logs.log(TAG, "onLoadError");
        loadFailed = true;
    }

    public void onPageFinished(String url) {
        Logs.log(TAG, "onPageFinished url=" + url);
        if (errorView != null) {
            updateErrorText();
            if (loadFailed) {
                setVisibility(GONE);
                errorView.setVisibility(VISIBLE);
                // The panel is added to the parent only when it is not yet attached, so repeated
                // failures do not add it twice. If this view has no ViewGroup parent, the panel
                // stays detached.
                if (errorView.getParent() == null && getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).addView(errorView);
                }
            } else {
                setVisibility(VISIBLE);
                errorView.setVisibility(GONE);
                if (errorView.getParent() != null && errorView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) errorView.getParent()).removeView(errorView);
                }
            }
        }
    }

    public void onPageStarted(String url) {
        boolean isNetOk = NetworkUtils.isNetworkAvailable(getContext());
        Logs.log(TAG, "onPageStarted isNetOk= " + isNetOk + " url=" + url);
        if (isNetOk) {
            loadFailed = false;
        }
    }

    public ProgressView getProgressView() {
        return progressView;
    }

    public void onReloadClick() {
        boolean isNetOk = NetworkUtils.isNetworkAvailable(getContext());
        if (!isNetOk) {
            showNetworkToast(getContext());
        }
        // An offline tap only shows the throttled toast. An online tap reloads unless
        // reloadBlocked is set, refreshing the panel text first.
        boolean needReload = isNetOk && !reloadBlocked;
        Logs.log(TAG, "onReloadClick needReload= " + needReload + " isNetOK= " + isNetOk);
        if (needReload) {
            updateErrorText();
            reload();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
