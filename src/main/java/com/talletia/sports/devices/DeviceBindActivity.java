/*
 * Shows a binding screen while the watch manager binds the current watch, then reports the outcome
 * to the caller through the activity result. onCreate looks up the views, registers a
 * connection-status observer and only then starts the bind. A STATE_BOUND status swaps the
 * progress view for the done view and a start button, and that button returns RESULT_OK. Unbound,
 * none and disconnect statuses finish with RESULT_CANCELED.
 */
package com.talletia.sports.devices;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.R;
import com.talletia.sports.ble.SocketUtils;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.watch.WatchManager;

public class DeviceBindActivity extends FragmentActivityZTE {
    private WatchManager mWatchManager;
    private View mBinding;
    private View mBindDone;
    private View mStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWatchManager = UserCenterMgr.get().getWatchManager();

        setContentView(R.layout.activity_device_bind);
        // Views are looked up before the observer is registered because onBindSuccessful uses
        // mBinding, mBindDone and mStart, which would still be null if a bound status arrived
        // first.
        intView();
        observeSocketStateData();
        bindDevice();
    }

    private void intView() {
        mBinding = findViewById(R.id.binding);
        mBindDone = findViewById(R.id.done);
        mStart = findViewById(R.id.start);
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void bindDevice() {
        WatchManager.get().bindWatch(false);
    }

    private void observeSocketStateData() {
        WatchManager.get().observeConnectionData(this, new WatchManager.BaseStatusObserver() {
            @Override
            public void onStatusChanged(SocketUtils.ConnectStatus connectStatus) {
                Log.w("AppSports", "connectStatus " + connectStatus);
                // Statuses not tested here leave the screen unchanged, so the progress view stays
                // up until one of these four arrives.
                if (connectStatus == SocketUtils.ConnectStatus.STATE_BOUND) {
                    onBindSuccessful();
                } else if (connectStatus == SocketUtils.ConnectStatus.STATE_UNBOUND) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else if (connectStatus == SocketUtils.ConnectStatus.STATE_NONE) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else if (connectStatus == SocketUtils.ConnectStatus.STATE_DISCONNECT) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
    }

    private void onBindSuccessful() {
        mBinding.setVisibility(View.GONE);
        mBindDone.setVisibility(View.VISIBLE);
        mStart.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Without a connected watch no result is set, so the caller receives the default
        // RESULT_CANCELED.
        if (mWatchManager.getCurWatch().isConnected()) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

}
