/*
 * Drives the device tab of the home screen, a settings list whose switches and entries read and
 * change a connected watch. Lifecycle callbacks set things up in this order: the view model in
 * onAttach; then, in onCreate, the watch manager, the live-data observers that fill the device
 * card, and the Bluetooth adapter check; the preference list is bound when the base fragment
 * inflates it. Each switch change goes through one shared listener. That listener checks the
 * connection and the command channel, and may send the user to a system access screen first. Two
 * flags and onResume, onActivityResult and onRequestPermissionResult then finish those switch
 * changes after the user returns. An add-device panel inflated from a stub covers the list while
 * the base check reports that no device should be shown.
 */
package com.talletia.sports.home;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.talletia.sports.AppConst;
import com.talletia.sports.DeviceBaseFragment;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.ble.GTDeviceFunProxy;
import com.talletia.sports.ble.SocketUtils;
import com.talletia.sports.ble.tellavio.shortConmand.SedentaryAlert;
import com.talletia.sports.ble.tellavio.shortConmand.SetFindPhone;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.devices.DeviceManagementActivity;
import com.talletia.sports.devices.NewDeviceActivity;
import com.talletia.sports.guide.AppUserGuideActivity;
import com.talletia.sports.home.alarmsetting.utils.Logging;
import com.talletia.sports.home.device.AboutWatchActivity;
import com.talletia.sports.home.device.AppNotificationActivity;
import com.talletia.sports.home.device.HeartBeatDetectionActivity;
import com.talletia.sports.home.device.RaiseHandActivity;
import com.talletia.sports.home.device.WeatherActivity;
import com.talletia.sports.home.dialplate.MoreDialPlateActivity;
import com.talletia.sports.home.viewmodel.MainViewModel;
import com.talletia.sports.services.MainService;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.permission.PermissionUtils;
import com.talletia.sports.watch.Watch;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.source.db.entity.settings.Settings;
import com.talletia.sports.widget.preference.DeviceConnectionPreference;
import com.talletia.sports.widget.preference.DialPlatePreference;
import com.talletia.sports.widget.preference.UpdatePreference;
import com.talletia.zdm.application.ZdmUpdateResultUtil;

import java.util.List;

/**
 * Preference keys below must match the keys in device_preference; the public ones are also used as
 * SharedPreferencesManager keys, so other code can read the saved switch states.
 */
public class DeviceFragment extends DeviceBaseFragment {
    private static final String TAG = "DeviceFragment";
    private static final String KEY_DEVICE = "preference_current_device";

    private static final String KEY_DIAL_PLATE = "preference_dial_plate";
    private static final String KEY_WEAR_HABIT = "preference_wear_hand";
    private static final String KEY_RAISE_LIGHT = "preference_raise_light";
    public static final String KEY_CALL_NOTIFICATION = "preference_call_notification";
    public static final String KEY_CALENDAR_NOTIFICATION = "preference_calendar_notification";
    public static final String KEY_MUSIC_CONTROL = "preference_music_control";
    public static final String KEY_CAMERA_CONTROL = "preference_camera_control";
    private static final String KEY_ALARM_NOTIFICATION = "preference_alarm_notification";
    private static final String KEY_WEATHER_SETTING = "preference_weather_setting";
    private static final String KEY_HEARTBEAT_MODE = "preference_heartbeat_mode";
    private static final String KEY_USER_GUIDE = "preference_user_guide";
    private static final String KEY_SCREEN_UNLOCK = "preference_screen_unlock";
    private static final String KEY_ABOUT_WATCH = "preference_about_watch";
    private static final String KEY_APP_NOTIFICATION = "preference_app_notification";
    private static final String KEY_UPDATE = "preference_update";
    public static final String KEY_SEDENTARY = "preference_sedentary";
    public static final String KEY_FIND_PHONE = "preference_find_phone";

    /**
     * Inflated add-device panel; null until the stub under the current view is first inflated, and
     * reset for each new view.
     */
    @Nullable
    private View mAddDeviceGroup;
    @Nullable
    DeviceConnectionPreference mCurrentDevice;
    @Nullable
    DialPlatePreference mDialPlatePreference;
    @Nullable
    ListPreference mWearHabitPreference;
    @Nullable
    Preference mRaiseLightPreference;
    @Nullable
    SwitchPreference mCalendarNotifyPreference;
    @Nullable
    Preference mAlarmNotifyPreference;
    @Nullable
    SwitchPreference mCallNotifyPreference;
    @Nullable
    SwitchPreference mMusicControlPreference;
    @Nullable
    Preference mCameraControlPreference;
    @Nullable
    SwitchPreference mSedentaryPreference;
    @Nullable
    SwitchPreference mFindPhonePreference;
    /**
     * Set when a calendar switch press opens the notification access screen, so that onResume
     * reconciles the switch once the user comes back.
     */
    private boolean mStartCalendarNotificationAccessSetting = false;
    /**
     * Set when a music control press opens the access screen; onResume clears it only after access
     * is granted, so the check repeats on every resume until then.
     */
    private boolean mStartMusicControlAccessSetting = false;
    /**
     * Host activity, kept only when it is a MainActivity; goToLogin uses it on one build flavor.
     */
    private MainActivity mMainActivity;
    MainViewModel mMainViewModel;
    private WatchManager mWatchManager;
    /**
     * Adapter from the view model check in onCreate; it may be null, and startScanActivity then
     * goes straight to the scan screen.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Shared by every switch and list preference registered in onCreatePreferences. Each case that
     * talks to the watch first refuses while it is disconnected, returning false so the switch
     * does not move, then shows a busy toast when CmdTransmissionController.canSendCmd is false.
     * Because the method always returns false, the framework never stores a new value by itself;
     * each branch sets the checked state or value explicitly once the change is really applied.
     */
    private Preference.OnPreferenceChangeListener onPreferenceChangeListener =
            new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // A key with no case here falls through to the final return false, leaving
                    // that preference unchanged.
                    switch (preference.getKey()) {
                        case KEY_WEAR_HABIT:
                            if (mWatchManager.getCurWatch().isNotConnected()) {
                                Utils.showBleNotConnectedToast();
                                return false;
                            }
                            if (CmdTransmissionController.canSendCmd()) {
                                // For the list preference, newValue is the entry value string of
                                // the chosen item.
                                onWearHabitChanged((String) newValue);
                            } else {
                                Utils.showWatchBusyToast();
                            }
                            break;

                        // The calendar switch saves newValue right after the click handler, even
                        // when that handler has only opened the access screen; onResume then
                        // overwrites the saved value with the real access state.
                        case KEY_CALENDAR_NOTIFICATION:
                            if (mWatchManager.getCurWatch().isNotConnected()) {
                                Logs.d(TAG, "disConnected() --->");
                                Utils.showBleNotConnectedToast();
                                return false;
                            }
                            if (CmdTransmissionController.canSendCmd()) {
                                onNotificationSwitchPreferenceClicked(
                                        preference, (Boolean) newValue, AppConst.NOTIFICATION_SETTING_REQUEST_FROM_CALENDAR);
                                SharedPreferencesManager.putBoolean(KEY_CALENDAR_NOTIFICATION, (Boolean) newValue);
                            } else {
                                Utils.showWatchBusyToast();
                            }
                            break;

                        // Enabling or disabling the call switch first needs notification policy
                        // access, then three runtime permissions. Each missing step sends the user
                        // away without changing the switch, and the final state is applied only
                        // here or in onRequestPermissionResult.
                        case KEY_CALL_NOTIFICATION:
                            if (mWatchManager.getCurWatch().isNotConnected()) {
                                Utils.showBleNotConnectedToast();
                                return false;
                            }

                            if (CmdTransmissionController.canSendCmd()) {
                                if (!Utils.checkNotificationPolicyAccessGranted(
                                        SportsApplication.sAppContext)) {
                                    Utils.gotoNotificationAccessSetting(DeviceFragment.this, AppConst.NOTIFICATION_SETTING_REQUEST_FROM_CALL);
                                } else {
                                    // Returns the permissions from this list that are still
                                    // missing; null or empty means all three are granted.
                                    List<String> permGroup =
                                            PermissionUtils.checkMorePermissions(
                                                    getActivity(),
                                                    new String[]{Manifest.permission.READ_CONTACTS,
                                                            Manifest.permission.READ_CALL_LOG,
                                                            Manifest.permission.ANSWER_PHONE_CALLS});
                                    if (permGroup != null && permGroup.size() > 0) {
                                        // The result comes back through onRequestPermissionResult
                                        // with REQUEST_PHONE_PERMISSION_FOR_CALL, which turns the
                                        // switch on if all three are then granted.
                                        PermissionUtils.requestMorePermissions(getActivity(), permGroup, AppConst.REQUEST_PHONE_PERMISSION_FOR_CALL);
                                    } else {
                                        if (preference instanceof SwitchPreference) {
                                            ((SwitchPreference) preference).setChecked((Boolean) newValue);
                                        }
                                        handleIncomingCallContrlStatus((Boolean) newValue);
                                    }
                                }
                            } else {
                                Utils.showWatchBusyToast();
                            }

                            break;

                        // Only turning music control on needs notification listener access;
                        // turning it off is applied at once.
                        case KEY_MUSIC_CONTROL:
                            if (mWatchManager.getCurWatch().isNotConnected()) {
                                Utils.showBleNotConnectedToast();
                                return false;
                            }
                            if (CmdTransmissionController.canSendCmd()) {
                                if ((Boolean) newValue && !Utils.notificationListenersEnabled(SportsApplication.sAppContext)) {
                                    Utils.gotoNotificationAccessSetting(DeviceFragment.this, AppConst.NOTIFICATION_SETTING_REQUEST_FROM_MUSIC);
                                    // onResume turns the switch on and applies it once listener
                                    // access is found.
                                    mStartMusicControlAccessSetting = true;
                                } else {
                                    if (preference instanceof SwitchPreference) {
                                        ((SwitchPreference) preference).setChecked((Boolean) newValue);
                                    }
                                    handleMusicContrlStatus((Boolean) newValue);
                                }
                            } else {
                                Utils.showWatchBusyToast();
                            }
                            break;

                        // The switch state is saved and sent to the watch in one step; nothing
                        // here reverts it if the watch rejects the command.
                        case KEY_SEDENTARY:
                            if (mWatchManager.getCurWatch().isNotConnected()) {
                                Utils.showBleNotConnectedToast();
                                return false;
                            }
                            if (CmdTransmissionController.canSendCmd()) {
                                if (mSedentaryPreference != null) {
                                    mSedentaryPreference.setChecked((Boolean) newValue);
                                    SharedPreferencesManager.putBoolean(KEY_SEDENTARY, (Boolean) newValue);
                                    // Only this flag argument follows the switch, true giving 0xff
                                    // and false giving 0; the other SedentaryAlert arguments are
                                    // the same on every call.
                                    int flag = (Boolean) newValue ? 0xff : 0;
                                    SedentaryAlert sedentaryAlert = new SedentaryAlert(7,
                                            0,22,59,60,flag,0,
                                            12, 0, 13, 30);
                                    GTDeviceFunProxy.setSedentaryAlert(sedentaryAlert);
                                }
                            } else {
                                Utils.showWatchBusyToast();
                            }
                            break;
                        // Turning find phone on is gated by the float window permission check,
                        // while turning it off is applied at once. Both paths save the value, set
                        // the switch and send setFindPhone with the default timeout.
                        case KEY_FIND_PHONE:
                            if (mWatchManager.getCurWatch().isNotConnected()) {
                                Utils.showBleNotConnectedToast();
                                return false;
                            }
                            if (CmdTransmissionController.canSendCmd()) {
                                if ((boolean) newValue) {
                                    // When this check returns false the switch stays off here; the
                                    // REQUEST_OVERLAY_PERMISSION_CODE branch of onActivityResult
                                    // turns it on later if overlay drawing is allowed by then.
                                    if (Utils.checkFloatWindowPermission(SportsApplication.sAppContext,DeviceFragment.this)) {
                                        if (mFindPhonePreference != null) {
                                            Logs.d(TAG, "case KEY_FIND_PHONE: newValue = " + newValue);
                                            mFindPhonePreference.setChecked((boolean) newValue);
                                            SharedPreferencesManager.putBoolean(KEY_FIND_PHONE, (boolean)newValue);
                                            mWatchManager.setFindPhone((boolean)newValue, SetFindPhone.FIND_PHONE_DEFAULT_TIME_OUT);
                                        }
                                    }
                                } else {
                                    if (mFindPhonePreference != null) {
                                        Logs.d(TAG, "case KEY_FIND_PHONE: newValue = " + newValue);
                                        SharedPreferencesManager.putBoolean(KEY_FIND_PHONE, (boolean)newValue);
                                        mFindPhonePreference.setChecked((boolean) newValue);
                                        mWatchManager.setFindPhone((boolean)newValue, SetFindPhone.FIND_PHONE_DEFAULT_TIME_OUT);
                                    }
                                }
                            } else {
                                Utils.showWatchBusyToast();
                            }
                            break;
                    }
                    return false;
                }
            };

    /**
     * Applies a hand value locally and in the view model. The summary is read after setValue, so
     * it shows the label of the new entry, for example the label paired with value "1" once "1" is
     * set. It does nothing when the list preference is absent from the XML.
     */
    private void onWearHabitChanged(String handleLeftRight) {
        if (mWearHabitPreference != null) {
            mWearHabitPreference.setValue(handleLeftRight);
            mWearHabitPreference.setSummary(mWearHabitPreference.getEntry());
            mMainViewModel.setHandLeftRight(mWearHabitPreference.getValue());
        }
    }

    /**
     * For switches only: turning on without listener access opens the access screen under the
     * given request code and raises the calendar flag, leaving the switch as it was. Turning on
     * with access toggles the listener service, then checks the switch. Turning off only unchecks
     * it, and a null context skips the whole on branch.
     */
    private void onNotificationSwitchPreferenceClicked(Preference preference, Boolean isChecked, int code) {
        if (preference instanceof SwitchPreference) {
            if (isChecked) {
                Context ctx = getContext();
                if (ctx != null) {
                    if (!Utils.notificationListenersEnabled(ctx)) {
                        Utils.gotoNotificationAccessSetting(DeviceFragment.this, code);
                        mStartCalendarNotificationAccessSetting = true;
                    } else {
                        Context appContext = ctx.getApplicationContext();
                        Utils.toggleMusicNotificationListenerService(appContext);
                        ((SwitchPreference) preference).setChecked(isChecked);
                    }
                }
            } else {
                ((SwitchPreference) preference).setChecked(isChecked);
            }
        }
    }

    @Override
    public void onResume() {
        Logs.d(TAG, "onResume() --->");
        super.onResume();

        // A tab hidden behind another one (show/hide) leaves the action bar and the bottom bar to
        // the shown tab.
        refreshDeviceInfoView(isHidden());
        Context context = getContext();
        // Runs once per trip to the access setting: the calendar switch follows the current
        // listener access state and is saved as its press saves it, and the flag is then cleared.
        if (mStartCalendarNotificationAccessSetting) {
            if (mCalendarNotifyPreference != null && context != null) {
                boolean isNotificationListenersEnabled =
                        Utils.notificationListenersEnabled(context);
                mCalendarNotifyPreference.setChecked(isNotificationListenersEnabled);
                SharedPreferencesManager.putBoolean(KEY_CALENDAR_NOTIFICATION, isNotificationListenersEnabled);
            }
            mStartCalendarNotificationAccessSetting = false;
        }

        // Unlike the calendar case, a denied access leaves the flag set and the switch untouched,
        // so nothing is undone here.
        if (mStartMusicControlAccessSetting) {
            if (mMusicControlPreference != null && context != null) {
                if (Utils.notificationListenersEnabled(context)) {
                    mMusicControlPreference.setChecked(true);
                    handleMusicContrlStatus(true);
                    mStartMusicControlAccessSetting = false;
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ViewModelProvider.NewInstanceFactory factory = new ViewModelProvider.NewInstanceFactory();
        // NewInstanceFactory needs a public no-argument constructor. Creating the view model in
        // onAttach makes it ready before onCreate registers observers on it.
        mMainViewModel = new ViewModelProvider(this, factory).get(MainViewModel.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initData, since every observe method reads mWatchManager or its
        // current watch.
        mWatchManager = UserCenterMgr.get().getWatchManager();
        if (null == mMainActivity && getActivity() instanceof MainActivity) {
            mMainActivity = (MainActivity) getActivity();
        }
        // Observers are registered with the fragment as owner, so they stop when the fragment is
        // destroyed.
        initData();
        registerUserInfoDoneEvent();
        registerZteAccountDataEvent();
        checkBluetoothFunction(requireActivity());
    }

    /**
     * Runs two view model checks on the activity; the second returns the adapter kept for
     * startScanActivity.
     */
    private void checkBluetoothFunction(Context context) {
        mMainViewModel.checkBleEnable(context);

        mBluetoothAdapter = mMainViewModel.checkBluetoothEnable(context);
    }

    /**
     * When the guide reports that user info setup is done, the scan flow starts.
     */
    private void registerUserInfoDoneEvent() {
        mMainViewModel.getUserInfoSetDoneEvent().observer(this,
                new Observer<SparseArray<Object>>() {
                    @Override
                    public void onChanged(SparseArray<Object> sparseArray) {
                        Logs.d(TAG, "UserInfoSetDoneEvent().onChanged --->");

                        // Only the key of the last entry decides the case; an empty array leaves
                        // type at -1, which matches no case, so the event is ignored.
                        int type = -1;
                        for (int i = 0; i < sparseArray.size(); i++) {
                            type = sparseArray.keyAt(i);
                            sparseArray.get(type);
                        }
                        switch (type) {
                            case MainViewModel.GUIDE_FOR_USER_INFO_SETTINGS_DONE:
                                Logs.d(TAG, "registerUserInfoDoneEvent().startScanActivity()");
                                startScanActivity();
                                break;
                        }
                    }
                });
    }

    /**
     * After the login refresh event reports that server data loaded, the device card is
     * re-evaluated as if the tab were shown.
     */
    private void registerZteAccountDataEvent() {
        Logs.d(TAG, "registerZteAccountDataEvent()");
        mMainViewModel.getLoginSuccessRefreshDeviceFragmentEvent().observer(this,
                new Observer<SparseArray<Object>>() {
                    @Override
                    public void onChanged(SparseArray<Object> sparseArray) {
                        Logs.d(TAG, "zteAccountAuthEvent().onChanged --->");
                        int type = -1;
                        for (int i = 0; i < sparseArray.size(); i++) {
                            type = sparseArray.keyAt(i);
                            sparseArray.get(type);
                        }
                        Logs.d(TAG, " AccountAuthViewModelEvent type : " + type);
                        switch (type) {
                            case MainViewModel.GET_SERVER_DATA_SUCCESS:
                                refreshDeviceInfoView(false);
                                break;
                        }
                    }
                });
    }

    /**
     * Registers the device card observers; they write into mCurrentDevice, which may still be null
     * until onCreatePreferences runs, and each observer checks for that.
     */
    private void initData() {
        observeWatchConnectStatus();

        observeLastSyncTime();

        observeBattery();

        observeVersionDetail();
        observeWatchSettings();
    }

    /**
     * Keeps the wear hand list in step with the settings read from the watch. onWearHabitChanged
     * runs only on a mismatch, which avoids sending the same value back through the view model;
     * for example a stored "0" and mWearingHabits 1 trigger a change to "1".
     */
    private void observeWatchSettings() {
        mMainViewModel.getWatchSettings().observe(this, new Observer<Settings>() {
            @Override
            public void onChanged(Settings settings) {
                if (mWearHabitPreference != null && settings != null) {
                    int value = Integer.valueOf(mWearHabitPreference.getValue());
                    if (value != settings.mWearingHabits) {
                        onWearHabitChanged(String.valueOf(settings.mWearingHabits));
                    }
                }
            }
        });
    }

    /**
     * Turns the minutes since the last sync into card text; for example 5 gives
     * before_time_refreshed formatted with "5", 0 gives refreshed, and any negative value other
     * than -2 gives an empty string.
     */
    private void observeLastSyncTime() {
        mWatchManager.observeLastSyncTime(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer minute) {
                if (mCurrentDevice == null || minute == null) {
                    return;
                }
                // -2: sync in progress, -1: no valid sync time
                String time;
                if (-2 == minute) {
                    time = getString(R.string.refreshing);
                } else if (-1 == minute) {
                    time = "";
                } else if (0 == minute) {
                    time = getString(R.string.refreshed);
                } else if (minute > 0) {
                    time = getString(R.string.before_time_refreshed, String.valueOf(minute));
                } else {
                    time = "";
                }
                mCurrentDevice.setText(R.id.last_sync_time, time);
            }
        });
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Each findPreference below returns null when the key is absent from the XML, which is why
        // every later use of these fields is null-checked.
        addPreferencesFromResource(R.xml.device_preference);
        mCurrentDevice = findPreference(KEY_DEVICE);
        mDialPlatePreference = findPreference(KEY_DIAL_PLATE);
        mWearHabitPreference = findPreference(KEY_WEAR_HABIT);
        mRaiseLightPreference = findPreference(KEY_RAISE_LIGHT);
        mAlarmNotifyPreference = findPreference(KEY_ALARM_NOTIFICATION);
        mCalendarNotifyPreference = findPreference(KEY_CALENDAR_NOTIFICATION);
        mCallNotifyPreference = findPreference(KEY_CALL_NOTIFICATION);
        mMusicControlPreference = findPreference(KEY_MUSIC_CONTROL);
        mCameraControlPreference = findPreference(KEY_CAMERA_CONTROL);
        mSedentaryPreference = findPreference(KEY_SEDENTARY);
        mFindPhonePreference = findPreference(KEY_FIND_PHONE);

        // The right arrow on the device card opens device management; its result comes back under
        // REQUEST_MANAGE_DEVICE.
        if (mCurrentDevice != null) {
            mCurrentDevice.setOnClickListener(R.id.arrow_right,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            getActivity().startActivityFromFragment(DeviceFragment.this,
                                    new Intent(getContext(), DeviceManagementActivity.class),
                                    AppConst.REQUEST_MANAGE_DEVICE);
                        }
                    });
        }
        if (mDialPlatePreference != null) {
            // One listener serves every clickable view in the dial plate row, told apart by view
            // id.
            mDialPlatePreference.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    // The three frames are looked up again on each click, so
                    // updateDialPlateSelectStatus works on the views currently in the activity, or
                    // on null ones, which it skips.
                    mDialPlateFrameLayout0 = getActivity().findViewById(R.id.dial_plate_frame_layout_0);
                    mDialPlateFrameLayout1 = getActivity().findViewById(R.id.dial_plate_frame_layout_1);
                    mDialPlateFrameLayout2 = getActivity().findViewById(R.id.dial_plate_frame_layout_2);
                    Watch curWatch = mWatchManager.getCurWatch();
                    switch (id) {
                        case R.id.more_dial_plate_text:
                            Context context = getContext();
                            if (context != null) {
                                Intent intent = new Intent(context, MoreDialPlateActivity.class);
                                try {
                                    // All three frames are deselected before the dial plate
                                    // gallery opens, so none stays marked for a dial chosen there.
                                    updateDialPlateSelectStatus(false, false, false);
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Logs.e(TAG, "start MoreDialPlateActivity activity not found");
                                }
                            }
                            break;

                        case R.id.dial_plate0:
                            // A null watch is not treated as disconnected and falls through to the
                            // command channel check.
                            if (curWatch != null && curWatch.isNotConnected()) {
                                Utils.showBleNotConnectedToast();
                            } else if (CmdTransmissionController.canSendCmd()){
                                if (mWatchManager != null) {
                                    mWatchManager.setDialPlateId(0);
                                }
                                // Exactly one frame is marked selected, matching the id just sent:
                                // dial_plate0 sends 0, dial_plate1 sends 1 and dial_plate2 sends
                                // 2.
                                updateDialPlateSelectStatus(true, false, false);
                            } else {
                                Utils.showWatchBusyToast();
                            }
                            break;
                        case R.id.dial_plate1:
                            if (curWatch != null && curWatch.isNotConnected()) {
                                Utils.showBleNotConnectedToast();
                            } else if (CmdTransmissionController.canSendCmd()){
                                if (mWatchManager != null){
                                    mWatchManager.setDialPlateId(1);
                                }
                                updateDialPlateSelectStatus(false, true, false);
                            } else {
                                Utils.showWatchBusyToast();
                            }
                            break;
                        case R.id.dial_plate2:
                            if (curWatch != null && curWatch.isNotConnected()) {
                                Utils.showBleNotConnectedToast();
                            } else if (CmdTransmissionController.canSendCmd()){
                                if (mWatchManager != null) {
                                    mWatchManager.setDialPlateId(2);
                                }
                                updateDialPlateSelectStatus(false, false, true);
                            } else {
                                Utils.showWatchBusyToast();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // The summary is set from the stored entry at bind time; later changes update it in
        // onWearHabitChanged.
        if (mWearHabitPreference != null) {
            mWearHabitPreference.setSummary(mWearHabitPreference.getEntry());
            mWearHabitPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        }

        if (mCalendarNotifyPreference != null) {
            mCalendarNotifyPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        }

        if (mCallNotifyPreference != null) {
            mCallNotifyPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        }

        if (mMusicControlPreference != null) {
            mMusicControlPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        }

        if (mCameraControlPreference != null) {
            mCameraControlPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        }

        if (mSedentaryPreference != null) {
            mSedentaryPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
            // Writes false only when no value is stored, so an earlier choice survives a rebind
            // while the first read still finds a key.
            if (!SharedPreferencesManager.contains(KEY_SEDENTARY)) {
                SharedPreferencesManager.putBoolean(KEY_SEDENTARY, false);
            }
        }

        if (mFindPhonePreference != null) {
            mFindPhonePreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
            if (!SharedPreferencesManager.contains(KEY_FIND_PHONE)) {
                SharedPreferencesManager.putBoolean(KEY_FIND_PHONE, false);
            }
        }
        UpdatePreference updatePreference;
        updatePreference = findPreference(KEY_UPDATE);
        // The update entry shows or hides its icon from the new package live data, tied to this
        // fragment's lifecycle.
        if (updatePreference != null) {
            ZdmUpdateResultUtil.hasNewFotaPackage().observe(this, updatePreference.getUpdateIconVisibleObserver());
        }
    }

    /**
     * Sets the selected state of the three dial frames from the arguments; frames not yet looked
     * up, or missing from the layout, are skipped.
     */
    private void updateDialPlateSelectStatus(boolean isDialPlate0Selected, boolean isDialPlate1Selected, boolean isDialPlate2Selected) {
        if (mDialPlateFrameLayout0 != null) {
            mDialPlateFrameLayout0.setSelected(isDialPlate0Selected);
        }
        if (mDialPlateFrameLayout1 != null) {
            mDialPlateFrameLayout1.setSelected(isDialPlate1Selected);
        }
        if (mDialPlateFrameLayout2 != null) {
            mDialPlateFrameLayout2.setSelected(isDialPlate2Selected);
        }
    }

    /**
     * Filled by the dial plate click listener from the activity view tree; null before the first
     * click.
     */
    @Nullable
    private FrameLayout mDialPlateFrameLayout0;
    @Nullable
    private FrameLayout mDialPlateFrameLayout1;
    @Nullable
    private FrameLayout mDialPlateFrameLayout2;

    /**
     * Returning true marks a click as handled. Cases that break out while disconnected, and any
     * key not listed, go to the base class handling instead.
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        switch (preference.getKey()) {
            case KEY_UPDATE:
                // The update screen needs a connected watch; whether commands may run is decided
                // in startUpdateActivity.
                if (mWatchManager.getCurWatch().isNotConnected()) {
                    Utils.showBleNotConnectedToast();
                } else {
                    startUpdateActivity();
                    return true;
                }
                break;
            case KEY_ALARM_NOTIFICATION:
                if (mWatchManager.getCurWatch().isNotConnected()) {
                    Utils.showBleNotConnectedToast();
                    break;
                }
                if (CmdTransmissionController.canSendCmd()) {
                    startAlarmsettingActivity();
                } else {
                    Utils.showWatchBusyToast();
                }
                // Returns true even when the busy toast is shown, so the base class never sees a
                // refused click.
                return true;

            case KEY_USER_GUIDE:
                startAppUserGuideActivity();
                return true;

            case KEY_SCREEN_UNLOCK:
                startScreenUnlockActivity();
                return true;

            case KEY_CAMERA_CONTROL:
                if (mWatchManager.getCurWatch().isNotConnected()) {
                    Utils.showBleNotConnectedToast();
                    break;
                }
                if (CmdTransmissionController.canSendCmd()) {
                    Logging.d("click KEY_CAMERA_CONTROL.");
                    startCameraControlActivity();
                } else {
                    Utils.showWatchBusyToast();
                }
                return true;

            case KEY_RAISE_LIGHT:
                startActivity(RaiseHandActivity.class);
                return true;

            case KEY_APP_NOTIFICATION:
                if (mWatchManager.getCurWatch().isNotConnected()) {
                    Utils.showBleNotConnectedToast();
                    break;
                }
                startActivity(AppNotificationActivity.class);
                return true;

            case KEY_WEATHER_SETTING:
                startActivity(WeatherActivity.class);
                return true;

            case KEY_HEARTBEAT_MODE:
                startActivity(HeartBeatDetectionActivity.class);
                return true;

            case KEY_ABOUT_WATCH:
                startActivity(AboutWatchActivity.class);
                return true;

            // Keys such as the wear hand list and the plain switches reach here and get the
            // default handling.
            default:
                return super.onPreferenceTreeClick(preference);
        }

        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Shorthand for opening a screen of this app by class, using the host activity as context.
     */
    private void startActivity(Class<?> clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

    /**
     * The update screen also opens while isFotaRunning reports true, when the command channel is
     * taken by an update in progress.
     */
    private void startUpdateActivity() {
        if (CmdTransmissionController.canSendCmd() || CmdTransmissionController.isFotaRunning()) {
            Intent intent = new Intent(getActivity(), com.talletia.zdm.zdmforapp.MainActivity.class);
            // The package is set to this app's own package name, which limits the intent to this
            // app.
            intent.setPackage(getActivity().getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Utils.showWatchBusyToast();
        }
    }

    /**
     * Uses an action string with this app's package set, so only a component of this app that
     * declares that action can receive it; no such component makes startActivity throw
     * ActivityNotFoundException.
     */
    private void startAlarmsettingActivity() {
        Intent intent = new Intent("com.talletia.sports.home.alarmsetting.AlarmClockFragment");
        Logging.d("getActivity().getPackageName() = " + getActivity().getPackageName());
        intent.setPackage(getActivity().getPackageName());
        startActivity(intent);
    }

    private void startAppUserGuideActivity() {
        startActivity(new Intent(getActivity(), AppUserGuideActivity.class));
    }

    private void startScreenUnlockActivity() {
        startActivity(new Intent(getActivity(), ScreenUnlockActivity.class));
    }

    /**
     * Picks one of two camera control screens by platform level: API 30 (R) and later get the _R
     * class, earlier versions the _PreR class.
     */
    private void startCameraControlActivity() {
        startActivity(new Intent(getActivity(),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? CameraControlActivity_R.class : CameraControlActivity_PreR.class));
    }

    private void observeWatchConnectStatus() {
        // The watch is read once, when onCreate runs, so this observer stays tied to that watch
        // object even if the current watch changes later.
        Watch watch = mWatchManager.getCurWatch();
        watch.observeConnectStatus(this, new WatchManager.BaseDataObserver<Boolean>() {
            @Override
            public void onChanged(Boolean isConnected) {
                super.onChanged(isConnected);
                if (mCurrentDevice == null) return;
                // The state is read from the watch itself rather than from the isConnected
                // argument, so connecting and disconnected are told apart; a state matching none
                // of the three leaves the card as it is.
                if (watch.isDisConnected()) {
                    showWatchInfoView(View.GONE);
                    mCurrentDevice.setText(R.id.connection_status,
                            getText(SocketUtils.ConnectStatus.STATE_DISCONNECT.summary()));
                } else if (watch.isConnecting()) {
                    showWatchInfoView(View.GONE);
                    mCurrentDevice.setText(R.id.connection_status,
                            getText(SocketUtils.ConnectStatus.STATE_CONNECTING.summary()));
                } else if (watch.isConnected()) {
                    showWatchInfoView(View.VISIBLE);
                    mCurrentDevice.setText(R.id.connection_status,
                            getText(SocketUtils.ConnectStatus.STATE_BOUND.summary()));
                }
            }
        });
    }

    /**
     * Shows or hides battery and sync rows together; callers must have checked that mCurrentDevice
     * is not null.
     */
    private void showWatchInfoView(int visibility) {
        mCurrentDevice.setVisibility(R.id.battery_divider, visibility);
        mCurrentDevice.setVisibility(R.id.battery_status, visibility);
        mCurrentDevice.setVisibility(R.id.last_sync_time, visibility);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logs.d(TAG, "onViewCreated()");
        // A new view has its own stub, not yet inflated.
        mAddDeviceGroup = null;
        if (shouldShowAddDeviceView(mWatchManager)) {
            showAddDeviceView(view);
        }
    }

    /**
     * Hides the action bar and shows the add-device panel over the list; the bind button leads to
     * scanning when an account is signed in, and to login otherwise.
     */
    private void showAddDeviceView(View view) {
        Logs.d(TAG, "showAddDeviceView()");
        if (view == null) return;
        // The action bar is hidden before the panel shows, and showDeviceInfo brings it back when
        // the panel is dismissed.
        mMainViewModel.setActionBarVisibility(getActivity(), false);
        // A ViewStub can be inflated only once and is replaced in the hierarchy. The inflated
        // group is cached, and later calls for this view only make it visible again.
        if (mAddDeviceGroup == null) {
            mAddDeviceGroup = ((ViewStub) view.findViewById(R.id.add_device_group)).inflate();
            mAddDeviceGroup.findViewById(R.id.bind_device).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    /**
     * Login goes through the host activity on one build flavor and through view model auth on
     * another; for any other flavor the click does nothing. mMainActivity is null when the host is
     * not a MainActivity.
     */
    private void goToLogin() {
        Logs.d(TAG, "goToLogin()--->");
        if (Utils.flavorNubiaInternal()) {
            mMainActivity.gotoLoginHomeActivity();
        } else if (Utils.flavorZteInternal()) {
            mMainViewModel.auth(getActivity(), new MainViewModel.ZteAccountAuthListener());
        }
    }

    /**
     * While Bluetooth is off, only the system enable dialog is shown, and its result goes to the
     * view model through onActivityResult; the scan screen opens on a later call. A null adapter
     * counts as enabled.
     */
    private void startScanActivity() {
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent bleIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(bleIntent, AppConst.REQUEST_ENABLE_BT);
        } else {
            Logs.d(TAG, "startScanActivity() --->");
            Intent intent = new Intent();
            intent.setClass(getContext(), NewDeviceActivity.class);
            // Starting through the activity with this fragment routes the bind result back to this
            // fragment's onActivityResult under REQUEST_CODE_BIND.
            getActivity().startActivityFromFragment(DeviceFragment.this, intent, AppConst.REQUEST_CODE_BIND);
        }
    }

    /**
     * Runs on tab switches done by show and hide, which do not call onResume, so the bars and the
     * panel are refreshed here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logs.d(TAG, "onHiddenChanged --->");
        refreshDeviceInfoView(hidden);
    }

    /**
     * Does nothing while hidden. When shown, it restores the host's bottom bar and action bar
     * view, then shows either the add-device panel or the device list by the base class check.
     */
    private void refreshDeviceInfoView(boolean hidden) {
        if (!hidden) {
            FragmentActivity activity = getActivity();

            if (activity instanceof MainActivity) {
                Log.d(TAG, "showActionbarCustomView(View.VISIBLE)--->");
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.setBottomRadioGroupVisibility(View.VISIBLE);
                mainActivity.showActionbarCustomView(View.VISIBLE);
            }
            // Both branches change action bar visibility, so this step has to follow the host bar
            // calls above to win.
            if (shouldShowAddDeviceView(mWatchManager)) {
                Logs.d(TAG, "showAddDeviceView()");

                mMainViewModel.setActionBarVisibility(getActivity(), false);
                View view = getView();
                if (view != null) {
                    showAddDeviceView(view);
                }
            } else {
                Logs.d(TAG, "showDeviceView()");
                showDeviceInfo();
            }
        }
    }

    /**
     * Completes the call switch after a runtime permission request. The three permissions are
     * checked again instead of trusting the grant results, and on any denial nothing changes, so
     * the switch keeps its old state.
     */
    public void onRequestPermissionResult(int requestCode) {
        if (requestCode == AppConst.REQUEST_PHONE_PERMISSION_FOR_CALL) {
            List<String> denied_permissions = PermissionUtils.checkMorePermissions(getActivity(), new String[]{
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.ANSWER_PHONE_CALLS});
            if ((denied_permissions == null || denied_permissions.size() == 0)) {
                if (mCallNotifyPreference != null) {
                    mCallNotifyPreference.setChecked(true);
                    handleIncomingCallContrlStatus(true);
                }
            }
        }
    }


    /**
     * Every result is first passed to the view model, for example the Bluetooth enable result,
     * before the fragment handles the request codes it knows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logs.d(TAG, "DeviceFragment.onActivityResult()--->");

        mMainViewModel.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case AppConst.REQUEST_SCAN_QR_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    // data is read only for RESULT_OK; an empty scan result shows no_qr_value and
                    // starts no connection.
                    String address = data.getStringExtra("qr_scan_result");
                    if (TextUtils.isEmpty(address)) {
                        Utils.showToast(getContext(), R.string.no_qr_value);
                    } else {
                        mMainViewModel.connectBleDeviceByQrCode(address);
                        Utils.showToast(getContext(), R.string.scan_qr_success);
                    }
                }
                break;
            }
            // Finishes a find phone press that was waiting for overlay permission; denial shows a
            // short toast and leaves the switch off.
            case AppConst.REQUEST_OVERLAY_PERMISSION_CODE:
                Logs.d(TAG, "onActivityResult() --> requestCode == 5005");
                // Overlay permission is checked only on API 23 (M) and later; below that, find
                // phone is always switched on here, and saved as the switch's press saves it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !android.provider.Settings.canDrawOverlays(SportsApplication.sAppContext)) {
                    Toast.makeText(SportsApplication.sAppContext, "授权失败,查找手机无法正常使用", Toast.LENGTH_SHORT).show();
                } else if (mFindPhonePreference != null) {
                    mFindPhonePreference.setChecked(true);
                    SharedPreferencesManager.putBoolean(KEY_FIND_PHONE, true);
                    mWatchManager.setFindPhone(true, SetFindPhone.FIND_PHONE_DEFAULT_TIME_OUT);
                }
                break;
            // A successful bind from the scan screen hides the add-device panel and brings back
            // the action bar.
            case AppConst.REQUEST_CODE_BIND:
                if (resultCode == Activity.RESULT_OK) {
                    showDeviceInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reverses showAddDeviceView; the panel is only hidden, not removed, so it can be shown again
     * without another inflate.
     */
    private void showDeviceInfo() {
        mMainViewModel.setActionBarVisibility(getActivity(), true);
        if (mAddDeviceGroup != null) {
            mAddDeviceGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the battery text into the card; an empty or null value leaves the previous text
     * unchanged.
     */
    private void observeBattery() {
        mWatchManager.getCurWatch().observeBattery(this, new WatchManager.BaseDataObserver<String>() {
            @Override
            public void onChanged(String s) {
                super.onChanged(s);
                Log.d(TAG, "observeBattery onChanged s = " + s);
                if (TextUtils.isEmpty(s)) {
                    if (mCurrentDevice != null) {
                    }
                } else if (mCurrentDevice != null) {
                    mCurrentDevice.setText(R.id.battery_status,
                            getString(R.string.battery_level, s));
                }
            }
        });
    }

    /**
     * Each time a non-empty version string arrives, the dial plate preview is refreshed; null and
     * empty values are ignored.
     */
    private void observeVersionDetail() {
        mWatchManager.getCurWatch().getVersionLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String stringBooleanPair) {
                if (stringBooleanPair != null) {
                    if (!TextUtils.isEmpty(stringBooleanPair)) {
                        if (null != mDialPlatePreference) {
                            mDialPlatePreference.updateDialPlatePreView1();
                        }
                    }
                }
            }
        });
    }

    /**
     * Applies the music control state in three places: it is saved under KEY_MUSIC_CONTROL, sent
     * to the watch, and the app's music service is toggled to match.
     */
    private void handleMusicContrlStatus(boolean isMusicContrlEnable) {
        SharedPreferencesManager.putBoolean(KEY_MUSIC_CONTROL, isMusicContrlEnable);
        if (mWatchManager != null) {
            mWatchManager.setMusicControl(isMusicContrlEnable);
        }
        // Uses the application context, so the service change does not depend on this fragment
        // staying attached.
        Utils.toggleMusicService(SportsApplication.sAppContext, isMusicContrlEnable);
    }

    /**
     * Enabling starts MainService as a foreground service. Disabling stops it only while the
     * boolean stored under preference_weather_forecast_switch is false, read with false as the
     * default, so an enabled weather switch keeps the service running.
     */
    private void handleIncomingCallContrlStatus(boolean isIncomingCallEnable) {
        if (isIncomingCallEnable) {
            Intent intent = new Intent(SportsApplication.sAppContext, MainService.class);
            SportsApplication.sAppContext.startForegroundService(intent);
        } else {
            if (!SharedPreferencesManager.getBoolean("preference_weather_forecast_switch",false)){
                SportsApplication.sAppContext.stopService(new Intent(SportsApplication.sAppContext, MainService.class));
            }
        }
        // The state is saved after the service call, on both the enable and disable paths.
        SharedPreferencesManager.putBoolean(KEY_CALL_NOTIFICATION, isIncomingCallEnable);
    }

    /**
     * Builds a one-entry event map keyed by type, the same shape the event observers above read
     * their type from.
     */
    private static SparseArray<Object> handlerEventMap(int type, Object value) {
        SparseArray<Object> eventMap = new SparseArray<>();
        eventMap.put(type, value);
        return eventMap;
    }
}
