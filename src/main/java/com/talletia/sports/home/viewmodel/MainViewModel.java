/*
 * Backs the main screen's tabs with shared state and actions. It remembers which tab is checked
 * and which fragment is showing, and holds the watch battery text as LiveData. It turns get
 * requests and hand and raise-to-light settings into command bytes that go to GTDeviceDataAdapter,
 * with writeData picking a path by byte length. Sign-in runs through the auth helper, and
 * ZteAccountAuthListener posts the outcome into a static single-live event as a one-entry
 * SparseArray keyed by a code constant. Login state is read from UserCenterMgr, and the permission
 * methods need initPermissionData to have run first.
 */
package com.talletia.sports.home.viewmodel;

import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.talletia.account.AuthListener;
import com.talletia.account.ZTEAuthUtil;
import com.talletia.sports.AppConst;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.GTDeviceDataAdapter;
import com.talletia.sports.ble.tellavio.shortConmand.AllGetCommand;
import com.talletia.sports.ble.tellavio.shortConmand.LeftOrRightHand;
import com.talletia.sports.ble.tellavio.shortConmand.RaiseHandLightScreen;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.devices.NewDeviceActivity;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SingleLiveEventCommon;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.permission.PermissionHelper;
import com.talletia.sports.utils.permission.PermissionsChecker;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.operator.data.HealthDaysToUpdate;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.entity.settings.Settings;

import java.util.List;
import java.util.function.Consumer;

public class MainViewModel extends ViewModel {
    /**
     * Event codes used as SparseArray keys in the events below; 1033 to 1035 are posted by
     * ZteAccountAuthListener, and the other two are not posted anywhere in this class.
     */
    public static final int GUIDE_FOR_USER_INFO_SETTINGS_DONE = 1036;
    public static final int LOGIN_EVENT_ZTE_ACCOUNT_AUTH_SUCCESS = 1033;
    public static final int LOGIN_EVENT_ZTE_ACCOUNT_AUTH_CANCEL = 1034;
    public static final int LOGIN_EVENT_ZTE_ACCOUNT_AUTH_ERROR = 1035;
    public static final int GET_SERVER_DATA_SUCCESS = 1037;
    /**
     * Static, so the static listener class can post to it without a view model instance; every
     * MainViewModel instance and all their observers share each of these four events.
     */
    private static SingleLiveEventCommon<SparseArray<Object>> mZteAuthLiveEvent = new SingleLiveEventCommon<>();
    private static SingleLiveEventCommon<SparseArray<Object>> mUserInfoSetDoneEvent = new SingleLiveEventCommon<>();
    private static SingleLiveEventCommon<SparseArray<Object>> mLoginSuccessRefreshDeviceFragmentEvent = new SingleLiveEventCommon<>();
    private static SingleLiveEventCommon<SparseArray<Object>> mLoginSuccessRefreshHealthFragmentEvent = new SingleLiveEventCommon<>();

    /**
     * Id of the bottom button of the checked tab; it starts on the health tab and changes only
     * through setCheckedFragmentId.
     */
    private int mCheckedFragmentId = R.id.health_button;
    /**
     * Battery text for the tabs; null means no reading, and it is set to null at construction.
     */
    private MutableLiveData<String> mDeviceBattery = new MutableLiveData<>();
    /**
     * Built once per view model with the application context, so it holds no activity.
     */
    private final ZTEAuthUtil mZteAuthUtil = new ZTEAuthUtil("YOUR_ZTE_APP_ID", SportsApplication.sAppContext);

    private final WatchManager mWatchManager;
    private final GTDeviceDataAdapter mGTDeviceDataAdapter;
    /**
     * Null until initPermissionData runs; isPermissionGranted and onRequestPermissionsResult
     * dereference it.
     */
    private PermissionsChecker mPermissionsChecker;

    @Nullable
    private Fragment mShowingFragment;

    /**
     * mDayLiveDataObserver is declared below, but as a field initializer it is assigned before
     * this body runs, so observe never receives null.
     */
    public MainViewModel() {
        mWatchManager = UserCenterMgr.get().getWatchManager();
        mGTDeviceDataAdapter = GTDeviceDataAdapter.getInstance();
        // LiveData.setValue must run on the main thread, so this view model has to be created
        // there.
        mDeviceBattery.setValue(null);
        // The observer is bound to the process lifecycle, not to a screen. It stays subscribed
        // until onCleared removes it.
        mWatchManager.getDaysToUpdateLiveData().observe(ProcessLifecycleOwner.get(), mDayLiveDataObserver);
    }

    // Keeps the days-to-update live data observed; updates need no handling here
    private Observer<HealthDaysToUpdate> mDayLiveDataObserver = new Observer<HealthDaysToUpdate>() {
        @Override
        public void onChanged(HealthDaysToUpdate healthDaysToUpdate) {
        }
    };

    public SingleLiveEventCommon<SparseArray<Object>> getZteAuthLiveEvent() {
        return mZteAuthLiveEvent;
    }

    public SingleLiveEventCommon<SparseArray<Object>> getUserInfoSetDoneEvent() {
        return mUserInfoSetDoneEvent;
    }

    public SingleLiveEventCommon<SparseArray<Object>> getLoginSuccessRefreshDeviceFragmentEvent() {
        return mLoginSuccessRefreshDeviceFragmentEvent;
    }

    public SingleLiveEventCommon<SparseArray<Object>> getLoginSuccessRefreshHealthFragmentEvent() {
        return mLoginSuccessRefreshHealthFragmentEvent;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mWatchManager.getDaysToUpdateLiveData().removeObserver(mDayLiveDataObserver);
    }

    @Nullable
    public Fragment getShowingFragment() {
        return mShowingFragment;
    }

    //check if ble is supported by system
    public void checkBleEnable(Context context) {
        //running on a device that doesn't support Ble
        if (!SportsApplication.isBleEnable()) {
            Utils.showToast(context, R.string.ble_not_supported);
        }
    }

    @Nullable
    public BluetoothAdapter checkBluetoothEnable(Context context) {
        // The adapter is returned as is; when it is null the toast is shown and the caller still
        // receives null, so callers must check before use.
        BluetoothAdapter adapter = ((BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null) {
            // Device does not support Bluetooth
            Utils.showToast(context, R.string.error_bluetooth_not_supported);
        }
        return adapter;
    }

    public void setShowingFragment(@Nullable Fragment fragment) {
        mShowingFragment = fragment;
    }

    public int getCheckedFragmentId() {
        return mCheckedFragmentId;
    }

    public void setCheckedFragmentId(int checkedFragmentId) {
        mCheckedFragmentId = checkedFragmentId;
    }

    public MutableLiveData<String> getBatteryObserver() {
        return mDeviceBattery;
    }

    /**
     * update device battery info
     * @param one device battery info
     */
    public void setBattery(@Nullable String one) {
        // setValue delivers to active observers synchronously and must be called on the main
        // thread.
        mDeviceBattery.setValue(one);
    }

    public void connectBleDevice(String macid) {
        mGTDeviceDataAdapter.connect(macid);
    }

    /**
     * Each get method below builds a one-key get command with AllGetCommand and hands it to
     * writeData, so the command's byte length decides which write path it takes.
     */
    public void getBleSupportFun() {
        writeData(AllGetCommand.createGetCmdByKey(AllGetCommand.KEY_GET_FUNCTION_SET));
    }

    public void getBleExtendedFun() {
        writeData(AllGetCommand.createGetCmdByKey(AllGetCommand.KEY_GET_EXTENDED_FUNCTION_SET));
    }

    public void getBleDeviceAddress() {
        writeData(AllGetCommand.createGetCmdByKey(AllGetCommand.KEY_GET_BT_ADDRESS));
    }

    public void getBleBatteryInfo() {
        writeData(AllGetCommand.createGetCmdByKey(AllGetCommand.KEY_GET_BATTERY_LEVEL));
    }

    public void getVersionDetail() {
        writeData(AllGetCommand.createGetCmdByKey(AllGetCommand.KEY_GET_VERSION));
    }

    public void getDateTime() {
        writeData(AllGetCommand.createGetCmdByKey(AllGetCommand.KEY_GET_TIME));
    }

    public void getDeviceRTAData() {
        writeData(AllGetCommand.createGetCmdByKey(AllGetCommand.KEY_GET_SPORT_HEALTHY_DATA));
    }

    public void getGPSInfo() {
        writeData(AllGetCommand.createGetCmdByKey(AllGetCommand.KEY_GET_GPS_INFO));
    }

    public void getGPSStatus() {
        writeData(AllGetCommand.createGetCmdByKey(AllGetCommand.KEY_GET_GPS_STATUS));
    }

    public void getBtMTU() {
        writeData(AllGetCommand.createGetCmdByKey(AllGetCommand.KEY_GET_BT_MTU));
    }

    public void getBleDeviceSn() {
        writeData(AllGetCommand.createGetCmdByKey(AllGetCommand.KEY_GET_DEVICE_SN));
    }

    public void getLongPacketUserData() {
        writeData(AllGetCommand.createGetCmdByKey(AllGetCommand.KEY_GET_LONG_PACKET_USER_DATA));
    }

    public void connectBleDeviceByQrCode(String qrCode) {
        // An empty or null mac id is only logged and no connection is attempted; otherwise the
        // flow is the same as connectBleDevice.
        String macid = mGTDeviceDataAdapter.getQrCodeMacId(qrCode);
        if (TextUtils.isEmpty(macid)) {
            Log.e("AppSports", "Error : no mac id in qr code");
        } else {
            connectBleDevice(macid);
        }
    }

    public void setRaiseHandLight() {
        // Sends one fixed raise-hand setting; none of the arguments come from the caller.
        writeData(new RaiseHandLightScreen(170,30,0,
                0,0,0,0).createCommand());
    }

    /**
     * Routes by length: up to 20 bytes is written directly, and anything longer goes to
     * writeLongPacketData. For example, a 12-byte get command is written at once, while a 100-byte
     * command takes the long path.
     */
    public void writeData(byte[] data) {
        if (data.length > 20) {
            writeLongPacketData(data);
        } else {
            mGTDeviceDataAdapter.write(data);
        }
    }

    // Packets longer than the long packet limit are not sent
    private void splitLongPackageData() {
    }

    private void writeLongPacketData(byte[] data) {
        // Second threshold: 21 to 244 bytes are still written in a single adapter call; above 244,
        // for example a 300-byte array, the bytes are not passed to the adapter and
        // splitLongPackageData is called instead.
        if (data.length > 244) {
            splitLongPackageData();
        } else {
            mGTDeviceDataAdapter.write(data);
        }
    }

    public void setHandLeftRight(String mode) {
        LeftOrRightHand leftOrRight = new LeftOrRightHand();
        leftOrRight.setHand(mode);
        // LeftOrRightHand may yield several commands; each is written straight to the adapter,
        // bypassing writeData's length routing, and only then is the wear habit saved.
        leftOrRight.getAllToBleCommand().forEach(new Consumer<byte[]>() {
            @Override
            public void accept(byte[] bytes) {
                mGTDeviceDataAdapter.write(bytes);
            }
        });
        // mode must be a decimal integer string, or Integer.valueOf throws NumberFormatException
        // after the commands have already been written.
        WatchDataRepository.getInstance().saveWearHabit(Integer.valueOf(mode));
    }

    public String getBtDeviceAddress() {
        return mGTDeviceDataAdapter.getDeviceAddress();
    }

    @Nullable
    public String getBtDeviceName() {
        return mGTDeviceDataAdapter.getDeviceName();
    }

    public void initPermissionData(Lifecycle lifecycle,String... permissions) {
        mPermissionsChecker = new PermissionsChecker(lifecycle, permissions);
    }

    public boolean isPermissionGranted(String... permissions) {
        // Requires initPermissionData to have been called first.
        return mPermissionsChecker.isPermissionsGranted(permissions);
    }

    public void setActionBarVisibility(Activity activity, boolean visible) {
        if (activity != null) {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                // Acts only when the wanted state differs from the current one; a null activity or
                // an activity without an action bar is ignored.
                if (visible && !actionBar.isShowing()) {
                    Logs.e("MainViewModel", "actionBar.show()");
                    actionBar.show();
                } else if (!visible && actionBar.isShowing()) {
                    actionBar.hide();
                }
            }
        }
    }

    public void onRequestPermissionsResult(
            Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mPermissionsChecker.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onUserLogin(String accessToken) {
        UserCenterMgr.get().onUserLogin(accessToken);
    }

    public void onUserLoginOut() {
        UserCenterMgr.get().onUserLoginOut();
    }

    public MutableLiveData<Settings> getWatchSettings() {
        return WatchDataRepository.getInstance().getWatchSettings();
    }

    /**
     * Any exception from the auth helper is printed and not rethrown, so callers see none.
     */
    public void auth(FragmentActivity activity, AuthListener authListener) {
        try {
            mZteAuthUtil.auth(activity, authListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the auth helper unchanged; the host has to call this from its own
        // onActivityResult.
        mZteAuthUtil.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds no view model reference; each callback posts a new one-entry map to the static
     * mZteAuthLiveEvent. For example, success with a uuid posts a map whose key 1033 holds that
     * uuid.
     */
    public static class ZteAccountAuthListener implements AuthListener {

        @Override
        public void onZTEAuthSuccess(String uuid) {
            Logs.d("AppSports", "onZTEAuthSuccess ---");
            mZteAuthLiveEvent.setValue(handlerEventMap(MainViewModel.LOGIN_EVENT_ZTE_ACCOUNT_AUTH_SUCCESS, uuid));
        }

        @Override
        public void onZTEAuthCancel() {
            mZteAuthLiveEvent.setValue(handlerEventMap(MainViewModel.LOGIN_EVENT_ZTE_ACCOUNT_AUTH_CANCEL, ""));
        }

        @Override
        public void onZTEAuthError(int errorCode, String error) {
            // Only the message is kept; errorCode is not put into the event.
            mZteAuthLiveEvent.setValue(handlerEventMap(MainViewModel.LOGIN_EVENT_ZTE_ACCOUNT_AUTH_ERROR, error));
        }
    }

    /**
     * A new array is built per event, so no two events share one map.
     */
    private static SparseArray<Object> handlerEventMap(int key, Object value) {
        SparseArray<Object> map = new SparseArray<>();
        map.put(key, value);
        return map;
    }

    // The main screen under the names the newer device tab (WatchFragment) and the sport tab
    // (DeviceModel) give it.

    public boolean isLoggedIn() {
        // The live value is cast to LoginData; no value yet counts as signed out.
        UserCenterMgr.LoginData login = (UserCenterMgr.LoginData) UserCenterMgr.get().getLoginUserLiveData().getValue();
        return login != null && login.isUserLogined();
    }

    /**
     * Whether the tab shows its add-device view instead of the watch: signed out or no watch bound,
     * as the device tab decides (BaseFragment.shouldShowAddDeviceView).
     */
    public boolean showsAddDeviceView(WatchManager watchManager) {
        // True when signed out, or when signed in and noBindWatchInSp reports no bound watch; the
        // login check runs first.
        return !isLoggedIn() || watchManager.noBindWatchInSp();
    }

    public void setAddDeviceVisible(Activity activity, boolean visible) {
        setActionBarVisibility(activity, visible);
    }

    /** As the device tab's add button: a signed-in user scans for a watch, anyone else signs in. */
    public void showAddDevice(Fragment fragment) {
        if (isLoggedIn()) {
            // Started from the fragment so the result comes back to that fragment under
            // REQUEST_CODE_BIND.
            fragment.startActivityForResult(new Intent(fragment.getContext(), NewDeviceActivity.class), AppConst.REQUEST_CODE_BIND);
        } else {
            // Signed-out users get the sign-in flow instead; its outcome arrives through the auth
            // event, not here.
            login(fragment.requireActivity());
        }
    }

    public void login(FragmentActivity activity) {
        // A new listener per call; all of them post to the same static event.
        auth(activity, new ZteAccountAuthListener());
    }

    /** The location permissions still refused (scanning for a watch needs them). */
    public List<String> checkLocationPermission(Activity activity) {
        return PermissionHelper.getDenied(activity, PermissionHelper.LOCATION);
    }

    /** The location permissions are granted: adding a watch goes on. */
    public void onLocationRequest(Fragment fragment) {
        // Goes through showAddDevice again, so the login check is repeated.
        showAddDevice(fragment);
    }

    @Nullable
    public Fragment getCurrent() {
        return getShowingFragment();
    }

    /** Asks the watch for its battery, the state the tabs show. */
    public void updateDeviceState() {
        // Only sends the battery get command; mDeviceBattery changes only when setBattery is
        // called.
        getBleBatteryInfo();
    }

    /** The account's events after sign-in (1037: the server's data is in). */
    public SingleLiveEventCommon<SparseArray<Object>> zteAccountEvent() {
        // Returns the device-fragment refresh event, not mZteAuthLiveEvent, so auth results posted
        // by ZteAccountAuthListener do not arrive on it.
        return getLoginSuccessRefreshDeviceFragmentEvent();
    }

    /** A bound watch that is not connected offers to connect again. */
    public LiveData<Boolean> showReconnectButton() {
        // Each connection value maps to true only when disconnected and a watch is bound:
        // connected gives false, and disconnected with no bound watch also gives false. The
        // current watch is read once, when this is called, through WatchManager.getInstance()
        // rather than mWatchManager, while the bound check runs on every emission.
        return Transformations.map(WatchManager.getInstance().getCurWatch().getConnectedLiveData(),
                connected -> !connected && !WatchManager.getInstance().noBindWatchInSp());
    }
}
