/*
 * Connects the app to one watch at a time and keeps the list of the user's bound watches in step
 * with the database, a preference and what observers see. It is a lazily created singleton whose
 * init must be called with the login LiveData. Logging in reads the bound devices and reconnects
 * the address stored under "bonded_device_addr"; logging out disconnects and clears that state. A
 * connection status observer drives the sequence: connecting arms a 5 s timeout, STATE_CONNECTED
 * stretches it to 10 s for service discovery, and STATE_DISCOVERED cancels it and binds a known
 * watch. On timeout or disconnect, the same timeout object drives reconnect retries. Most other
 * public methods hand the call on to the single current Watch, WatchOperator, GTDeviceFunProxy,
 * the repositories or the command builder of TGClient.
 */
package com.talletia.sports.watch;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.talbeto.sdk.TGCallback;
import com.talbeto.sdk.TGClient;
import com.talbeto.sdk.TGCommandBuilder;
import com.talbeto.sdk.bean.TGContacts;
import com.talbeto.sdk.bean.TGWorkoutMode;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.AbstractGTDataObserver;
import com.talletia.sports.ble.GTDeviceDataAdapter;
import com.talletia.sports.ble.GTDeviceFunProxy;
import com.talletia.sports.ble.SocketUtils;
import com.talletia.sports.ble.tellavio.longConmand.Alarm;
import com.talletia.sports.ble.tellavio.longConmand.LongPackageCommandRule;
import com.talletia.sports.ble.tellavio.longConmand.MusicInfo;
import com.talletia.sports.ble.tellavio.shortConmand.DrinkWaterRemind;
import com.talletia.sports.ble.tellavio.shortConmand.LeftOrRightHand;
import com.talletia.sports.ble.tellavio.shortConmand.SedentaryAlert;
import com.talletia.sports.ble.tellavio.shortConmand.SingleDailyGoal;
import com.talletia.sports.ble.tellavio.shortConmand.WeatherControl;
import com.talletia.sports.callback.BaseCallBack;
import com.talletia.sports.callback.WorkoutCallback;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.devices.ContactHelper;
import com.talletia.sports.devices.Data.DeviceInfo;
import com.talletia.sports.home.FindPhoneActivity;
import com.talletia.sports.home.PopWindowActivity;
import com.talletia.sports.home.alarmsetting.AlarmCursor;
import com.talletia.sports.home.alarmsetting.provider.DaysOfWeek;
import com.talletia.sports.home.alarmsetting.utils.Logging;
import com.talletia.sports.home.dialplate.ClipPictureActivity;
import com.talletia.sports.home.dialplate.DialPlatePreViewActivity;
import com.talletia.sports.home.dialplate.GalleryDialPlateActivity;
import com.talletia.sports.home.dialplate.MoreDialPlateActivity;
import com.talletia.sports.home.settings.user.source.db.entity.DeviceData;
import com.talletia.sports.home.weather.WeatherOperator;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.utils.TimeUtil;
import com.talletia.sports.utils.TimeoutUtils;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.adapter.WatchAdapter;
import com.talletia.sports.watch.data.RaiseHandInfo;
import com.talletia.sports.watch.operator.BloodOxygenOperator;
import com.talletia.sports.watch.operator.ControlPhoneOperator;
import com.talletia.sports.watch.operator.GpsOperator;
import com.talletia.sports.watch.operator.HeartRateOperator;
import com.talletia.sports.watch.operator.SleepOperator;
import com.talletia.sports.watch.operator.SpeedOperator;
import com.talletia.sports.watch.operator.SportsOperator;
import com.talletia.sports.watch.operator.StepOperator;
import com.talletia.sports.watch.operator.WatchFotaOperator;
import com.talletia.sports.watch.operator.WatchInfoOperator;
import com.talletia.sports.watch.operator.WatchSettingOperator;
import com.talletia.sports.watch.operator.data.BloodOxygenOfDay;
import com.talletia.sports.watch.operator.data.BloodOxygenStatistics;
import com.talletia.sports.watch.operator.data.HealthDaysToUpdate;
import com.talletia.sports.watch.operator.data.HeartRateOfDay;
import com.talletia.sports.watch.operator.data.HeartRateStatistics;
import com.talletia.sports.watch.operator.data.SleepDataOfDay;
import com.talletia.sports.watch.operator.data.SleepStatisticsData;
import com.talletia.sports.watch.operator.data.SleepStatisticsDataUI;
import com.talletia.sports.watch.operator.data.Step;
import com.talletia.sports.watch.operator.data.YearlyBloodOxygen;
import com.talletia.sports.watch.operator.data.YearlyHeartRateData;
import com.talletia.sports.watch.operator.data.YearlySleepStatisticsDataUI;
import com.talletia.sports.watch.source.BloodOxygenRepository;
import com.talletia.sports.watch.source.StateRepository;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.relation.UserWithDevices;
import com.talletia.sports.watch.sync.WatchDataSyncController;
import com.talletia.sports.watch.task.GetAllBindDevicesTask;
import com.talletia.sports.watch.watchFileTraManager.TransferFile;
import com.talletia.zdm.zdmforapp.MainActivity;
import com.yc.nadalsdk.bean.SmsReplyInfo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 手表管理者
 */
public class WatchManager {
    private static final String TAG_DEBUG = "WatchManager";
    /**
     * Timeout re-armed when the link reports STATE_CONNECTED while a connect is pending, giving
     * service discovery 10 s before onConnectionTimeoutOrToDisconnected(true) runs.
     */
    private static final int SERVICE_DISCOVER_DELAY_TIME_MS = 10000;
    /**
     * Window armed after each connect attempt, both in connectWatch and in the reconnect branch of
     * onConnectionTimeoutOrToDisconnected.
     */
    private static final int CONNECT_DELAY_TIME_MS = 5000;
    private final WatchDataRepository mWatchDataRepository;
    /**
     * Created once, in the first connectWatch, and reused by the one timeout object.
     */
    private TimeoutUtils.Timeout.TimeoutCallback mConnectionTimeoutCallback;
    /**
     * In-memory copy of the "bonded_device_addr" preference. Empty means there is no watch to
     * reconnect to, and connectWatch returns early for reconnect requests. Every place that
     * changes it also writes the preference, so the two stay equal.
     */
    private String mWatchAddressInSp;
    /**
     * 当前手表数据管理者
     */
    private final Watch mCurWatch = new Watch("");
    /**
     * Bound watches keyed by MAC address. The map instance is changed in place and then set or
     * posted again to notify observers. It starts as an empty map and is only ever given maps,
     * which canReconnectWatch and onUnbindWatch rely on when they call getValue() without a null
     * check.
     */
    private MutableLiveData<Map<String, Watch>> mBindWatchMap = new MutableLiveData<>(new HashMap<>());
    private boolean mBackgroundSync;
    private GTDeviceDataAdapter mGTDeviceDataAdapter;
    private final WatchAdapter mWatchAdapter;

    /**
     * Private so that get() hands out the one instance.
     */
    private WatchManager() {
        mWatchAddressInSp = "";
        mGTDeviceDataAdapter = GTDeviceDataAdapter.getInstance();
        mWatchAdapter = WatchAdapter.getInstance();
        mWatchDataRepository = WatchDataRepository.getInstance();
    }

    public WatchDataRepository getWatchDataRepository() {
        return mWatchDataRepository;
    }

    public String getWatchId() {
        return mCurWatch.getId();
    }

    /**
     * Returns the adapter's maximum buffer count.
     */
    public int getBleMtu() {
        return mGTDeviceDataAdapter.getMaxBufferCount();
    }

    public boolean isLongPkgMode() {
        return mGTDeviceDataAdapter.isLongPkgMode();
    }

    public LiveData<String> observeWatchName() {
        return mCurWatch.getNameWithState();
    }

    public void loadStepData(MutableLiveData<Step> mutableLiveData, long dateEpochDay) {
        // The caller passes an epoch day; the repository takes a LocalDate.
        LocalDate date = LocalDate.ofEpochDay(dateEpochDay);
        WatchDataRepository.getInstance().loadStepData(mutableLiveData, date);
    }

    public void loadWeekStepData(MutableLiveData<Step> mutableLiveData, long weekBeginDateEpochDay) {
        // The end day is begin + 6, so a week that starts at epoch day 100 is requested as days
        // 100 to 106.
        WatchDataRepository.getInstance().loadStatisticsStepData(mutableLiveData, weekBeginDateEpochDay, weekBeginDateEpochDay + 6);
    }

    public void loadMonthStepData(MutableLiveData<Step> mutableLiveData, long monthFirstDayEpochDay, long monthLastDayEpochDay) {
        WatchDataRepository.getInstance().loadStatisticsStepData(mutableLiveData, monthFirstDayEpochDay, monthLastDayEpochDay);
    }

    public void loadYearStepData(MutableLiveData<Step> mutableLiveData, LocalDate firstDay) {
        WatchDataRepository.getInstance().loadYearStepData(mutableLiveData, firstDay);
    }

    public boolean isConnected() {
        return isWatchConnected();
    }

    public boolean isWatchConnected() {
        return mCurWatch.isConnected();
    }

    /**
     * 同步设备健康数据
     */
    public void syncDeviceHeathData(boolean isNewDay) {
        // A connected watch syncs at once. A disconnected one that is not already connecting gets
        // a reconnect attempt, and the status observer then syncs with isNewDay true once the link
        // is up. While a connect is in progress, nothing is done.
        if (mCurWatch.isConnected()) {
            WatchDataSyncController.getInstance().syncWatchData(isNewDay);
        } else {
            if (!mCurWatch.isConnecting()) {
                // needReconnect is true, so this does nothing when no address is stored in the
                // preference.
                connectWatch(mCurWatch.canAutoBind(), true);
                Logs.d(TAG_DEBUG, "sync device data curWatch not connected");
            }
        }
    }

    /**
     * Menstrual settings have no command in the watch's protocol, so there is nothing to send; the
     * reminders stay in the app (WatchInfoOperator.isReminderUnsupported).
     */
    public void syncMenstrualSettings() {
    }

    /**
     * WeChat asks for the latest steps (WXSportReceiver): true syncs the watch's health data now.
     */
    public void notifySportMessage(boolean sync) {
        if (sync) {
            // false means the sync is not treated as a new day.
            syncDeviceHeathData(false);
        }
    }

    /** The background-sync flag: BackgroundSyncWorker clears it when its work runs. */
    public void setBackgroundSync(boolean backgroundSync) {
        mBackgroundSync = backgroundSync;
    }

    public void syncDeviceStep(boolean forceSync) {
        // forceSync is passed on as the isNewDay flag.
        syncDeviceHeathData(forceSync);
    }

    /**
     * Turns the watch's weather display on or off (WeatherSyncWorker sets it before fetching), as
     * MainService does before its weather refreshes.
     */
    public void setWeatherSync(boolean sync) {
        // Sent whether or not a watch is connected.
        GTDeviceFunProxy.setWeatherControl(new WeatherControl(sync));
    }

    /**
     * The call ended or was rejected (TelephonyServiceReceiver): the ringer the watch may have
     * silenced is restored. CallHelper takes the call off the watch.
     */
    public void notifyCallIdle() {
        // Only the phone's ringer is touched here; nothing is sent to the watch.
        ControlPhoneOperator.resetRingerMode();
    }

    /**
     * The call was answered (TelephonyServiceReceiver).
     */
    public void notifyCallOffhook() {
        GTDeviceFunProxy.answerCalling();
    }

    public StepOperator getStepOperator() {
        return mCurWatch.getStepOperator();
    }

    public SportsOperator getSportsOperator() {
        return mCurWatch.getSportsOperator();
    }

    public GpsOperator getGpsOperator() {
        return mCurWatch.getGpsOperator();
    }

    public HeartRateOperator getHeartRateOperator() {
        return mCurWatch.getHeartRateOperator();
    }

    public BloodOxygenOperator getBloodOxygenOperator() {
        return mCurWatch.getBloodOxygenOperator();
    }

    public SleepOperator getSleepOperator() {
        return mCurWatch.getSleepOperator();
    }

    public WatchInfoOperator getWatchInfoOperator() {
        return mCurWatch.getWatchInfoOperator();
    }

    public WatchFotaOperator getWatchFotaOperator() {
        return mCurWatch.getWatchFotaOperator();
    }

    public WatchSettingOperator getWatchSettingOperator() {
        return mCurWatch.getWatchSettingOperator();
    }

    public WeatherOperator getWeatherOperator() {
        return mCurWatch.getWeatherOperator();
    }

    public void onBluetoothOn() {
        if (mCurWatch != null) {
            // Reconnects to the stored watch, subject to the checks in connectWatch.
            connectWatch(mCurWatch.canAutoBind(), true);
        }
    }

    public void onBluetoothOff() {
        // Marks the adapter as disconnected straight away instead of waiting for the link to
        // report it.
        mGTDeviceDataAdapter.setStatus(SocketUtils.ConnectStatus.STATE_DISCONNECT);
    }

    /**
     * Set by bindWatch and appBackground; checkWatchState clears it the one time it shows the
     * pop-up.
     */
    private boolean mShouldCheckWatchState;


    public boolean isAutoReconnecting() {
        // True only while the connection timeout is armed and waiting. It is false before the
        // first connect, because the timeout is created lazily.
        return mConnectionTimeout != null ? mConnectionTimeout.isWaitingReply() : false;
    }

    public void setLastConnectWatchToNull() {
        // Clears both the cached address and the preference, so later reconnect requests return
        // early in connectWatch.
        mWatchAddressInSp = "";
        SharedPreferencesManager.putString("bonded_device_addr", "");
    }

    public void observeLastSyncTime(LifecycleOwner owner, Observer<Integer> observer) {
        WatchDataSyncController.getInstance().observeLastSyncTime(owner, observer);
    }

    public void setNeedReconnect(boolean needReconnect) {
        mCurWatch.setNeedReconnect(needReconnect);
    }

    public void onBindTimeout() {
        // The bind records are kept. Clearing the reconnect flag first makes the disconnect that
        // follows end in cancelReconnectWatch instead of a retry.
        Log.d(TAG_DEBUG, "watch onBindTimeout");
        setNeedReconnect(false);
        cancelConnectionTimeout();
        disconnectCurWatch(false);
    }

    public void onBindFail() {
        // Like onBindTimeout, but the current watch is also reset through onUnbind. The preference
        // and the database record stay.
        Log.d(TAG_DEBUG, "watch onBindFail");
        setNeedReconnect(false);
        cancelConnectionTimeout();
        disconnectCurWatch(false);
        mCurWatch.onUnbind();
    }

    public void onAuthenticationFail() {
        // Full unbind through onUnbindWatch with all = true, which clears the preference and
        // removes the address from the map and the database. Clearing needReconnect first makes
        // canReconnectWatch fail when the disconnect is reported.
        Log.d(TAG_DEBUG, "watch onAuthenticationFail");
        setNeedReconnect(false);
        cancelConnectionTimeout();
        onUnbindWatch(false, mCurWatch.mAddress, true);
        mCurWatch.onUnbind();
    }

    public void onBindByOther() {
        // Handled exactly like onAuthenticationFail.
        Log.d(TAG_DEBUG, "watch onBindByOther");
        setNeedReconnect(false);
        cancelConnectionTimeout();
        onUnbindWatch(false, mCurWatch.mAddress, true);
        mCurWatch.onUnbind();
    }

    public void onAuthenticationNoDeviceBind() {
        // Handled exactly like onAuthenticationFail.
        Log.d(TAG_DEBUG, "watch onAuthenticationNoDeviceBind");
        setNeedReconnect(false);
        cancelConnectionTimeout();
        onUnbindWatch(false, mCurWatch.mAddress, true);
        mCurWatch.onUnbind();
    }

    public SpeedOperator getSpeedOperator() {
        return mCurWatch.getSpeedOperator();
    }

    public Watch getCurWatch() {
        return mCurWatch;
    }

    /**
     * volatile, so the double-checked locking in get() publishes a fully built instance.
     */
    private static volatile WatchManager sWatchManager;

    public static WatchManager get() {
        // The first check avoids taking the lock once the instance exists; the second one, under
        // the lock, stops two threads from both creating it.
        if (sWatchManager == null) {
            synchronized (WatchManager.class) {
                if (sWatchManager == null) {
                    sWatchManager = new WatchManager();
                }
            }
        }
        return sWatchManager;
    }

    /** get() under the name the newer screens call. */
    public static WatchManager getInstance() {
        return get();
    }

    /** The third watch family's SDK client, whose dial manager installs its photo dials. */
    public TGClient getTalbeToClient() {
        return TGClient.getInstance();
    }

    private void onUserLoginedIn(String userId) {
        // Reading the bound devices can also start the auto-connect to the stored watch.
        loadBindWatchData();
        mWatchDataRepository.onUserLoginedIn(userId);
        Logs.d(TAG_DEBUG, "User Login in");
    }

    private void onUserLoginedOut(String userId) {
        Logs.d(TAG_DEBUG, "User Login Out");
        String mac = mCurWatch.mAddress;
        // The HID link or pairing of the classic device is dropped only when the current address
        // is a valid MAC; an empty address skips it.
        if (BluetoothAdapter.checkBluetoothAddress(mac)) {
            Utils.disconnectHidOrUnPair(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac));
        }
        // Clearing the stored address before disconnecting makes canReconnectWatch fail, so the
        // disconnect status does not set off a reconnect.
        resetBindWatchData();
        disconnectCurWatch(false);
        mWatchDataRepository.onUserLoginedOut(userId);
    }

    /**
     * Must run once before connection features are used. It registers the login, reply-data and
     * connection-status observers, which stay registered for the life of the process unless
     * onDestroy removes the last two.
     */
    public void init(MutableLiveData<UserCenterMgr.LoginData> loginDataMutableLiveData) {
        // check whether user is login in
        observeUserLogin(loginDataMutableLiveData);
        observeReplyDataForever();
        observeConnectionStatusForever();
    }

    private final Observer<UserCenterMgr.LoginData> mUserLoginObserver = new Observer<UserCenterMgr.LoginData>() {
        @Override
        public void onChanged(UserCenterMgr.LoginData loginData) {
            // Null data and an empty user id are ignored, so a logout is only handled when the
            // data still carries the user id.
            if (loginData != null) {
                String userId = loginData.getLoginedUserId();
                if (!TextUtils.isEmpty(userId)) {
                    if (loginData.isUserLogined()) {
                        onUserLoginedIn(userId);
                    } else {
                        onUserLoginedOut(userId);
                    }
                }
            }
        }
    };

    private void observeUserLogin(MutableLiveData<UserCenterMgr.LoginData> loginDataMutableLiveData) {
        loginDataMutableLiveData.observeForever(mUserLoginObserver);
    }

    private void loadBindWatchData() {
        // The preference is read before the devices load, so the load can match the stored address
        // and reconnect it.
        mWatchAddressInSp = SharedPreferencesManager.getString("bonded_device_addr", "");
        loadAllBindDevices();
    }

    private void resetBindWatchData() {
        mWatchAddressInSp = "";
        SharedPreferencesManager.putString("bonded_device_addr", "");
        // postValue may be called from any thread; observers see the empty map later, on the main
        // thread.
        mBindWatchMap.postValue(new HashMap<>());
    }

    @Nullable
    private BaseStatusObserver mConnectionStatusObserver;

    private void observeConnectionStatusForever() {
        // The observer is built once and reused if this runs again.
        if (mConnectionStatusObserver == null) {
            mConnectionStatusObserver = new BaseStatusObserver() {
                @Override
                public void onStatusChanged(SocketUtils.ConnectStatus state) {
                    if (mCurWatch != null) {
                        mCurWatch.onStatusChanged(state);
                        // 处理连接数据
                        if (state.equals(SocketUtils.ConnectStatus.STATE_CONNECTED)) {
                            // A connect attempt reached the link layer in time, so the pending
                            // timeout is stretched from 5 s to 10 s for service discovery. A
                            // CONNECTED report with no pending timeout leaves it off.
                            if (mConnectionTimeout != null && mConnectionTimeout.isWaitingReply()) {
                                mConnectionTimeout.startTimeout(SERVICE_DISCOVER_DELAY_TIME_MS);
                            }
                        } else if (state.equals(SocketUtils.ConnectStatus.STATE_DISCOVERED)) {
                            // Discovery finished, so no timeout is needed. Only a watch already in
                            // the bound map is rebound here, with automatic reconnect on; an
                            // unknown watch is left unbound.
                            cancelConnectionTimeout();
                            if (isCurWatchBind(mCurWatch.mAddress)) {
                                bindWatch(true);
                            }
                        }
                        // Runs after the state-specific steps on every status change while the
                        // Watch reports itself connected. Each time it records the watch as bound,
                        // starts a new-day sync and cancels any pending timeout.
                        if (mCurWatch.isConnected()) {
                            onSwatchBind();
                            syncDeviceHeathData(true);
                            cancelReconnectWatch();
                        }
                        // The Watch decides whether this change moved it from bound to unbound.
                        if (mCurWatch.isBindToUnbind()) {
                            onWatchChangeToUnbind();
                        }
                        if (mCurWatch.isChangeToDisconnected()) {
                            // isTimeout false, so a lost link either retries or cleans up, even
                            // while a bind is running.
                            onConnectionTimeoutOrToDisconnected(false);
                        }
                    }
                }
            };
        }
        WatchOperator.observeConnectionStatusForever(mConnectionStatusObserver);
    }

    private boolean isCurWatchBind(String macAddress) {
        // An address that is not a valid MAC, such as "", counts as not bound without the map
        // being read.
        boolean isBind = false;
        if (BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            Map<String, Watch> bindMap = mBindWatchMap.getValue();
            isBind = bindMap != null ? bindMap.containsKey(macAddress) : false;
        }
        return isBind;
    }

    private void connectWatch(boolean autoBind, boolean needReconnect) {
        // Reconnect requests need a stored address. Fresh connects from a QR code pass
        // needReconnect false and skip this check.
        if (needReconnect && TextUtils.isEmpty(mWatchAddressInSp)) {
            Log.d(TAG_DEBUG, "address sp empty" + TextUtils.isEmpty(mWatchAddressInSp));
            return;
        }
        // Needs Bluetooth on, the watch not connected and a current address. Otherwise nothing
        // starts and no timeout is armed.
        if (canConnectWatch()) {
            if (mConnectionTimeoutCallback == null) {
                mConnectionTimeoutCallback = new TimeoutUtils.Timeout.TimeoutCallback() {
                    @Override
                    public void onTimeout() {
                        onConnectionTimeoutOrToDisconnected(true);
                    }
                };
            }
            if (mConnectionTimeout == null) {
                mConnectionTimeout = TimeoutUtils.createTimeout(mConnectionTimeoutCallback, CONNECT_DELAY_TIME_MS);
            }
            // The connect goes out before the timer is armed, so the 5 s window covers it.
            connectInner(autoBind, needReconnect);
            mConnectionTimeout.startTimeout(CONNECT_DELAY_TIME_MS);
        }
    }


    private TimeoutUtils.Timeout mConnectionTimeout;
    /**
     * Only disarms the pending timeout; the object is kept for the next connect.
     */
    private void cancelConnectionTimeout() {
        Log.d(TAG_DEBUG, "cancelConnectionTimeout");
        if (mConnectionTimeout != null) {
            mConnectionTimeout.removeTimeout();
        }
    }

    private void onConnectionTimeoutOrToDisconnected(boolean isTimeout) {
        // A timeout that comes while a bind is running is ignored, and the timer is not re-armed,
        // so a slow bind is not cut short.
        if (isTimeout && mCurWatch.getConnectOperator().isBinding()) {
            Log.d(TAG_DEBUG, "connect timeout reason : waiting bind");
        } else {
            mCurWatch.getConnectOperator().stopBind();
            // Each failed attempt disconnects quickly, connects again and re-arms 5 s, so retries
            // repeat until a condition in canReconnectWatch fails. A null timeout means
            // connectWatch never ran, and then no retry is made.
            if (canReconnectWatch() && mConnectionTimeout != null) {
                WatchOperator.disconnect(true);
                reconnectInner();
                mConnectionTimeout.startTimeout(CONNECT_DELAY_TIME_MS);
            } else {
                cancelReconnectWatch();
            }
        }
    }

    private void reconnectInner() {
        // Retries always use autoBind true and keep the watch's current needReconnect flag.
        connectInner(true, mCurWatch.isNeedReconnect());
    }

    private boolean canConnectWatch() {
        return Utils.isBluetoothOn() && !mCurWatch.isConnected() && !TextUtils.isEmpty(mCurWatch.mAddress);
    }

    private void cancelReconnectWatch() {
        Log.d(TAG_DEBUG, "cancelReconnectWatch");
        cancelConnectionTimeout();
        if (!mCurWatch.isConnected()) {
            disconnectCurWatch(false);
        }
    }

    private boolean canReconnectWatch() {
        // Each condition is logged separately so a refused reconnect shows which check failed; the
        // result is the conjunction below.
        if (!mCurWatch.isNeedReconnect()) {
            Log.d(TAG_DEBUG, "mCurWatch.isNeedReconnect()");
        }
        if (mCurWatch.isConnected()) {
            Log.d(TAG_DEBUG, "mCurWatch.isConnected");
        }
        if (!SportsApplication.sAppForeground.get()) {
            Log.d(TAG_DEBUG, "SportsApplication.sAppForeground.get()");
        }
        if (TextUtils.isEmpty(mCurWatch.mAddress)) {
            Log.d(TAG_DEBUG, "TextUtils.isEmpty(mCurWatch.mAddress)");
        }
        if (!TextUtils.equals(mCurWatch.mAddress, mWatchAddressInSp)) {
            Log.d(TAG_DEBUG, "TextUtils.equals(mCurWatch.mAddress, mWatchAddressInSp)");
        }
        if (!mBindWatchMap.getValue().containsKey(mCurWatch.mAddress)) {
            Log.d(TAG_DEBUG, "mBindWatchMap containsKey mCurWatch");
        }
        // All must hold, for example: Bluetooth on, not connected, reconnect wanted, app in the
        // foreground, and the current address non-empty, equal to the stored one and present in
        // the bound map. In the background this is always false, so a lost link is not retried
        // there.
        return Utils.isBluetoothOn() &&
                !mCurWatch.isConnected() && mCurWatch.isNeedReconnect()
                && SportsApplication.sAppForeground.get() && !TextUtils.isEmpty(mCurWatch.mAddress)
                && TextUtils.equals(mCurWatch.mAddress, mWatchAddressInSp)
                && mBindWatchMap.getValue().containsKey(mCurWatch.mAddress);
    }

    /**
     * Also runs on every disconnectCurWatch, so each disconnect resets firmware-update and info
     * state and cancels a running sync.
     */
    private void onWatchChangeToUnbind() {
        Log.d(TAG_DEBUG, "watch change to unbind");
        getWatchFotaOperator().resetData();
        getWatchInfoOperator().resetData();
        WatchDataSyncController.getInstance().cancelSync(true);
    }

    @Nullable
    private AbstractGTDataObserver mReplyDataObserver;

    private void observeReplyDataForever() {
        if (mReplyDataObserver == null) {
            mReplyDataObserver = new AbstractGTDataObserver() {
                @Override
                public void onChanged(String replyData) {
                    // Replies may arrive off the main thread; posting them lets the Watch and the
                    // adapter handle them on the main thread, the Watch first.
                    TaskScheduler.mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCurWatch != null) {
                                mCurWatch.receiveReplyData(replyData);
                            }
                            if (mWatchAdapter != null) {
                                mWatchAdapter.receiveReplyData(replyData);
                            }
                        }
                    });
                }
            };
        }
        // Registered once per init call on the shared adapter.
        mGTDeviceDataAdapter.addGtDataObserver(mReplyDataObserver);
    }

    /**
     * Removes the status and reply-data observers registered in init.
     */
    public void onDestroy() {
        if (mConnectionStatusObserver != null) {
            WatchOperator.removeConnectionStatus(mConnectionStatusObserver);
        }
        if (mReplyDataObserver != null) {
            mGTDeviceDataAdapter.removeGtDataObserver(mReplyDataObserver);
        }
    }

    private void loadAllBindDevices() {
        Logs.d(TAG_DEBUG, "enter LoadAllBindDevices()");
        // The database read runs on a worker thread; the result is applied on the UI thread
        // because setValue is used there.
        TaskScheduler.execute(new GetAllBindDevicesTask(mWatchDataRepository.getUserId(), new BaseCallBack<UserWithDevices>() {
            @Override
            public void onSuccess(UserWithDevices userWithDevices) {
                TaskScheduler.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Watch> deviceMap = mBindWatchMap.getValue();
                        // The existing map instance is emptied and refilled, so references to it
                        // see the new contents.
                        deviceMap.clear();
                        if (userWithDevices != null) {
                            if (userWithDevices != null && userWithDevices.mDeviceDataList != null) {
                                userWithDevices.mDeviceDataList.forEach(new Consumer<DeviceData>() {
                                    @Override
                                    public void accept(DeviceData deviceData) {
                                        // sp里已经有了，自动去连接
                                        if (deviceData.deviceAddress.equals(mWatchAddressInSp)
                                                && mCurWatch.isDisConnected()) {
                                            DeviceInfo deviceInfo = new DeviceInfo(deviceData.deviceAddress);
                                            deviceInfo.mName = deviceData.deviceName;
                                            connectNewWatch(deviceInfo, true, true);
                                        }
                                        Logs.d(TAG_DEBUG, "deviceData load from db " + deviceData);
                                        deviceMap.put(deviceData.deviceAddress, new Watch(deviceData));
                                    }
                                });
                            }
                        }

                        // One setValue after the loop notifies observers once for the whole list.
                        mBindWatchMap.setValue(deviceMap);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String msg) {
                Logs.e(TAG_DEBUG, "errorCode " + errorCode + " errorMessage " + msg);
                Map<String, Watch> deviceMap = mBindWatchMap.getValue();
                // On a read error the map is emptied and posted, so the screens show no bound
                // watches.
                deviceMap.clear();
                mBindWatchMap.postValue(deviceMap);
            }
        }));
    }

    public boolean connectByQrCode(String qrCode) {
        // Returns true when the code yields an address, not when the connection succeeds.
        String address = WatchOperator.getDeviceAddressByQrCode(qrCode);
        boolean isScanSuccess = false;
        if (!TextUtils.isEmpty(address)) {
            isScanSuccess = true;
            // Both flags false: no automatic bind, no retries, and no stored address needed.
            connectNewWatch(new DeviceInfo(address), false, false);
        }
        return isScanSuccess;
    }

    /**
     * Subclasses that override onChanged must call super, which logs each value.
     */
    public abstract static class BaseDataObserver<T> implements Observer<T> {
        @Override
        @CallSuper
        public void onChanged(T value) {
            Log.d(TAG_DEBUG, "onChanged " + value);
        }
    }

    public abstract static class BaseStatusObserver implements Observer<Integer> {
        @Override
        @CallSuper
        public void onChanged(Integer state) {
            // The socket state arrives as an Integer and is converted here, so subclasses only see
            // ConnectStatus values.
            onStatusChanged(SocketUtils.getConnectStatus(state));
        }

        public abstract void onStatusChanged(SocketUtils.ConnectStatus status);
    }

    public void observeConnectionData(LifecycleOwner owner, BaseStatusObserver observer) {
        // Unlike the forever observer in init, this one stops with the owner's lifecycle.
        SocketUtils.getSocketStateObserver().observe(owner, observer);
    }

    private void onSwatchBind() {
        Logs.d(TAG_DEBUG, "enter onSwatchBind()");
        // The preference is written only when the connected address differs from the stored one.
        if (!mWatchAddressInSp.equals(mCurWatch.mAddress)) {
            mWatchAddressInSp = mCurWatch.mAddress;
            SharedPreferencesManager.putString("bonded_device_addr", mWatchAddressInSp);
        }
        Map<String, Watch> deviceMap = mBindWatchMap.getValue();
        // The database save gets the current map along with the watch.
        WatchManagerHelper.saveBindWatchToDB(mWatchDataRepository.getUserId(), mCurWatch, deviceMap);

        // A new Watch built from the current one is added only when the address is missing, so
        // repeated connected reports do not re-notify map observers.
        if (deviceMap.get(mCurWatch.mAddress) == null) {
            deviceMap.put(mCurWatch.mAddress, new Watch(mCurWatch));
            mBindWatchMap.setValue(deviceMap);
        }
    }

    public boolean noBindWatchInSp() {
        return TextUtils.isEmpty(mWatchAddressInSp);
    }

    public void onUnbindWatch(boolean needSendUnbindToWatch, String address, boolean all) {
        Log.d(TAG_DEBUG, "onUnbindWatch");
        // An empty address does nothing: nothing is disconnected, removed or cleared.
        if (TextUtils.isEmpty(address)) {
            Log.d(TAG_DEBUG, "onUnbindWatch address is null");
            return;
        }
        // all = true resets the current watch and the stored address whatever address is passed.
        // all = false does so only when the address is the current watch's id, and may send the
        // unbind command to the watch first.
        if (all) {
            disconnectCurWatch(false);
            mWatchAddressInSp = "";
            SharedPreferencesManager.putString("bonded_device_addr", mWatchAddressInSp);
            mCurWatch.onUnbind();
            mWatchDataRepository.onWatchUnBind();
        } else {
            if (TextUtils.equals(address, mCurWatch.getId())) {
                mCurWatch.getConnectOperator().unbindWatch(needSendUnbindToWatch);
                // STATE_NONE is set instead of a disconnect, so the status observer does not treat
                // this as a lost link to retry.
                mGTDeviceDataAdapter.setStatus(SocketUtils.ConnectStatus.STATE_NONE);
                mWatchAddressInSp = "";
                SharedPreferencesManager.putString("bonded_device_addr", mWatchAddressInSp);
                mCurWatch.onUnbind();
                mWatchDataRepository.onWatchUnBind();
            }
        }
        // In every case the address leaves the map and the database. Unbinding a watch that is not
        // current with all = false does only this.
        mBindWatchMap.getValue().remove(address);
        mBindWatchMap.postValue(mBindWatchMap.getValue());
        WatchManagerHelper.removeBindWatchFromDB(mWatchDataRepository.getUserId(), address);
    }

    public void bindWatch(boolean autoConnect) {
        // autoConnect becomes the reconnect flag. A manual bind (false) also disarms the connect
        // timer so it cannot fire during the bind.
        mCurWatch.setNeedReconnect(autoConnect);
        if (!autoConnect) {
            cancelConnectionTimeout();
        }
        mCurWatch.startBindWatch();
        // Arms the one-shot check in checkWatchState.
        mShouldCheckWatchState = true;
    }

    public void setCameraControl(boolean open) {
        if (mCurWatch.isConnected()) {
            WatchOperator.setCameraControl(open);
        } else {
            Logs.e(TAG_DEBUG, "setMusicControl watch don't bind");
        }
    }

    public void setMusicControl(boolean open) {
        if (mCurWatch.isConnected()) {
            WatchOperator.setMusicControl(open);
        } else {
            Logs.e(TAG_DEBUG, "setMusicControl watch don't bind");
        }
    }

    /**
     * Sends the daily goals as SportsAimActivity does: the step goal (type 0), then the calorie
     * goal (type 1). The watch's protocol has no duration goal, so duration is not sent.
     */
    public void setSportTarget(int step, int calorie, int duration) {
        // Two commands, the step goal first. duration is accepted but not used.
        if (mCurWatch.isConnected()) {
            GTDeviceFunProxy.setSingleDailyGoal(new SingleDailyGoal().setType(0).setStepGoal(step));
            GTDeviceFunProxy.setSingleDailyGoal(new SingleDailyGoal().setType(1).setCalorieGoal(calorie));
        } else {
            Logs.e(TAG_DEBUG, "setSportTarget watch don't bind");
        }
    }

    // The watch and the bound watches as the newer device tab (WatchFragment) reads them.

    public Watch getDevice() {
        return mCurWatch;
    }

    /** The watch's firmware version. */
    public String getVersion() {
        return mCurWatch.getVersionDetail();
    }

    public LiveData<Map<String, Watch>> getBoundWatches() {
        return mBindWatchMap;
    }

    public void observeBoundWatches(LifecycleOwner owner, Observer<Map<String, Watch>> observer) {
        observeAllBindWatches(owner, observer);
    }

    /** How many watches are bound, as it changes. */
    public void observeBoundCount(LifecycleOwner owner, Observer<Integer> observer) {
        // Maps each emission of the map to its size. Because the map is set again after every
        // change, adding a second watch in onSwatchBind emits 2.
        Transformations.map(mBindWatchMap, Map::size).observe(owner, observer);
    }

    public boolean isBluetoothOn() {
        return Utils.isBluetoothOn();
    }

    /** Connects the current watch again, as a reconnect does. */
    public void connect() {
        // Calls connectInner directly: no Bluetooth or stored-address check, and no timeout is
        // armed.
        reconnectInner();
    }

    /** The current watch, whose features the record detail asks (isSpeedHidden). */
    public Watch getFeatureSet() {
        return mCurWatch;
    }

    /** The current watch, under the name the media-session callback gives it. */
    public Watch getConnectedDevice() {
        return mCurWatch;
    }

    /**
     * The song for a watch of a family with its own music sync (Watch.supportsMusicInfoSync): no
     * such family is known here, so it goes as the one music command this watch takes.
     */
    public void syncMusicInfo(String title, int playState, int progress, int volume) {
        sendMusicInfoCommand(title, playState, progress, volume);
    }

    /** The song as the 0A long command, with the phone's music volume range. */
    public void sendMusicInfoCommand(String title, int playState, int progress, int volume) {
        if (mCurWatch.isConnected()) {
            // The maximum of the music stream is sent with the volume so the watch gets the level
            // together with its range; the third field is always 0.
            AudioManager audioManager = SportsApplication.sAppContext.getSystemService(AudioManager.class);
            GTDeviceFunProxy.sendMusicInfo(new MusicInfo(playState, progress, 0, title,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume));
        } else {
            Logs.e(TAG_DEBUG, "sendMusicInfoCommand watch don't bind");
        }
    }

    public void setDialPlateId(int id) {
        if (mCurWatch.isConnected()) {
            WatchOperator.setDialPlateId(id);
        } else {
            Logs.e(TAG_DEBUG, "setDialPlateId watch don't bind");
        }
    }

    public void setDialPlateOperation(int operation, int id) {
        if (mCurWatch.isConnected()) {
            WatchOperator.setDialPlateOperation(operation, id);
        } else {
            Logs.e(TAG_DEBUG, "setDialPlateId watch don't bind");
        }
    }

    public boolean requestPushDialPlate(int presetTypeId, String path) {
        Logs.d(TAG_DEBUG, "requestPushDialPlate -> relativePath = " + path);
        // true means the request was handed to the watch while connected, not that the transfer
        // finished.
        if (mCurWatch.isConnected()) {
            mCurWatch.requestPushDialPlate(presetTypeId, path);
            return true;
        } else {
            Logs.e(TAG_DEBUG, "requestPushDialPlate watch don't bind");
            return false;
        }
    }

    public boolean requestPushPicDialPlate(int presetTypeId, String path) {
        // Same contract as requestPushDialPlate: false only when no watch is connected.
        if (mCurWatch.isConnected()) {
            mCurWatch.requestPushPicDialPlate(presetTypeId, path);
            return true;
        } else {
            Logs.e(TAG_DEBUG, "requestPushPicDialPlate watch don't bind");
            return false;
        }
    }

    public void stopTransferDialPlate(int presetTypeId) {
        if (mCurWatch.isConnected()) {
            mCurWatch.stopTransferDialPlate(presetTypeId);
        } else {
            Logs.e(TAG_DEBUG, "stopTransferDialPlate watch don't bind");
        }
    }

    public void setFindPhone(boolean open, int time) {
        // Sent without a connection check.
        WatchOperator.setFindPhone(open, time);
    }

    public StateRepository.FileTransferRelatedObserver getFileTransferRelatedObserver() {
        return mCurWatch.getFileTransferRelatedObserver();
    }

    public StateRepository.MultiFileTransferRelatedObserver getMultiFileTransferObserver() {
        return mCurWatch.getMultiFileTransferObserver();
    }

    public MutableLiveData<Integer> getStopDialTransferResultLiveData() {
        return mCurWatch.getStopDialTransferResultLiveData();
    }

    public void appForeground() {
        // A disconnected watch gets a reconnect attempt; a connected one syncs.
        if (!mCurWatch.isConnected()) {
            connectWatch(mCurWatch.canAutoBind(), true);
        } else {
            String topActivity = SportsApplication.getTopActivity();
            Logs.d(TAG_DEBUG, "top activity is = " + topActivity);
            // The match is a substring test of each screen's simple class name against the top
            // activity's name. On dial-plate and find-phone screens the sync is skipped.
            if (topActivity != null && (
                    topActivity.contains(GalleryDialPlateActivity.class.getSimpleName())
                            || topActivity.contains(DialPlatePreViewActivity.class.getSimpleName())
                            || topActivity.contains(FindPhoneActivity.class.getSimpleName())
                            || topActivity.contains(MoreDialPlateActivity.class.getSimpleName())
                            || topActivity.contains(ClipPictureActivity.class.getSimpleName()))) {
                Logs.d(TAG_DEBUG, "appForeground -> do not call syncDeviceHeathData");
            } else {
                syncDeviceHeathData(false);
            }
        }
    }

    public void checkWatchState() {
        // One-shot: the flag is cleared only when the watch state is abnormal, so a normal state
        // leaves the check armed for the next call.
        if (mShouldCheckWatchState && mCurWatch.isWatchStateNotNormal()) {
            mShouldCheckWatchState = false;
            // Compared against the full class name of MainActivity. NEW_TASK is needed because the
            // start uses the application context.
            if (!TextUtils.equals(SportsApplication.getTopActivity(), MainActivity.class.getName())) {
                SportsApplication.sAppContext.startActivity(
                        new Intent(SportsApplication.sAppContext, PopWindowActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    public void appBackground() {
        // Arms the state check for the next return to the foreground.
        mShouldCheckWatchState = true;
        // Disarms the connect timer and disconnects a watch that has not finished connecting.
        cancelReconnectWatch();
        WatchDataSyncController.getInstance().stopPeriodicUpdateSyncTime();
    }

    public void disconnectCurWatch(boolean quickDisconnect) {
        Logs.e(TAG_DEBUG, "start disconnect");
        // Runs before the link is torn down, so sync and firmware state are reset even when the
        // disconnect itself fails.
        onWatchChangeToUnbind();
        mCurWatch.onDisconnect();
        WatchOperator.disconnect(quickDisconnect);
    }

    public void observeAllBindWatches(LifecycleOwner owner, Observer<Map<String, Watch>> observer) {
        mBindWatchMap.observe(owner, observer);
    }

    public void connectNewWatch(DeviceInfo deviceInfo, boolean autoBind, boolean needReconnect) {
        // The old link is dropped quickly before the new device is loaded into the shared Watch.
        // With needReconnect true, connectWatch still needs a stored address.
        disconnectCurWatch(true);
        mCurWatch.onConnect(deviceInfo, autoBind);
        connectWatch(autoBind, needReconnect);
    }

    private void connectInner(boolean autoBind, boolean needReconnect) {
        Log.d(TAG_DEBUG, "connect watch autoBind " + autoBind
                + " needReconnect "
                + needReconnect);
        // The flags are stored on the watch first, because retries read isNeedReconnect from it.
        mCurWatch.setAutoBind(autoBind);
        mCurWatch.setNeedReconnect(needReconnect);
        if (!TextUtils.isEmpty(mCurWatch.mAddress)) {
            WatchOperator.connectBleDevice(mCurWatch.mAddress);
        } else {
            Log.d(TAG_DEBUG, "connect curWatch mAddress is null");
        }
    }

    public void getDaysToUpdate() {
        mCurWatch.getDaysToUpdate();
    }

    public MutableLiveData<HealthDaysToUpdate> getDaysToUpdateLiveData() {
        return mCurWatch.getDaysToUpdateLiveData();
    }

    public void loadDailyHeartRateData(MutableLiveData<HeartRateOfDay> dataLiveData, LocalDate startDate) {
        WatchDataRepository.getInstance().loadDailyHeartRateData(dataLiveData, startDate.toEpochDay());
    }

    public void loadWeeklyHeartRate(MutableLiveData<List<HeartRateStatistics>> statisticsDataList, LocalDate startDate, LocalDate endDate) {
        WatchDataRepository.getInstance().loadStatisticsHeartRateData(statisticsDataList, startDate.toEpochDay(), endDate.toEpochDay());
    }

    public void loadMonthlyHeartRate(MutableLiveData<List<HeartRateStatistics>> statisticsDataList, LocalDate startDate, LocalDate endDate) {
        WatchDataRepository.getInstance().loadStatisticsHeartRateData(statisticsDataList, startDate.toEpochDay(), endDate.toEpochDay());
    }

    public void loadYearlyHeartRateData(MutableLiveData<List<YearlyHeartRateData>> statisticsDataList, LocalDate startDate, LocalDate endDate) {
        WatchDataRepository.getInstance().loadYearlyHeartRateData(statisticsDataList, startDate.toEpochDay(), endDate.toEpochDay());
    }

    public void syncHistoryHeartRate() {
        // Only a connected watch is asked; otherwise only an error is logged.
        if (mCurWatch.isConnected()) {
            mCurWatch.syncHistoryHeartRate();
        } else {
            Logs.e(TAG_DEBUG, "syncHistoryHeartRate mCurWatch not connected");
        }
    }

    public void endSyncHealthData() {
        mCurWatch.endSyncHealthData();
    }

    public MutableLiveData<HeartRateOfDay> getTodayHeartRateData() {
        return mWatchDataRepository.getTodayHeartRateData();
    }

    public void openCameraControl() {
        mCurWatch.openCameraControl();
    }

    public void closeCameraControl() {
        mCurWatch.closeCameraControl();
    }

    public void transferFile(String relativePath, String fileName, String fileType,
                             StateRepository.FileTransferRelatedObserver fileTransferRelatedObserver) {
        mCurWatch.transferFile(relativePath, fileName, fileType, fileTransferRelatedObserver);
    }

    public void transferMultFile(ArrayList<TransferFile> fileList,
                                 StateRepository.MultiFileTransferRelatedObserver multiFileTransferRelatedObserver) {
        mCurWatch.transferMultFile(fileList, multiFileTransferRelatedObserver);
    }

    public void loadBloodOxygenDailyData(MutableLiveData<BloodOxygenOfDay> mutableLiveData, long dateEpochDay) {
        WatchDataRepository.getInstance().loadDailyBloodOxygenData(mutableLiveData, dateEpochDay);
    }

    public void loadStatisticsBloodOxygenData(MutableLiveData<List<BloodOxygenStatistics>> mutableLiveData, long startDateEpochDay, long endDateEpochDay) {
        WatchDataRepository.getInstance().loadStatisticsBloodOxygenData(mutableLiveData, startDateEpochDay, endDateEpochDay);
    }

    public void loadYearlyBloodOxygenData(MutableLiveData<List<YearlyBloodOxygen>> mutableLiveData, long startDateEpochDay, long endDateEpochDay) {
        WatchDataRepository.getInstance().loadYearlyBloodOxygenData(mutableLiveData, startDateEpochDay, endDateEpochDay);
    }

    private void endSyncTodayBloodOxygen() {
        mCurWatch.endSyncTodayBloodOxygen();
    }

    public void syncHistoryBloodOxygen() {
        // Unlike syncHistoryHeartRate, there is no connection check here.
        mCurWatch.syncHistoryBloodOxygen();
    }


    public void syncHistorySleepData() {
        mCurWatch.syncHistorySleepData();
    }

    public void loadDailySleepLiveData(MutableLiveData<SleepDataOfDay> mutableLiveData, long dateForDay) {
        WatchDataRepository.getInstance().loadDailySleepLiveData(mutableLiveData, dateForDay);
    }

    public void loadStatisticsSleepLiveData(MutableLiveData<SleepStatisticsData> mutableLiveData, long startDate, long endDate, long dayCount) {
        WatchDataRepository.getInstance().loadStatisticsSleepLiveData(mutableLiveData, startDate, endDate, dayCount);
    }

    public void loadWeeklySleepData(MutableLiveData<List<SleepStatisticsDataUI>> weeklyData, long weekBeginLocalDateEpochDay, long weekEndLocalDateEpochDay) {
        WatchDataRepository.getInstance().loadStatisticsSleepData(weeklyData, weekBeginLocalDateEpochDay, weekEndLocalDateEpochDay);
    }

    public void loadMonthlySleepData(MutableLiveData<List<SleepStatisticsDataUI>> monthlyData, long monthBeginLocalDateEpochDay, long monthEndLocalDateEpochDay) {
        WatchDataRepository.getInstance().loadStatisticsSleepData(monthlyData, monthBeginLocalDateEpochDay, monthEndLocalDateEpochDay);
    }

    public void loadYearlySleepData(MutableLiveData<List<YearlySleepStatisticsDataUI>> yearlyData, long yearFirstLocalDateEpochDay, long yearLastLocalDateEpochDay) {
        WatchDataRepository.getInstance().loadYearlyStatisticsSleepData(yearlyData, yearFirstLocalDateEpochDay, yearLastLocalDateEpochDay);
    }

    public MutableLiveData<SleepDataOfDay> getTodaySleepLiveData() {
        return mWatchDataRepository.getTodaySleepLiveData();
    }

    public MutableLiveData<BloodOxygenOfDay> getTodayOxygenData() {
        return mWatchDataRepository.getTodayOxygenData();
    }

    public void syncTodaySwimRecord() {
        mCurWatch.syncTodaySwimRecord();
    }

    /**
     * Builds one long-package command with exactly 10 alarm slots when the provider has at most 10
     * rows. Each row fills slots 1, 2, 3 and so on, and the rest become placeholders. For example,
     * 3 stored alarms give ids 1 to 3 with status "55" and ids 4 to 10 with status "AA". A null
     * cursor sends nothing. There is no connection check.
     */
    public void sendAlarmToWatch(Context context) {
        Logging.d("sendAlarmToWatch().");
        Alarm alarmBase = new Alarm();
        int ALARM_MAX_COUNT = 10;
        int id = 1;

        Cursor cur = AlarmCursor.getAlarmsCursor(context.getContentResolver());
        if (cur == null) {
            return;
        }

        int currentCount = cur.getCount();
        // Only logged. With more than 10 rows it is negative: every row still gets an item, with
        // ids past 10, and the fill loop adds none.
        int invalidAlarmCount = ALARM_MAX_COUNT - currentCount;
        Logging.d("currentCount = " + currentCount + ", invalidAlarmCount = " + invalidAlarmCount);
        if (cur.moveToFirst()) {
            do {
                // Columns read by position: 1 hour, 2 minute, 3 day mask, 5 enabled flag (1 means
                // on).
                int hour = cur.getInt(1);
                int minute = cur.getInt(2);

                boolean enable = cur.getInt(5) == 1;
                int ALARM_TYPE_DEF = 0;
                DaysOfWeek daysOfWeek = new DaysOfWeek(cur.getInt(3));
                int[] daysOfWeekArr = {0, 0, 0, 0, 0, 0, 0};
                // One flag per day index 0 to 6. If the mask reports days 0 and 2, the array is
                // [1,0,1,0,0,0,0].
                for (int i = 0; i < 7; i++) {
                    if (daysOfWeek.isSet(i)) {
                        daysOfWeekArr[i] = 1;
                    }
                }

                String ALARM_STATUS_DEF = "55";
                Logging.d("id = " + id + ", status = " + ALARM_STATUS_DEF + ", hour = " + hour + ", minute = "
                        + minute + ", enabled = " + enable + ", days = " + Arrays.toString(daysOfWeekArr));

                Alarm.AlarmItem alarmItem = alarmBase.newAlarmItem();

                alarmItem.setAlarmId(id);
                alarmItem.setStatus(ALARM_STATUS_DEF);
                alarmItem.setType(ALARM_TYPE_DEF);
                alarmItem.setHour(hour);
                alarmItem.setMinute(minute);
                // The enabled flag travels with the repeat days.
                alarmItem.setRepeat(enable, daysOfWeekArr);
                alarmItem.setTSnoozeDuration(0);
                alarmItem.setSetYear(0);
                alarmItem.setSetMonth(0);
                alarmItem.setSetDay(0);
                alarmItem.setSetHour(0);
                alarmItem.setSetMinute(0);

                Logging.d("item = " + alarmItem.toString());
                id++;
            } while (cur.moveToNext());
        }
        try {
            // The cursor is closed after the last row is read and before the placeholders are
            // added; a failing close is only printed.
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 不足的闹钟位置填充为无效闹钟
        for (int i = currentCount + 1; i <= ALARM_MAX_COUNT; i++) {
            Logging.d("invalid id = " + i);
            Alarm.AlarmItem alarmItem = alarmBase.newAlarmItem();
            alarmItem.setAlarmId(i);
            alarmItem.setStatus("AA");
            alarmItem.setType(0);
            alarmItem.setHour(0);
            alarmItem.setMinute(0);
            alarmItem.setRepeat(false, new int[]{0, 0, 0, 0, 0, 0, 0});
            alarmItem.setTSnoozeDuration(0);
            alarmItem.setSetYear(0);
            alarmItem.setSetMonth(0);
            alarmItem.setSetDay(0);
            alarmItem.setSetHour(0);
            alarmItem.setSetMinute(0);
        }

        // Every item was created through alarmBase, so getObjectByteData carries all slots in id
        // order. Sequence 1, no callback.
        LongPackageCommandRule commandRule = new LongPackageCommandRule();
        commandRule.setFunctionId(Alarm.FUNCTIONID_HEX_STRING);
        commandRule.setSeqData(1);
        commandRule.setValueData(alarmBase.getObjectByteData());
        commandRule.sendLongPackageCommand(null);
    }

    public long getHealthDataStartDay(){
        return mWatchDataRepository.getHealthDataStartDay();
    }

    // What the newer setting screens call (home.watchsetting, the reminders, quick replies).

    /** The current watch, under the name the newer screens give it. */
    public Watch getDeviceInfo() {
        return mCurWatch;
    }

    /** The current watch, under the names the workout and contact screens give it (isBusy, isConnected). */
    public Watch getWatchState() {
        return mCurWatch;
    }

    public Watch getDeviceState() {
        return mCurWatch;
    }

    /** Whether the current watch is connected (SportsGpsService). */
    public boolean isDeviceConnected() {
        return isWatchConnected();
    }

    // The workouts on the watch (SportTypeActivity), its frequent contacts (FrequentContactsActivity)
    // and the phone GPS for its workout (SportsGpsService) are commands of the third watch family's
    // SDK (TGClient); its answers come on the main thread.

    /** The third family's SDK client as the device handle SportsGpsService asks (its command builder). */
    public TGClient getTalbeToDevice() {
        return TGClient.getInstance();
    }

    /**
     * A builder is fetched from the SDK singleton on each call.
     */
    private static TGCommandBuilder commands() {
        return TGClient.getInstance().getCommandBuilder();
    }

    /** The workout ids shown on the watch, in order. */
    public void getSelectedWorkouts(WorkoutCallback callback) {
        commands().getWorkoutMode().execute(workouts(callback));
    }

    /** The workout ids the watch supports. */
    public void getSupportedWorkouts(WorkoutCallback callback) {
        commands().getSupportedWorkouts().execute(workouts(callback));
    }

    /** Shows these workouts on the watch, in this order. */
    public void setWorkoutMode(TGWorkoutMode mode, WorkoutCallback callback) {
        commands().setWorkoutMode(mode).execute(workouts(callback));
    }

    /**
     * Adapts the SDK callback: the id list goes through unchanged, and a failure passes on only
     * the throwable's message.
     */
    private static TGCallback<List<Integer>> workouts(WorkoutCallback callback) {
        return new TGCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(throwable.getMessage());
            }
        };
    }

    /** The frequent contacts the watch holds (TGContacts). */
    public void getContacts(ContactHelper.Callback callback) {
        commands().getContacts().execute(contacts(callback));
    }

    /** Replaces the frequent contacts on the watch with these (TGContacts). */
    public void setContacts(List contacts, ContactHelper.Callback callback) {
        // The raw list is handed to the SDK as it is.
        commands().setContacts(contacts).execute(contacts(callback));
    }

    /**
     * Same adapter as workouts, but failures go to onFail.
     */
    private static TGCallback<List<TGContacts>> contacts(ContactHelper.Callback callback) {
        return new TGCallback<List<TGContacts>>() {
            @Override
            public void onSuccess(List<TGContacts> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFail(throwable.getMessage());
            }
        };
    }

    /** The phone's GPS state for the watch's workout (state, source). */
    public void sendGpsState(int state, int source) {
        Logs.d(TAG_DEBUG, "sendGpsState " + state + " from " + source);
        // source is only logged; the command is sent with no callback.
        commands().sendGpsState(state).execute(null);
    }

    /** A GPS fix of the phone for the watch's workout; none yet is not sent. */
    public void sendLocation(@Nullable Location location, int source) {
        // A null location is dropped silently; source is not used here.
        if (location != null) {
            commands().sendLocation(location).execute(null);
        }
    }

    /** Whether the current watch is connected, as it changes. */
    public LiveData<Boolean> getConnectionState() {
        return mCurWatch.getConnectedLiveData();
    }

    /** BaseDataObserver under the newer screens' name. */
    public abstract static class RaiseHandListener<T> extends BaseDataObserver<T> {
    }

    /**
     * The LiveData handed out by getRaiseHandInfo; requestRaiseHandInfo writes into the one its
     * caller passes instead.
     */
    private final MutableLiveData<RaiseHandInfo> mRaiseHandInfo = new MutableLiveData<>();

    public MutableLiveData<RaiseHandInfo> getRaiseHandInfo() {
        return mRaiseHandInfo;
    }

    /**
     * Raise to wake as the app last set it on the watch (RaiseHandFragment keeps it): the watch has
     * no command that reads it back.
     */
    public void requestRaiseHandInfo(MutableLiveData<RaiseHandInfo> liveData) {
        Context context = SportsApplication.sAppContext;
        // The stored times fall back to the string resource defaults. If parsing yields null, the
        // hour and minute become null instead of a guess.
        TimeUtil start = TimeUtil.parse(SharedPreferencesManager.getString(
                "preference_raise_start", context.getString(R.string.raise_light_default_start)), null);
        TimeUtil end = TimeUtil.parse(SharedPreferencesManager.getString(
                "preference_raise_end", context.getString(R.string.raise_light_default_end)), null);
        // setValue, so this must be called on the main thread. The switch goes in as 1 for on and
        // 0 for off.
        liveData.setValue(new RaiseHandInfo(
                SharedPreferencesManager.getBoolean("preference_raise_hand_switch", false) ? 1 : 0,
                start == null ? null : start.getHour(), start == null ? null : start.getMinute(),
                end == null ? null : end.getHour(), end == null ? null : end.getMinute()));
    }

    /** The hand the watch is worn on ("0" left, "1" right), as the device tab sets it. */
    public void setWearHand(String hand) {
        LeftOrRightHand command = new LeftOrRightHand();
        command.setHand(hand);
        // The command is written before the habit is saved, so a non-numeric hand makes
        // Integer.valueOf throw only after the watch got the command.
        GTDeviceDataAdapter.getInstance().write(command.createCommand());
        mWatchDataRepository.saveWearHabit(Integer.valueOf(hand));
    }

    /**
     * The sedentary reminder: hourly between the two times, every day while on, with the device
     * tab's noon pause (12:00-13:30) when asked. A time that did not parse gives the widest hours.
     */
    public void setSedentaryReminder(boolean on, TimeUtil start, TimeUtil end, boolean noon) {
        // A missing start or end falls back to 07:00 and 22:59. For example, a null start with an
        // end of 21:30 gives 07:00 to 21:30. The interval is 60 minutes, the day mask is 0xFF when
        // on and 0 when off, and the noon flag picks the fixed 12:00 to 13:30 pause.
        GTDeviceFunProxy.setSedentaryAlert(new SedentaryAlert(
                start == null ? 7 : start.getHour(), start == null ? 0 : start.getMinute(),
                end == null ? 22 : end.getHour(), end == null ? 59 : end.getMinute(),
                60, on ? 0xFF : 0, noon ? 1 : 0, 12, 0, 13, 30));
    }

    /** The drinking reminder: like the sedentary one, at the given interval in minutes. */
    public void setDrinkingReminder(boolean on, TimeUtil start, TimeUtil end, boolean noon, int interval) {
        // Same fields and defaults as the sedentary reminder, but the interval is the caller's (90
        // means every 90 minutes). It is written straight to the adapter instead of through
        // GTDeviceFunProxy.
        GTDeviceDataAdapter.getInstance().write(new DrinkWaterRemind(
                start == null ? 7 : start.getHour(), start == null ? 0 : start.getMinute(),
                end == null ? 22 : end.getHour(), end == null ? 59 : end.getMinute(),
                interval, on ? 0xFF : 0, noon ? 1 : 0, 12, 0, 13, 30).createCommand());
    }

    /**
     * The quick replies QuickReplyFragment keeps (a text never edited is its default) go to the
     * watch that offers them for messages, the second family's: this family has no command for them.
     */
    public void syncQuickReply() {
        // Five replies, keys "preference_reply_content_1" to "_5" in order; a key that was never
        // written takes the matching default string.
        int[] defaults = {R.string.quick_reply_default_1, R.string.quick_reply_default_2, R.string.quick_reply_default_3,
                R.string.quick_reply_default_4, R.string.quick_reply_default_5};
        List<SmsReplyInfo> replies = new ArrayList<>();
        for (int i = 0; i < defaults.length; i++) {
            replies.add(new SmsReplyInfo(SharedPreferencesManager.getString(
                    "preference_reply_content_" + (i + 1), SportsApplication.sAppContext.getString(defaults[i]))));
        }
        // The switch preference defaults to off and is sent together with the list.
        BloodOxygenRepository.instance.setQuickReplies(
                SharedPreferencesManager.getBoolean("preference_quick_reply_switch", false), replies);
    }
}
