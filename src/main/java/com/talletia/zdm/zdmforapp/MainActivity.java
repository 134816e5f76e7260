/*
 * Drives the screen that checks for, downloads and installs a firmware package for a connected
 * watch. onCreate leaves at once with a no-bluetooth dialog if no watch is connected. Otherwise it
 * starts the service with an init action and, 100 ms later, obtains the AndroidProtocolController,
 * registers fotaCallback and installCallback, and refreshes the view. refreshView maps the stored
 * fota status to one show method. All show methods share the checking and find-package layouts,
 * the header and a progress button whose click listener they replace. Callbacks post onto the
 * handler so their view changes run on the main thread, and onDestroy unregisters them.
 */
package com.talletia.zdm.zdmforapp;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.module.FotaInvocation;
import com.talletia.zdm.application.service.ZdmServiceCaller;
import com.talletia.zdm.protocol.AndroidProtocolController;
import com.talletia.zdm.protocol.FotaBridge;
import com.talletia.zdm.protocol.FotaCallback;
import com.talletia.zdm.protocol.FotaReportCode;
import com.talletia.zdm.util.BatteryUtil;
import com.talletia.zdm.util.DMConstant;
import com.talletia.zdm.util.DeviceInfoUtil;
import com.talletia.zdm.util.MyLog;
import com.talletia.zdm.util.StorageUtil;
import com.talletia.zdm.util.ToastUtil;
import com.talletia.zdm.util.Util;
import com.talletia.zdm.view.DmHorizontalProgressBar;
import com.talletia.zdm.watch.BluetoothCommand;
import com.talletia.zdm.watch.UpdateInstall;

public class MainActivity extends FragmentActivityZTE {
    /**
     * Set by showChecking and consumed by showFindNewPackage, so the header slide animation plays
     * once, on the change from checking to package found.
     */
    private boolean needAnimation = false;
    /**
     * Stays null until the delayed runnable in onCreate runs. refreshView returns early while it
     * is null, and the show methods dereference it, so they must not run before then.
     */
    AndroidProtocolController controller;
    private TextView headerTitle;
    private Handler handler;
    /**
     * Time of the last accepted continue-install click. It starts at 0, so on the first click the
     * delta is the current epoch time and always passes the 500 ms check.
     */
    private long continueInstallBtnClick = 0;
    private FotaCallback fotaCallback = new FotaCallback() {
        @Override
        public void onNewPkgAvailable(long newVersionId, String newVersion, final String description) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The new-package view appears only while DeviceInfoUtil reports that the
                    // device has not changed.
                    if (!DeviceInfoUtil.isDeviceChanged(getApplicationContext())) {
                        showFindNewPackage();
                    }
                }
            });
        }

        @Override
        public void onError(final int error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MyLog.d("MainActivity onError=" + error);
                    // A stored update-failed status outranks the error code: refreshView then
                    // shows the failure text and the error branches are skipped.
                    int fotaStatus = StorageUtil.load(getApplicationContext(), DMConstant.FOTA_STATUS_KEY(), 0);
                    if (fotaStatus == DMConstant.FOTA_STATUS_VALUE_UPDATE_PACKAGE_FAIL) {
                        MyLog.d("MainActivity FOTA_STATUS_VALUE_UPDATE_PACKAGE_FAIL");
                        refreshView();
                    } else {
                        // Branches by code: 4 shows the no-package text, 11 the downloading view,
                        // 5 the net-error text, 9 and 10 open the low-space and low-power dialogs,
                        // 13 the waiting-install view with a toast, and anything else refreshes
                        // from the stored status.
                        if (error == 4) {
                            showNoPackage();
                        } else if (error == 11) {
                            showDownloading();
                        } else if (error == 5) {
                            showNetError();
                        } else if(error == 9) {
                            DialogActivity.showDialog(getApplicationContext(), DialogActivity.DIAG_LOW_SPACE);
                        } else if(error == 10) {
                            DialogActivity.showDialog(getApplicationContext(), DialogActivity.DIAG_LOW_POWER);
                        } else if (error == 1 || error == 2) {
                            // For codes 1 and 2 only the stored status is reset to idle; the
                            // screen is not redrawn until the next refreshView, such as on resume.
                            StorageUtil.save(getApplicationContext(), DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_IDLE);
                        } else if(error == 13) {
                            showWaitingInstall();
                            ToastUtil.showText(getApplicationContext(), getString(R.string.waiting_other_update));
                        } else {
                            refreshView();
                        }
                    }
                }
            });
        }

        @Override
        public void onUpdateProgress(long currentSize, long totalSize) {
            // The size arguments are ignored; showDownloading recomputes the percent from
            // controller.getPackageInfo on each report.
            MyLog.d("onUpdateProgress");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDownloading();
                }
            });
        }

        @Override
        public void onDownloadComplete(long newVersionId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void doInstall(String file) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The installing view is drawn only while FotaInvocation.canSendCmd allows it;
                    // otherwise the screen stays as it is.
                    if(FotaInvocation.canSendCmd()) {
                        showInstalling();
                    }
                }
            });
        }
    };

    private UpdateInstall.InstallCallback installCallback = new UpdateInstall.InstallCallback() {
        @Override
        public void onProgress(final int percent) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showInstalling();
                }
            });
        }

        @Override
        public void installComplete() {
        }

        @Override
        public void onError(int error) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.d("onCreate");
        setContentView(R.layout.zdm_activity_main);
        setTitle(R.string.update_app);
        // The up arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        if (getActionBar() != null) {
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
        }
        // Returning here leaves handler and controller null, so the refreshView call from onResume
        // returns early and onDestroy skips unregistering.
        if(!FotaInvocation.isConnectedWatch()) {
            finish();
            MyLog.d("onCreate otaFile send bluetooth error");
            DialogActivity.showDialog(getApplicationContext(), DialogActivity.DIAG_NO_BLUETOOTH);
            return;
        }
        // The service is started with the init action before the controller is set up in the
        // delayed runnable.
        ZdmServiceCaller.getInstance(getApplicationContext()).startServiceFor("com.talletia.zdm.REQUEST_INIT");
        handler = new Handler();
        // Controller setup and the first real refresh run 100 ms later on the main thread. Until
        // then only the header title is filled by the initView call below, and the onResume
        // refresh does nothing because controller is still null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                controller = AndroidProtocolController.getInstance(getApplicationContext());
                controller.registFotaCallback(fotaCallback);

                // Status is resumed before the views are refreshed, so the first refreshView reads
                // the state that resumeStatus restores.
                controller.resumeStatus();
                UpdateInstall.getInstance(getApplicationContext()).registCallback(installCallback);
                BluetoothCommand.init();

                findViewById(R.id.header).setVisibility(View.VISIBLE);
                initView();
                refreshView();
            }
        }, 100);
        initView();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns false in every case, after finishing on the home item.
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        refreshView();
    }

    private void refreshView() {
        if(controller == null)
            return;
        findViewById(R.id.header).setVisibility(View.VISIBLE);
        // Stored fota status: 0 idle, 1 new package, 2 downloading, 3 waiting install,
        // 4 installing, 5 install complete, 6 install failed
        int fotaStatus = StorageUtil.load(getApplicationContext(), DMConstant.FOTA_STATUS_KEY(), 0);
        MyLog.d("refreshView fotaStatus=" + fotaStatus);
        // Idle status finishes with a no-bluetooth dialog if the watch is gone. Otherwise it
        // resets the install state to idle, starts a UI session and shows checking. A status that
        // matches no branch leaves the view unchanged.
        if(fotaStatus == DMConstant.FOTA_STATUS_VALUE_IDLE) {
            if(!FotaInvocation.isConnectedWatch()) {
                MyLog.d("refreshView fotaStatus is FOTA_STATUS_VALUE_IDLE, watch not connect");
                finish();
                DialogActivity.showDialog(getApplicationContext(), DialogActivity.DIAG_NO_BLUETOOTH);
                return;
            }
            UpdateInstall.getInstance(getApplicationContext()).setCurrentStateToIdle();
            ZdmServiceCaller.getInstance(getApplicationContext()).startServcieforUiFumoSession();
            showChecking();
        } else if (fotaStatus == DMConstant.FOTA_STATUS_VALUE_START_DOWNLOAD) {
            showDownloading();
        } else if (fotaStatus == DMConstant.FOTA_STATUS_VALUE_START_INSTALL) {
            showInstalling();
        } else if (fotaStatus == DMConstant.FOTA_STATUS_VALUE_WAIT_DOWNLOAD) {
            showFindNewPackage();
        } else if (fotaStatus == DMConstant.FOTA_STATUS_VALUE_WAIT_INSTALL) {
            showWaitingInstall();
        } else if (fotaStatus == DMConstant.FOTA_STATUS_VALUE_INSTALL_COMPLETE) {
            showInstallComplete();

        } else if (fotaStatus == DMConstant.FOTA_STATUS_VALUE_UPDATE_PACKAGE_FAIL) {
            showUpdateFail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.d("MainActivity onDestroy");
        if (controller != null) {
            controller.unregistFotaCallback(fotaCallback);
            UpdateInstall.getInstance(getApplicationContext()).unregitCallback(installCallback);
            // A failed status is reset to idle when the screen closes, so the next open takes the
            // idle branch of refreshView and checks again instead of showing the failure.
            int fotaStatus = StorageUtil.load(getApplicationContext(), DMConstant.FOTA_STATUS_KEY(), 0);
            if (fotaStatus == DMConstant.FOTA_STATUS_VALUE_UPDATE_PACKAGE_FAIL) {
                StorageUtil.save(getApplicationContext(), DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_IDLE);
            }
        }
    }

    private void initView() {
        headerTitle = (TextView) findViewById(R.id.header_title);
        // Fills the header with the cur_version format and the device version; initHeader writes
        // the same text again along with its size and colour.
        headerTitle.setText(String.format(getString(R.string.cur_version),
                DeviceInfoUtil.getVersion()));
    }
    /**
     * Toggles between the checking layout (checking plus tempView) and the package layout; exactly
     * one of the two groups is visible after each call.
     */
    private void setFindPackageView(boolean isFoundPackage) {
        View checkingView = findViewById(R.id.checking);
        View findPackageView = findViewById(R.id.find_package);
        View tempView = findViewById(R.id.tempView);
        if (isFoundPackage) {
            checkingView.setVisibility(View.GONE);
            tempView.setVisibility(View.GONE);
            findPackageView.setVisibility(View.VISIBLE);
        } else {
            checkingView.setVisibility(View.VISIBLE);
            tempView.setVisibility(View.VISIBLE);
            findPackageView.setVisibility(View.GONE);
        }
    }
    private void showChecking() {
        initHeader(false);

        setFindPackageView(false);
        TextView fotaChecking = (TextView) findViewById(R.id.checking_text);
        fotaChecking.setText(R.string.checking);
        // Arms the header animation for the next showFindNewPackage.
        needAnimation = true;
    }
    private void showUpdateFail() {
        initHeader(false);
        setFindPackageView(false);
        TextView fotaChecking = (TextView) findViewById(R.id.checking_text);
        fotaChecking.setText(R.string.update_fail);
    }
    private void showNoPackage() {
        initHeader(false);
        setFindPackageView(false);
        TextView fotaChecking = (TextView) findViewById(R.id.checking_text);
        fotaChecking.setText(R.string.no_package);
    }
    private void showNetError() {
        initHeader(false);
        setFindPackageView(false);
        TextView fotaChecking = (TextView) findViewById(R.id.checking_text);
        fotaChecking.setText(R.string.check_net_error);
    }

    /**
     * Package states use a smaller 16 sp header with the small colour, and checking-type states
     * use 18 sp with the large colour.
     */
    private void initHeader(boolean isFoundPackage) {
        if(isFoundPackage) {
            headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            headerTitle.setTextColor(getColor(R.color.header_title_small));
        } else {
            headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            headerTitle.setTextColor(getColor(R.color.header_title_large));
        }
        headerTitle.setText(String.format(getString(R.string.cur_version),
                DeviceInfoUtil.getVersion()));
    }

    private void showFindNewPackage() {
        initHeader(true);
        // If any bytes are already downloaded, the download view is shown instead, so a partial
        // package is never offered as new.
        if(controller.getPackageInfo().currentSize > 0) {
            showDownloading();
            return;
        }

        if(needAnimation) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.header_move);
            findViewById(R.id.header).startAnimation(animation);
            needAnimation = false;
        }
        setFindPackageView(true);
        TextView list_file_version = (TextView) findViewById(R.id.list_file_version);
        MyLog.d("controller.getPackageInfo().newVersion: " + controller.getPackageInfo().newVersion);
        list_file_version.setText(controller.getPackageInfo().newVersion);
        TextView list_file_size = (TextView) findViewById(R.id.list_file_size);
        list_file_size.setText(Util.convertSizeToString(getApplicationContext(),
                controller.getPackageInfo().totalSize));
        TextView description = (TextView) findViewById(R.id.description);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 and above take FROM_HTML_MODE_LEGACY; older releases use the single-argument
            // overload.
            description.setText(Html.fromHtml(controller.getPackageInfo().description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            description.setText(Html.fromHtml(controller.getPackageInfo().description));
        }

        DmHorizontalProgressBar progressBar = (DmHorizontalProgressBar) findViewById(R.id.progressBar);
        // Update state shows a full bar behind the button text.
        progressBar.setProgress(100);
        Button btnUpdate = (Button) findViewById(R.id.progressButton);
        btnUpdate.setText(R.string.update);


        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.d("click update button");
                // Too little battery opens the low-power dialog instead of starting the download.
                if(BatteryUtil.isBattertyEnough(getApplicationContext())) {
                    // The start-download report goes out before the UI session is started.
                    controller.triggerReport(FotaReportCode.START_DOWNLOAD);
                    ZdmServiceCaller.getInstance(getApplicationContext()).startServcieforUiFumoSession();
                } else {
                    DialogActivity.showDialog(getApplicationContext(), DialogActivity.DIAG_LOW_POWER);
                }
            }
        });
    }
    private void showDownloading() {
        initHeader(true);
        setFindPackageView(true);

        TextView list_file_version = (TextView) findViewById(R.id.list_file_version);
        list_file_version.setText(controller.getPackageInfo().newVersion);
        TextView list_file_size = (TextView) findViewById(R.id.list_file_size);
        list_file_size.setText(Util.convertSizeToString(getApplicationContext(),
                controller.getPackageInfo().totalSize));
        TextView description = (TextView) findViewById(R.id.description);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            description.setText(Html.fromHtml(controller.getPackageInfo().description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            description.setText(Html.fromHtml(controller.getPackageInfo().description));
        }

        // Multiplies before dividing in long arithmetic, so small ratios are not lost, and the
        // division truncates: 3,500,000 of 10,000,000 gives 35, and 999 of 1000 gives 99.
        int percent = (int)(controller.getPackageInfo().currentSize * 100 / controller.getPackageInfo().totalSize);
        Button btnUpdate = (Button) findViewById(R.id.progressButton);
        // The live controller state, not the stored status, picks between the downloading and
        // paused labels.
        int fotaStatus = controller.getCurrentState();
        MyLog.d("fota downloading Status=" + fotaStatus);
        // state 3 means the download is running
        if(fotaStatus == FotaBridge.STATUS_DOWNLOADING) {
            btnUpdate.setText(String.format(getString(R.string.downloading), "" + percent));
        } else {
            btnUpdate.setText(String.format(getString(R.string.downloading_paused), "" + percent));
        }
        DmHorizontalProgressBar progressBar = (DmHorizontalProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(percent);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is checked at click time: a running download is paused, and any other
                // state starts a UI session to continue.
                if(controller.getCurrentState() == FotaBridge.STATUS_DOWNLOADING) {
                    controller.pauseUpdate();
                } else {
                    ZdmServiceCaller.getInstance(getApplicationContext()).startServcieforUiFumoSession();
                }
            }
        });
    }
    private void showInstalling() {
        // The install state outranks the stored status: idle falls back to waiting install, and
        // finished goes straight to complete.
        int installStatus = UpdateInstall.getInstance(getApplicationContext()).getCurrentState();
        MyLog.d("showInstalling installStatus=" + installStatus);
        if(installStatus == UpdateInstall.STATUS_IDLE) {
            showWaitingInstall();
            return;
        } else if(installStatus == UpdateInstall.STATUS_INSTALL_FINISHED) {
            showInstallComplete();
            return;
        }

        // A lost watch connection closes the screen before any installing view is drawn.
        if(!FotaInvocation.isConnectedWatch()) {
            finish();
            return;
        }

        initHeader(true);
        setFindPackageView(true);

        TextView list_file_version = (TextView) findViewById(R.id.list_file_version);
        list_file_version.setText(controller.getPackageInfo().newVersion);
        TextView list_file_size = (TextView) findViewById(R.id.list_file_size);
        list_file_size.setText(Util.convertSizeToString(getApplicationContext(),
                controller.getPackageInfo().totalSize));
        TextView description = (TextView) findViewById(R.id.description);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            description.setText(Html.fromHtml(controller.getPackageInfo().description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            description.setText(Html.fromHtml(controller.getPackageInfo().description));
        }

        int percent = UpdateInstall.getInstance(getApplicationContext()).getPercent();
        Button btnUpdate = (Button) findViewById(R.id.progressButton);
        // The install percent from UpdateInstall fills both the transform label and the bar.
        btnUpdate.setText(String.format(getString(R.string.transform), "" + percent));
        DmHorizontalProgressBar progressBar = (DmHorizontalProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(percent);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the transfer-detail dialog, which updates its message every second until
                // confirmed.
                DialogActivity.showDialog(getApplicationContext(), DialogActivity.DIAG_TRANS_DETIAL);
            }
        });
        // At 100 the complete view is drawn over the installing view just set up.
        if(percent == 100) {
            showInstallComplete();
        }
    }
    private void showWaitingInstall() {
        // Header styling is applied only while a watch is connected; otherwise the header keeps
        // its previous look.
        if(FotaInvocation.isConnectedWatch()) {
            MyLog.d("WatchManager is not Connected");
            initHeader(true);
        }

        setFindPackageView(true);
        TextView list_file_version = (TextView) findViewById(R.id.list_file_version);
        list_file_version.setText(controller.getPackageInfo().newVersion);
        TextView list_file_size = (TextView) findViewById(R.id.list_file_size);
        list_file_size.setText(Util.convertSizeToString(getApplicationContext(),
                controller.getPackageInfo().totalSize));
        TextView description = (TextView) findViewById(R.id.description);
        // The description is set only when it is non-null; otherwise the text from the previous
        // view stays.
        if (controller.getPackageInfo().description != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                description.setText(Html.fromHtml(controller.getPackageInfo().description, Html.FROM_HTML_MODE_LEGACY));
            } else {
                description.setText(Html.fromHtml(controller.getPackageInfo().description));
            }
        }

        DmHorizontalProgressBar progressBar = (DmHorizontalProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(100);
        Button btnUpdate = (Button) findViewById(R.id.progressButton);
        MyLog.d("showWaitingInstall installStatus=" + UpdateInstall.getInstance(getApplicationContext()).getCurrentState());
        btnUpdate.setText(R.string.continueinstall);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FotaInvocation.isConnectedWatch()) {
                    // ignore repeated clicks within 500 ms
                    long delta = System.currentTimeMillis()-continueInstallBtnClick;
                    MyLog.d("showWaitingInstall delta="+delta);
                    if(delta >= 500) {
                        // Starts a UI session to continue the install, and records the time only
                        // when the click is accepted.
                        ZdmServiceCaller.getInstance(getApplicationContext()).startServcieforUiFumoSession();
                        continueInstallBtnClick = System.currentTimeMillis();
                    }
                } else {
                    // Without a watch, the click opens the no-bluetooth dialog instead of
                    // continuing.
                    DialogActivity.showDialog(getApplicationContext(), DialogActivity.DIAG_NO_BLUETOOTH);
                }
            }
        });
    }
    private void showInstallComplete() {
        setFindPackageView(true);

        TextView list_file_version = (TextView) findViewById(R.id.list_file_version);
        list_file_version.setText(controller.getPackageInfo().newVersion);
        TextView list_file_size = (TextView) findViewById(R.id.list_file_size);
        list_file_size.setText(Util.convertSizeToString(getApplicationContext(),
                controller.getPackageInfo().totalSize));
        TextView description = (TextView) findViewById(R.id.description);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            description.setText(Html.fromHtml(controller.getPackageInfo().description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            description.setText(Html.fromHtml(controller.getPackageInfo().description));
        }
        Button btnUpdate = (Button) findViewById(R.id.progressButton);
        MyLog.d("installStatus=" + UpdateInstall.getInstance(getApplicationContext()).getCurrentState());
        DmHorizontalProgressBar progressBar = (DmHorizontalProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(100);
        btnUpdate.setText(R.string.complete);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Persists the complete status, so a later refreshView, such as on resume, shows this view
        // again.
        StorageUtil.save(getApplicationContext(), DMConstant.FOTA_STATUS_KEY(), DMConstant.FOTA_STATUS_VALUE_INSTALL_COMPLETE);
    }
}
