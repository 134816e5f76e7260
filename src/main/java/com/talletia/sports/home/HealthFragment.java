/*
 * Shows the health tab of the main screen: a pull-to-refresh health list, or an add-device panel
 * inflated from a stub, chosen by shouldShowAddDeviceView. The choice is made again when the view
 * is created, on resume, when the tab is shown again and when a login-success event arrives. The
 * shared view model supplies those events, the Bluetooth checks, action bar switching and the
 * handling of activity results. The add-device button asks to enable Bluetooth or opens the device
 * scan screen when the account is signed in, and starts a flavor-specific login otherwise; a
 * user-info-done event resumes that scan flow. Pulling the list syncs health data unless the
 * current watch is disconnected.
 */
package com.talletia.sports.home;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talletia.sports.AppConst;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.devices.NewDeviceActivity;
import com.talletia.sports.devices.adapter.HealthAdapter;
import com.talletia.sports.home.viewmodel.MainViewModel;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.widget.PullRefreshRecyclerView;
import com.talletia.sports.widget.RefreshLabel;

public class HealthFragment extends BaseFragment {

    private static final String TAG = "HealthFragment";

    private RefreshLabel mRefreshLabel;

    private HealthAdapter mAdapter;

    private PullRefreshRecyclerView mRecyclerView;

    /**
     * Taken from the user center in onAttach, before onCreate and onViewCreated run; read when
     * choosing the view and by the pull-to-refresh listener.
     */
    @Nullable
    private WatchManager mWatchManager;

    /**
     * The inflated add-device panel, or null until the stub in the current view is inflated;
     * showHealthInfo hides it only when it exists.
     */
    @Nullable
    private View mAddDeviceGroup;

    /**
     * Set in onCreate by the view model's Bluetooth check; a null adapter makes startScanActivity
     * skip the enable request.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Host activity, used by goToLogin to open the login screen.
     */
    private MainActivity mMainActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mWatchManager = UserCenterMgr.get().getWatchManager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mMainActivity == null) {
            // The host is cast without a check, so this fragment must be hosted by MainActivity.
            mMainActivity = (MainActivity) getActivity();
        }
        // Both observers are registered in onCreate, which runs once per fragment instance, not
        // once per view.
        registerZteAccountDataEvent();
        registerUserInfoDoneEvent();
        // Stores the adapter that startScanActivity checks later.
        checkBluetoothFunction(mMainActivity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Logs.d(TAG, "onCreatedView() ---");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // The refresh label goes straight into the container, beside this fragment's own view, and
        // is linked to the list once the list exists.
        addRefreshLabel(inflater, container);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView = (PullRefreshRecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new HealthAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // addRefreshLabel leaves mRefreshLabel null if its layout has no refresh_label view, so
        // the link is skipped.
        if (mRefreshLabel != null) {
            mRefreshLabel.setView(mRecyclerView);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logs.d(TAG, "onViewCreated()");
        // A new view has its own stub, not yet inflated.
        mAddDeviceGroup = null;
        // Shows the panel as soon as the view exists; the full choice, including the action bar,
        // runs again in onResume.
        if (shouldShowAddDeviceView(mWatchManager)) {
            showAddDeviceView(view);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logs.d(TAG, "onPause()");
    }

    @Override
    public void onResume() {
        Logs.d(TAG, "onResume()");
        super.onResume();
        // The add-device or health view is chosen again on every resume, since the bound watch may
        // have changed while the fragment was away; a tab hidden behind another one changes nothing.
        refreshHealthInfoView(isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden is true when another tab covers this one, and refreshHealthInfoView then does
        // nothing.
        refreshHealthInfoView(hidden);
    }

    private void checkBluetoothFunction(Context context) {
        mMainViewModel.checkBleEnable(context);
        // Kept for startScanActivity, which asks to enable Bluetooth when this adapter is off.
        mBluetoothAdapter = mMainViewModel.checkBluetoothEnable(context);
    }

    private void registerZteAccountDataEvent() {
        Logs.d(TAG, "registerZteAccountDataEvent()");
        mMainViewModel.getLoginSuccessRefreshHealthFragmentEvent()
                .observer(this, new Observer<SparseArray<Object>>() {
                    @Override
                    public void onChanged(SparseArray<Object> objectSparseArray) {
                        Logs.d(TAG, "zteAccountAuthEvent().onChanged --->");
                        int type = -1;
                        for (int i = 0; i < objectSparseArray.size(); i++) {
                            // Only the last key survives the loop, so keys {A, B} give type B, and
                            // an empty array leaves -1, which matches no event.
                            type = objectSparseArray.keyAt(i);
                        }
                        Logs.d(TAG, " AccountAuthViewModelEvent type : " + type);
                        // 1037: login succeeded, refresh the health view
                        if (type == MainViewModel.GET_SERVER_DATA_SUCCESS) {
                            // Passing false forces the visible-tab path even if the fragment is
                            // currently hidden.
                            refreshHealthInfoView(false);
                        }
                    }
                });
    }

    /**
     * Does nothing when hidden; otherwise restores the bottom tabs and custom action bar on
     * MainActivity hosts, then shows either the add-device panel or the health list.
     */
    private void refreshHealthInfoView(boolean hidden) {
        if (!hidden) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                Log.d(TAG, "showActionbarCustomView(View.VISIBLE)--->");
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.setBottomRadioGroupVisibility(View.VISIBLE);
                mainActivity.showActionbarCustomView(View.VISIBLE);
            }
            if (shouldShowAddDeviceView(mWatchManager)) {
                Logs.d(TAG, "showAddDeviceView()");
                mMainViewModel.setActionBarVisibility(getActivity(), false);
                // getView() is null before onCreateView or after the view is destroyed, and then
                // only the action bar is changed.
                View view = getView();
                if (view != null) {
                    showAddDeviceView(view);
                }
            } else {
                Logs.d(TAG, "showHealthView()");
                showHealthInfo();
            }
        }
    }

    private void updateHeathData() {
        // Uses the WatchManager singleton rather than mWatchManager.
        WatchManager.get().syncDeviceHeathData(true);
    }

    /**
     * Hides the list and the action bar, then shows the add-device panel, inflating it on first
     * use for this view.
     */
    private void showAddDeviceView(View view) {
        Logs.d(TAG, "showAddDeviceView()");
        if (view != null) {
            mMainViewModel.setActionBarVisibility(getActivity(), false);
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
            }

            // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the
            // inflated group is cached and reused for this view.
            if (mAddDeviceGroup == null) {
                mAddDeviceGroup = ((ViewStub) view.findViewById(R.id.add_device_group)).inflate();
                // The click handler is attached once, together with the inflation.
                mAddDeviceGroup.findViewById(R.id.bind_device).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isAccountSigned()) {
                            startScanActivity();
                        } else {
                            goToLogin();
                        }
                    }
                });
            }
            if (mAddDeviceGroup != null) {
                mAddDeviceGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showHealthInfo() {
        mMainViewModel.setActionBarVisibility(getActivity(), true);
        if (mRecyclerView != null) {
            // Reverses showAddDeviceView: action bar and list visible, panel hidden if it was ever
            // inflated.
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        if (mAddDeviceGroup != null) {
            mAddDeviceGroup.setVisibility(View.GONE);
        }
    }

    private void startScanActivity() {
        // With Bluetooth off, asks the system to turn it on instead of scanning, and the result
        // comes back under REQUEST_ENABLE_BT; a null adapter falls through to the scan.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, AppConst.REQUEST_ENABLE_BT);
        } else {
            Logs.d(TAG, "startScanActivity() --->");
            Intent intent = new Intent();
            intent.setClass(getContext(), NewDeviceActivity.class);
            // startActivityFromFragment routes the result to this fragment's onActivityResult
            // under REQUEST_CODE_BIND.
            getActivity().startActivityFromFragment(this, intent, AppConst.REQUEST_CODE_BIND);
        }
    }

    private void goToLogin() {
        Logs.d(TAG, "goToLogin()--->");
        // When the build is neither flavor, tapping bind while signed out does nothing.
        if (Utils.flavorNubiaInternal()) {
            mMainActivity.gotoLoginHomeActivity();
        } else if (Utils.flavorZteInternal()) {
            mMainViewModel.auth(
                    getActivity(), new MainViewModel.ZteAccountAuthListener());
        }
    }

    private void registerUserInfoDoneEvent() {
        mMainViewModel.getUserInfoSetDoneEvent().observer(this, new Observer<SparseArray<Object>>() {
            @Override
            public void onChanged(SparseArray<Object> objectSparseArray) {
                Logs.d(TAG, "UserInfoSetDoneEvent().onChanged --->");
                int type = -1;
                for (int i = 0; i < objectSparseArray.size(); i++) {
                    // Same last-key rule as the login observer: an empty array leaves -1, so no
                    // scan starts.
                    type = objectSparseArray.keyAt(i);
                    objectSparseArray.get(type);
                }
                // 1036: user info has been set, continue with scanning
                if (type == MainViewModel.GUIDE_FOR_USER_INFO_SETTINGS_DONE) {
                    Logs.d(TAG, "registerUserInfoDoneEvent().startScanActivity()");
                    // Resumes the bind flow once the user has finished the user-info guide,
                    // including the Bluetooth enable check.
                    startScanActivity();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including the Bluetooth enable and bind requests, is handed to the view
        // model.
        mMainViewModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.preference_recyclerview_zte;
    }

    /**
     * Needs a non-null container, since the label is added to it directly.
     */
    protected void addRefreshLabel(LayoutInflater inflater, ViewGroup container) {
        mRefreshLabel = (RefreshLabel) inflater.inflate(
                R.layout.refresh_label, container, false).findViewById(R.id.refresh_label);
        container.addView(mRefreshLabel);
        if (mRefreshLabel != null) {
            mRefreshLabel.setRefreshListener(new RefreshLabel.RefreshListener() {
                @Override
                public void onRefreshData() {
                    // A missing current watch still syncs; only a watch that is present but
                    // disconnected is stopped with a toast.
                    if (mWatchManager.getCurWatch() != null && mWatchManager.getCurWatch().isNotConnected()) {
                        Utils.showBleNotConnectedToast();
                        return;
                    }
                    updateHeathData();
                }
            });
        }
    }
}
