/*
 * Represents one watch: its address (held in BaseDevice), alias, type, a LiveData name, connecting
 * and connected flags as LiveData, and its own instance of each per-feature operator. Reply
 * strings from Bluetooth come in through receiveReplyData, which hands each one to the first
 * operator or parser that claims it. Link status comes in through onStatusChanged, which records
 * the transition from the previous state before it updates the flags. onConnect sets the address
 * and marks the watch as connecting. A static address-to-name map is shared by every instance.
 * Most other methods pass the call on to an operator or to the shared WatchAdapter.
 */
package com.talletia.sports.watch;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.GTDeviceDataAdapter;
import com.talletia.sports.ble.SocketUtils.ConnectStatus;
import com.talletia.sports.ble.tellavio.ReplyDataParser;
import com.talletia.sports.devices.Data.DeviceInfo;
import com.talletia.sports.home.settings.user.source.data.BaseDevice;
import com.talletia.sports.home.settings.user.source.db.entity.DeviceData;
import com.talletia.sports.home.weather.WeatherOperator;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.adapter.WatchAdapter;
import com.talletia.sports.watch.operator.BaseOperator;
import com.talletia.sports.watch.operator.BloodOxygenOperator;
import com.talletia.sports.watch.operator.ConnectOperator;
import com.talletia.sports.watch.operator.ControlPhoneOperator;
import com.talletia.sports.watch.operator.DialPlateOperator;
import com.talletia.sports.watch.operator.GeneralHealthOperator;
import com.talletia.sports.watch.operator.GpsOperator;
import com.talletia.sports.watch.operator.HeartRateOperator;
import com.talletia.sports.watch.operator.SleepOperator;
import com.talletia.sports.watch.operator.SpeedOperator;
import com.talletia.sports.watch.operator.SportsOperator;
import com.talletia.sports.watch.operator.StepOperator;
import com.talletia.sports.watch.operator.WatchFotaOperator;
import com.talletia.sports.watch.operator.WatchInfoOperator;
import com.talletia.sports.watch.operator.WatchSettingOperator;
import com.talletia.sports.watch.operator.data.HealthDaysToUpdate;
import com.talletia.sports.watch.operator.data.HeartRateOfDay;
import com.talletia.sports.watch.source.StateRepository;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.watchFileTraManager.TransferFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Watch extends BaseDevice {

    private static final String TAG_DEBUG = "Watch";

    //address <-----> name 的映射
    private static Map<String, String> sAddressNameMap = new HashMap<>();

    //手表相关信息。
    public String mAlias = "";
    public String mType = "";

    /**
     * Holds the displayed name, starting as empty. The copy constructor assigns this same object
     * to the copy, so both watches see every name the other posts.
     */
    private MutableLiveData<String> mNameWithState = new MutableLiveData<String>("");

    //Addess在父类 BaseDevice中。

    //状态相关
    private MutableLiveData<Boolean> mIsConnected = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> mIsConnecting = new MutableLiveData<>(false);

    private MutableLiveData<ConnectStatus> mConnectStatus = new MutableLiveData<ConnectStatus>(ConnectStatus.STATE_NONE);


    //各个数据的 op；
    private GeneralHealthOperator mGeneralHealthOperator = new GeneralHealthOperator();

    private StepOperator mStepOperator = new StepOperator();
    private BloodOxygenOperator mBloodOxygenOperator = new BloodOxygenOperator();
    private SleepOperator mSleepOperator = new SleepOperator();
    private SportsOperator mSportsOperator = new SportsOperator();
    private GpsOperator mGpsOperator = new GpsOperator();
    private HeartRateOperator mHeartRateOperator = new HeartRateOperator();
    private DialPlateOperator mDialPlateOperator = new DialPlateOperator();

    private WeatherOperator mWeatherOperator = new WeatherOperator();

    private ConnectOperator mConnectOperator = new ConnectOperator(); //通过手表返回的数据来进行连接操作。

    private WatchInfoOperator mWatchInfoOperator = new WatchInfoOperator();
    private WatchFotaOperator mWatchFotaOperator = new WatchFotaOperator();

    private WatchSettingOperator mWatchSettingOperator = new WatchSettingOperator();

    private SpeedOperator mSpeedOperator = new SpeedOperator();


    /**
     * The same WatchAdapter.getInstance() result is used by every Watch, so adapter calls from any
     * instance act on one shared object.
     */
    private final WatchAdapter mWatchAdapter;

    /**
     * mAddress must be set before saveNameToMap, because the map key is the current mAddress.
     * postValue delivers the name later on the main thread, so getNameWithState().getValue() can
     * still return "" right after construction.
     */
    public Watch(DeviceData data) {
        this.mNameWithState.postValue(data.deviceName);
        this.mAlias = data.deviceAlias;
        this.mType = data.deviceType;
        this.mAddress = data.deviceAddress;

        saveNameToMap(data.deviceName);

        mWatchAdapter = WatchAdapter.getInstance();

    }

    /**
     * Shares the name LiveData with the source watch, and reads its current value to fill the map
     * under the copied address. Status flags, operators and the auto-bind and reconnect flags
     * start fresh.
     */
    public Watch(Watch watch) {
        this.mNameWithState = watch.mNameWithState;
        this.mAlias = watch.mAlias;
        this.mType = watch.mType;
        this.mAddress = watch.mAddress;

        saveNameToMap(mNameWithState.getValue());

        mWatchAdapter = WatchAdapter.getInstance();
    }

    /**
     * Sets only the address, so no name is stored and getNameString() returns "" until a name is
     * saved for it.
     */
    public Watch(String address) {
        this.mAddress = address;
        mWatchAdapter = WatchAdapter.getInstance();
    }

    /**
     * mAutoBind is set by onConnect or setAutoBind. onStatusChanged recomputes the next two on
     * every non-null status. mNeedReconnect changes only through setNeedReconnect.
     */
    private boolean mAutoBind;
    private boolean mBindToUnbind;
    private boolean mChangeToDisconnected;
    private boolean mNeedReconnect;

    /**
     * Tries each handler in a fixed order and stops at the first match, so a string that two
     * handlers could read goes to the earlier one. The four parseReply calls are joined by
     * short-circuit OR: each one is tried only if the one before it returned false, and the call
     * that returns true has already handled the data, which is why that branch's body is empty.
     * Strings that match no branch are dropped after logging.
     */
    @Override
    public void receiveReplyData(String bleReplyData) {

        Logs.e(TAG_DEBUG, "watch bleReplyData : " + bleReplyData);

        if(TextUtils.isEmpty(bleReplyData)) {
            return;
        }

        if(mConnectOperator.canParse(bleReplyData)){// connect 操作。有很多和手表进行握手交互的。 先判定是否是 connect的交互指令。

            mConnectOperator.onParse(bleReplyData);

        } else if (mWatchFotaOperator.parseReply(bleReplyData) ||
                mWatchInfoOperator.parseReply(bleReplyData) ||
                mSpeedOperator.parseReply(bleReplyData) ||
                mWatchSettingOperator.parseReply(bleReplyData)) {

        } else if(mStepOperator.onReceive(bleReplyData)) {
            // onReceive only tests whether the string belongs to steps. parseReply then does the
            // handling. The sleep branch uses the same pair with onHandle.
            mStepOperator.parseReply(bleReplyData);
        } else if(mSleepOperator.onReceive(bleReplyData)) {
            mSleepOperator.onHandle(bleReplyData);
        } else if(ReplyDataParser.isControlPhoneCmd(bleReplyData)) {
            ControlPhoneOperator.handleReply(ReplyDataParser.parsePhoneControlEvent(bleReplyData));
        } else if (ReplyDataParser.isFindPhoneCmd(bleReplyData)) {
            ControlPhoneOperator.handleReply(ControlPhoneOperator.EVENT_FIND_PHONE);
        } else if (ReplyDataParser.isStopFindPhoneCmd(bleReplyData)) {
            ControlPhoneOperator.handleReply(ControlPhoneOperator.EVENT_STOP_FIND_PHONE);
        } else if(ReplyDataParser.isWeatherRequestCmd(bleReplyData)) {
            mWeatherOperator.startGetWeatherData();
        } else if (mSportsOperator.canReceive(bleReplyData)) {
            mSportsOperator.parseReply(bleReplyData);
        } else if(mGpsOperator.canReceive(bleReplyData)) {
            mGpsOperator.parseReply(bleReplyData);
        } else if(ReplyDataParser.isSetDialSuccess(bleReplyData)) {
            // A Toast must be shown on the UI thread, so the message is posted there.
            TaskScheduler.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SportsApplication.sAppContext,
                            R.string.change_dial_plate_finish,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Both transition flags compare the old flags with the new status, so they must be computed
     * before setStatus changes the flags. Example: the watch was connected and a status below
     * STATE_BOUND arrives, so mBindToUnbind becomes true. If the status is also below
     * STATE_CONNECTING, mChangeToDisconnected becomes true too. setStatus uses LiveData.setValue,
     * so this method must run on the main thread.
     */
    public void onStatusChanged(ConnectStatus status) {

        Logs.e(TAG_DEBUG, "watch onStatusChanged : " + status);

        if (status == null) {
            return;
        }

        if(isConnected() && status.isLess(ConnectStatus.STATE_BOUND)) {
            mBindToUnbind = true;
        } else {
            mBindToUnbind = false;
        }

        if(!isDisConnected() && status.isLess(ConnectStatus.STATE_CONNECTING)) {
            mChangeToDisconnected = true;
        } else {
            mChangeToDisconnected = false;
        }

        if (status.isLess(ConnectStatus.STATE_CONNECTING)) {
            this.setStatus(false, false);
        } else if (status.isLess(ConnectStatus.STATE_BOUND)) {
            this.setStatus(true, false);
        } else if (status.equals(ConnectStatus.STATE_BOUND)) {
            this.setStatus(false, true);
            GTDeviceDataAdapter.getInstance().checkBleMtu();
        }

        // While connecting, the name is reloaded from the shared map by the current address and
        // posted again.
        if(this.isConnecting()) {
            String name = sAddressNameMap.getOrDefault(mAddress, "");
            mNameWithState.postValue(name);
        }

    }

    /**
     * Callers pass at most one true value. Writing only when a value differs stops observers from
     * being told twice about the same state.
     */
    private void setStatus(boolean connecting, boolean connected) {

        if (!mIsConnecting.getValue().equals(connecting)) {
            mIsConnecting.setValue(connecting);
        }

        if (!mIsConnected.getValue().equals(connected)) {
            mIsConnected.setValue(connected);
        }

    }

    public boolean isBindToUnbind() {
        return mBindToUnbind;
    }

    public boolean isChangeToDisconnected() {
        return mChangeToDisconnected;
    }

    public boolean isConnecting() {
        return mIsConnecting.getValue();
    }

    public boolean isConnected() {
        Logs.d(TAG_DEBUG, "isConnected: " + mIsConnected.getValue());
        return mIsConnected.getValue();
    }

    public void observeBattery(LifecycleOwner owner, Observer<String> observer) {
        mWatchInfoOperator.getBatteryValue().observe(owner, observer);
    }

    /**
     * The same observer is registered on both LiveData objects, so it gets connecting values and
     * connected values without learning which of the two changed.
     */
    public void observeConnectStatus(LifecycleOwner owner, Observer<Boolean> observer) {
        mIsConnected.observe(owner, observer);
        mIsConnecting.observe(owner, observer);
    }

    public String getBattery() {
        return mWatchInfoOperator.getBatteryValue().getValue();
    }

    /**
     * Clears the address, so isEmpty() becomes true. It leaves the connecting and connected flags
     * and the name map untouched.
     */
    public void onUnbind() {
        mAddress = "";
        mAlias = "";
        mType = "";
        mNameWithState.postValue("");
        mConnectStatus.postValue(ConnectStatus.STATE_NONE);
        mWatchInfoOperator.getBatteryValue().postValue("");
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mAddress);
    }

    /**
     * Unlike onUnbind, this keeps the address, alias and type, and it does not change the
     * connecting or connected flags.
     */
    public void onDisconnect() {
        resetWatchConnect();
    }

    private void resetWatchConnect() {
        mNameWithState.postValue("");
        mConnectStatus.postValue(ConnectStatus.STATE_NONE);
        mWatchInfoOperator.getBatteryValue().postValue("");
    }

    public boolean isDisConnected () {
        return !isConnected() && !isConnecting();
    }

    public boolean isNotConnected() {
        return !isConnected();
    }

    /**
     * The address is upper-cased before use, so "aa:bb:…" is stored and looked up as "AA:BB:…". A
     * missing name is filled into the passed DeviceInfo from the system Bluetooth adapter's remote
     * device record. If that also gives null or "", saveNameToMap skips it and any name saved
     * earlier for the address is posted instead. setStatus needs the main thread.
     */
    public void onConnect(DeviceInfo device, boolean autoBind) {
        this.mAutoBind = autoBind;
        this.mAddress = device.mDeviceAddress.toUpperCase();
        if (TextUtils.isEmpty(device.mName) && !TextUtils.isEmpty(mAddress)) {
            device.mName = BluetoothAdapter.getDefaultAdapter()
                    .getRemoteDevice(mAddress).getName();
        }

        saveNameToMap(device.mName);

        String name = sAddressNameMap.getOrDefault(mAddress, "");

        mNameWithState.postValue(name);
        this.setStatus(true, false);
    }

    public void setAutoBind(boolean autoBind) {
        this.mAutoBind = autoBind;
    }

    public boolean canAutoBind() {
        Log.d(TAG_DEBUG, "canAutoBind " + mAutoBind);
        return mAutoBind;
    }

    public void getDaysToUpdate() {
        Logs.e(TAG_DEBUG, "getDaysToUpdate");
        mGeneralHealthOperator.getDaysToUpdate();
    }

    public MutableLiveData<HealthDaysToUpdate> getDaysToUpdateLiveData() {
        return mGeneralHealthOperator.getDaysToUpdateLiveData();
    }

    public void syncTodayHeartRate() {
        mHeartRateOperator.syncTodayHeartRate();
    }

    /**
     * Each non-null day in the result is saved through WatchDataRepository. Only after the whole
     * history list is handled does the method ask for today's heart rate, so the two syncs never
     * overlap from this call.
     */
    public void syncHistoryHeartRate() {
        mHeartRateOperator.syncHistoryHeartRate(new BaseOperator.ReplyCallback<List<HeartRateOfDay>>() {
            @Override
            public void onFinished(List<HeartRateOfDay> dataList) {
                for(HeartRateOfDay heartRateOfDay : dataList) {
                    if(heartRateOfDay != null) {
                        Logs.i(TAG_DEBUG, "heartRateOfDay time = " + heartRateOfDay.mFirstHeartRateOfDay
                                + " mHeartRateCountOfDay = " + heartRateOfDay.mHeartRateCountOfDay
                                + " mSilentHeartRateOfDay = " + heartRateOfDay.mSilentHeartRateOfDay
                                + " time =  " + heartRateOfDay.mDay.year + String.valueOf(heartRateOfDay.mDay.month) + heartRateOfDay.mDay.day);
                        for (HeartRateOfDay.ItemData itemData : heartRateOfDay.heartRateList) {
                        }

                        WatchDataRepository.getInstance().saveDailyHearRateData(heartRateOfDay);
                    }
                }

                //再查询今天的
                syncTodayHeartRate();

            }

        }); // 同步历史心率数据。
    }

    /**
     * The dial plate methods and getters below all use the single DialPlateOperator owned by this
     * watch.
     */
    public void requestPushDialPlate(int type, String filePath) {
        mDialPlateOperator.requestPushDialPlate(type, filePath);
    }

    public void requestPushPicDialPlate(int action, String jsonData) {
        mDialPlateOperator.requestPushPicDialPlate(action, jsonData);
    }

    public void stopTransferDialPlate(int dialPlateTransType) {
        mDialPlateOperator.stopTransferDialPlate(dialPlateTransType);
    }

    public StateRepository.FileTransferRelatedObserver getFileTransferRelatedObserver() {
        return mDialPlateOperator.getFileTransferRelatedObserver();
    }

    public StateRepository.MultiFileTransferRelatedObserver getMultiFileTransferObserver() {
        return mDialPlateOperator.getMultiFileTransferObserver();
    }

    public MutableLiveData<Integer> getStopDialTransferResultLiveData() {
        return mDialPlateOperator.getStopDialTransferResultLiveData();
    }

    public void endSyncHealthData() {
        mWatchAdapter.endSyncHealthData();
    }

    public void openCameraControl() {
        mWatchAdapter.openCameraControl();
    }

    public void closeCameraControl() {
        mWatchAdapter.closeCameraControl();
    }

    public void transferFile(String relativePath,String fileName, String fileType, StateRepository.FileTransferRelatedObserver observer) {
        mWatchAdapter.transferFile(relativePath,fileName, fileType, observer);
    }

    public void transferMultFile(ArrayList<TransferFile> transferFiles, StateRepository.MultiFileTransferRelatedObserver observer) {
        mWatchAdapter.transferMultFile(transferFiles, observer);
    }

    public void endSyncTodayBloodOxygen() {
        mBloodOxygenOperator.endSyncTodayBloodOxygen();
    }

    public void syncHistoryBloodOxygen() {
        mBloodOxygenOperator.syncHistoryBloodOxygen();
    }

    public void syncHistorySleepData() {
        mSleepOperator.syncHistorySleepData();
    }


    public void syncTodaySwimRecord() {
        mSportsOperator.syncTodaySwimRecord();
    }

    public String getVersionDetail() {
        return mWatchFotaOperator.getVersionDetail();
    }

    public MutableLiveData<String> getVersionLiveData() {
        return mWatchFotaOperator.getVersionLiveData();
    }

    public String getModel() {
        return mWatchFotaOperator.getModel();
    }

    public String getSerialNumber() {
        return mWatchFotaOperator.getSerialNumber();
    }

    public MutableLiveData<String> getNameWithState() {
        return mNameWithState;
    }

    public String getId() {
        return mAddress;
    }

    /**
     * The name is saved in the map under the current address before it is posted. A null or empty
     * name is still posted, but it is not stored.
     */
    public void setName(String name) {
        saveNameToMap(name);
        this.mNameWithState.postValue(name);

    }

    /**
     * Skips null or empty names, so the last name saved for an address is kept. The key is
     * whatever mAddress holds at this moment, so the address must be set first.
     */
    private void saveNameToMap(String name) {
        if (!TextUtils.isEmpty(name)) {
            sAddressNameMap.put(mAddress, name.toUpperCase());
        }
    }

    private String getNameFromMap(String address) {
        return sAddressNameMap.getOrDefault(address, "");
    }

    public void syncSportRecord() {
        mSportsOperator.syncSportRecord();
    }

    public void encryptionWatch(boolean encryption) {
        mConnectOperator.enableAuthentication(encryption);
    }

    public void startBindWatch() {
        mConnectOperator.startBindWatch(mAddress); //开始绑定手表。
    }

    public ConnectOperator getConnectOperator() {
        return mConnectOperator;
    }

    public StepOperator getStepOperator() {
        return mStepOperator;
    }

    public SportsOperator getSportsOperator() {
        return mSportsOperator;
    }

    public GpsOperator getGpsOperator() {
        return mGpsOperator;
    }

    public HeartRateOperator getHeartRateOperator() {
        return mHeartRateOperator;
    }

    public BloodOxygenOperator getBloodOxygenOperator() {
        return mBloodOxygenOperator;
    }

    public SleepOperator getSleepOperator() {
        return mSleepOperator;
    }

    public WatchInfoOperator getWatchInfoOperator() {
        return mWatchInfoOperator;
    }

    public WatchFotaOperator getWatchFotaOperator() {
        return mWatchFotaOperator;
    }

    public WatchSettingOperator getWatchSettingOperator() {
        return mWatchSettingOperator;
    }

    public WeatherOperator getWeatherOperator() {
        return mWeatherOperator;
    }

    /**
     * 设置是否需要重连。
     */
    public void setNeedReconnect(boolean needReconnect) {
        mNeedReconnect = needReconnect;
    }

    public boolean isNeedReconnect() {
        return mNeedReconnect;
    }

    /**
     * Reads only the first vararg. If it is missing or empty, the watch's own address is used.
     * Example: getNameString() looks up mAddress, and getNameString("X") looks up "X". An address
     * with no entry gives "".
     */
    public String getNameString(String... address) {
        String addressOfParam = "";
        if (address != null && address.length > 0) {
            addressOfParam = address[0];
        }
        return getNameFromMap(TextUtils.isEmpty(addressOfParam) ? this.mAddress : addressOfParam);
    }

    public SpeedOperator getSpeedOperator() {return mSpeedOperator;}

    public String getRunMode() {
        return mWatchInfoOperator.getRunMode().getValue();
    }

    public String getResFlag() {
        return mWatchInfoOperator.getResFlag().getValue();
    }

    // 检查手表是否处于正常模式
    public boolean isWatchStateNotNormal(){
        return mWatchInfoOperator.isWatchStateNotNormal();
    }

    @Deprecated
    public int getMtu() {
        return 0;
    }

    public void setModel(@Nullable String model) {
    }

    public void setVersionDetail(@Nullable String versionDetail) {
    }

    // The state the newer setting screens ask of the watch (WatchManager.getDeviceInfo()).

    /** Whether the watch is connected, as it changes. */
    public androidx.lifecycle.LiveData<Boolean> getConnectedLiveData() {
        return mIsConnected;
    }

    /**
     * Whether contacts set while the watch is away reach it when it connects again (the third
     * family's offline sync, FrequentContactsActivity): no, they are sent while it is connected.
     */
    public boolean isOfflineSyncEnabled() {
        return false;
    }

    /** How many frequent contacts the watch holds at most (the third family's contacts command). */
    public int getContactCount() {
        // The value is taken from the SDK's command builder constant rather than from the watch.
        return com.talbeto.sdk.TGCommandBuilder.CONTACT_CAPACITY;
    }

    /** The watch takes no command now: data is syncing or a file or update is being sent. */
    public boolean isBusy() {
        // Simply the inverse of CmdTransmissionController.canSendCmd().
        return !com.talletia.sports.ble.CmdTransmissionController.canSendCmd();
    }

    /**
     * The newer version's model tiers decide which setting rows show. This version gives no rule
     * that puts a watch in a tier, so every watch is of none: the rows every non-limited model has.
     */
    public boolean isFullFeatured() {
        return false;
    }

    public boolean isLiteModel() {
        return false;
    }

    public boolean isLiteModelVariant() {
        return false;
    }

    public boolean isLimitedModel() {
        return false;
    }

    /** The sedentary reminder's command carries the noon pause, so every watch offers it. */
    public boolean isNoonOptionUnsupported() {
        return false;
    }

    /**
     * Whether the watch takes the song through another family's music sync or command
     * (MyMediaControllerCallback): this version gives no rule that puts a watch in such a family,
     * so every watch takes it as the 0A long command.
     */
    public boolean supportsMusicInfoSync() {
        return false;
    }

    public boolean supportsMusicInfoCommand() {
        return false;
    }

    /** Whether the record detail leaves out the speed card: this version hides it for no watch. */
    public boolean isSpeedHidden() {
        return false;
    }

    // The watch as the newer device tab (WatchFragment) reads it.

    /** Bound and connected: the tab shows it connected and checks its firmware. */
    public boolean isBound() {
        return isConnected();
    }

    /** A link to it is being made. */
    public boolean isPaired() {
        return isConnecting();
    }

    /** Known (it has an address) but not connected: the tab shows it disconnected. */
    public boolean isOnline() {
        // A watch that has an address and is still connecting counts as online, because only the
        // connected flag is checked.
        return !TextUtils.isEmpty(mAddress) && isNotConnected();
    }

    /** The model tiers of the newer version (see isFullFeatured): no watch is put in one. */
    public boolean isAdvancedWatch() {
        return false;
    }

    public boolean isBasicModel() {
        return false;
    }

    public boolean isSpecialModel() {
        return false;
    }

    public String getWatchId() {
        return getId();
    }

    /**
     * Reads the shared name map by this watch's address, not the mNameWithState LiveData, so a
     * name that was posted but never saved is not returned.
     */
    public String getName() {
        return getNameString();
    }

    /** Whether it is connected, as it changes. */
    public void observeState(LifecycleOwner owner, Observer<Boolean> observer) {
        // Delegates to observeConnectStatus, so the observer is attached to both the connecting
        // and the connected LiveData.
        observeConnectStatus(owner, observer);
    }
}
