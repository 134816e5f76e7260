/*
 * Drives the watch home tab: it shows either an add-device panel or the current watch's card and
 * feature grid, and sends taps to feature screens, permission prompts, Bluetooth connection and
 * firmware upgrade checks. Device state comes in through WatchManager and MainViewModel LiveData
 * observers registered in onViewCreated, and each observer rewrites view visibility and text
 * directly. onViewCreated must bind, register launchers, look up views and then attach observers
 * and listeners in that order, because the observers and click handlers dereference the views
 * found by initViews. Upgrade checks go through a network request, and handleUpgradeResult turns
 * its answer into either the upgrade screen or a message dialog posted to the main thread.
 */
package com.talletia.sports.home

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.talletia.mifavor.widget.ButtonZTE
import com.talletia.mifavor.widget.MiDialog
import com.talletia.mifavor.widget.TextViewZTE
import com.talletia.sports.AppConst
import com.talletia.sports.R
import com.talletia.sports.SportsApplication
import com.talletia.sports.ble.SocketUtils
import com.talletia.sports.devices.Cs1061FrequentContactsActivity
import com.talletia.sports.devices.DeviceManagementActivity
import com.talletia.sports.devices.FrequentContactsActivity
import com.talletia.sports.devices.SportTypeActivity
import com.talletia.sports.home.alarmsetting.AlarmClockFragment
import com.talletia.sports.home.bloodoxygen.BloodOxygenActivity
import com.talletia.sports.home.calendar.CalendarNotificationActivity
import com.talletia.sports.home.call.CallNotifyActivity
import com.talletia.sports.home.device.AboutWatchActivity
import com.talletia.sports.home.device.AppNotificationActivity
import com.talletia.sports.home.device.DrinkingReminderActivity
import com.talletia.sports.home.device.HeartBeatDetectionActivity
import com.talletia.sports.home.device.SedentarySettingActivity
import com.talletia.sports.home.device.WeatherActivity
import com.talletia.sports.home.dialplate.DialPlateAdapter
import com.talletia.sports.home.dialplate.DialPlatePreset
import com.talletia.sports.home.dialplate.MoreDialPlateActivity
import com.talletia.sports.home.music.MusicControlActivity
import com.talletia.sports.home.phonewatch.FindWatchActivity
import com.talletia.sports.home.sos.SosActivity
import com.talletia.sports.home.stresssetting.StressSettingActivity
import com.talletia.sports.home.viewmodel.MainViewModel
import com.talletia.sports.home.watchsetting.WatchSettingActivity
import com.talletia.sports.home.worldclock.WorldClockActivity
import com.talletia.sports.iot.request.DeviceRequestHelper
import com.talletia.sports.utils.Logs
import com.talletia.sports.utils.net.entity.CanUpgradeResponse
import com.talletia.sports.utils.permission.PermissionCallback
import com.talletia.sports.utils.permission.PermissionHelper
import com.talletia.sports.utils.permission.PermissionRequester
import com.talletia.sports.utils.taskscheduler.TaskScheduler
import com.talletia.sports.watch.WatchManager
import com.talletia.zdm.application.ZdmUpdateResultUtil
import com.talletia.zdm.application.service.ZdmServiceCaller
import com.talletia.sports.utils.AppConfig
import com.talletia.sports.utils.PrefsUtils
import com.talletia.sports.utils.ToastUtils
import com.talletia.sports.utils.ConnectionUtil
import com.talletia.sports.databinding.FragmentWatchBinding
import com.talletia.sports.watch.WatchCommands
import com.talletia.sports.home.dialplate.model.DialPlateViewModel
import net.CityRequest
import net.CityRequestCallback
import com.talletia.sports.utils.StatLogger

/**
 * Implements Refreshable so a host can force the same visible-state pass that onResume and
 * onHiddenChanged run, through refreshView.
 */
class WatchFragment : BaseFragment(),
    Refreshable {

    /**
     * Bound in onViewCreated from the already inflated view. Because the property is lateinit,
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mBinding: FragmentWatchBinding

    /**
     * The views below are looked up once in initViews from the home and device-info containers and
     * stay null until then.
     */
    private var statusText: TextViewZTE? = null
    private var deviceNameText: TextViewZTE? = null
    private var batteryText: TextViewZTE? = null
    private var reconnectButton: ButtonZTE? = null
    private var deviceImage: ImageView? = null
    private var connectedLayout: View? = null
    private var infoLayout: View? = null
    private var addDeviceButton: View? = null
    private var redPointText: TextViewZTE? = null
    private var addDeviceLayout: View? = null

    /**
     * Registered in registerActivityLaunchers. The permission and Bluetooth flows call them with
     * ?.launch, so a launcher that is still null is skipped without an error.
     */
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private var bluetoothLauncher: ActivityResultLauncher<Intent>? = null
    private var locationLauncher: ActivityResultLauncher<String>? = null

    /**
     * Created in initDialPlates. The watch-state observer calls refresh on it when it reaches its
     * bound branch.
     */
    private var dialPlateViewModel: DialPlateViewModel? = null
    private var dialPlateAdapter: DialPlateAdapter? = null
    /**
     * Holds the firmware versions already prompted for during this fragment instance's life. The
     * FOTA observer adds to it, so each version opens the upgrade dialog at most once while the
     * red point is still shown on every true value.
     */
    private val shownVersions = ArrayList<String>()

    private val tag = "WatchFragment"

    /**
     * Obtained once, when the fragment object is constructed. Every device read below goes through
     * this instance's device property at the time of the call.
     */
    private val watchManager: WatchManager = WatchManager.get()

    fun getShownVersions(): ArrayList<String> {
        return shownVersions
    }

    fun getUpgradeLabel(): TextViewZTE? {
        return redPointText
    }

    fun getDialPlateAdapter(): DialPlateAdapter? {
        return dialPlateAdapter
    }

    /**
     * Registers the account event observer as soon as the fragment attaches, before any view
     * exists, with the fragment itself as the lifecycle owner.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        registerZteAccountDataEvent()
    }

    /**
     * When the fragment becomes visible and the device is bound, it asks ZdmServiceCaller to start
     * its service for the bound-device action. onResume and the bound branch of observeWatchState
     * make the same request.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        Logs.d(tag, "onHiddenChanged ---")
        super.onHiddenChanged(hidden)
        onVisibilityChanged(hidden)

        if (!hidden) {
            val device = watchManager.device
            if (device != null && device.isBound) {
                Logs.i(tag, "onHiddenChanged ZdmServiceCaller startServiceFor")
                ZdmServiceCaller.getInstance(context)
                    .startServiceFor("com.talletia.zdm.REQUEST_DEVICE_BOUND")
            }
        }
    }

    /**
     * Acts only when shown. It selects the first tab of MainActivity, then either shows the
     * add-device panel after clearing the view model's add-device flag, or restores the device
     * card through resetDeviceState. onResume, refreshView and the account success event all call
     * it with false, so it is the common refresh path.
     */
    private fun onVisibilityChanged(hidden: Boolean) {
        if (!hidden) {
            (activity as? MainActivity)?.selectTab(0)
            val mainViewModel = mMainViewModel
            if (mainViewModel != null && mainViewModel.showsAddDeviceView(watchManager)) {
                mMainViewModel.setAddDeviceVisible(activity, false)
                view?.let { showAddDeviceView(it) }
            } else {
                resetDeviceState()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_watch
    }

    /**
     * Each resume reruns the visible-state pass, re-derives the feature tiles from the current
     * device type and reapplies the dial-plate icon rule.
     */
    override fun onResume() {
        super.onResume()
        Logs.d(tag, "onResume")
        onVisibilityChanged(false)
        updateMenuVisibility()
        val watch = watchManager.device
        // The more-dial-plates icon shows only for advanced watches. onViewCreated applies the
        // same rule on first creation.
        mBinding.ivDialPlateMore.visibility =
            if (watch.isAdvancedWatch) View.VISIBLE else View.GONE
        // A bound watch triggers the same bound-device service request as onHiddenChanged on every
        // resume.
        if (watch.isBound) {
            Logs.i(tag, "onResume ZdmServiceCaller startServiceFor")
            ZdmServiceCaller.getInstance(context)
                .startServiceFor("com.talletia.zdm.REQUEST_DEVICE_BOUND")
        }
    }

    /**
     * Chooses which feature tiles appear by device type. The when takes the first matching branch,
     * so a device reporting isAdvancedWatch gets the advanced layout even if another flag is also
     * true. A tile not listed in a branch keeps its current visibility; for example, the else
     * branch never sets tvStateMusicControl, so it stays as a previous pass or the layout left it.
     */
    private fun updateMenuVisibility() {
        when {
            watchManager.device.isAdvancedWatch -> {
                mBinding.tvStateCamera.visibility = View.GONE
                mBinding.tvStateBloodOxygen.visibility = View.VISIBLE
                mBinding.tvStateStress.visibility = View.VISIBLE
                mBinding.tvStateSos.visibility = View.VISIBLE
                mBinding.tvStateCaller.visibility = View.VISIBLE
                mBinding.tvStateWorldClock.visibility = View.VISIBLE
                mBinding.tvStateQuickReply.visibility = View.VISIBLE
                mBinding.tvStateMusicControl.visibility = View.VISIBLE
                mBinding.tvStateSportType.visibility = View.GONE
                mBinding.tvStateDrinkingClock.visibility = View.GONE
                mBinding.tvStateCalendar.visibility = View.GONE
            }
            watchManager.device.isBasicModel -> {
                mBinding.tvStateCamera.visibility = View.VISIBLE
                mBinding.tvStateBloodOxygen.visibility = View.GONE
                mBinding.tvStateStress.visibility = View.GONE
                mBinding.tvStateSos.visibility = View.GONE
                mBinding.tvStateWorldClock.visibility = View.GONE
                mBinding.tvStateQuickReply.visibility = View.GONE
                mBinding.tvStateCalendar.visibility = View.VISIBLE
                mBinding.tvStateMusicControl.visibility = View.VISIBLE
                mBinding.tvStateSportType.visibility = View.GONE
                mBinding.tvStateDrinkingClock.visibility = View.VISIBLE
                mBinding.tvStateCaller.visibility = View.GONE
                mBinding.tvStateWorldClock.visibility = View.GONE
                mBinding.tvStateQuickReply.visibility = View.GONE
            }
            watchManager.device.isSpecialModel -> {
                mBinding.tvStateCamera.visibility = View.VISIBLE
                mBinding.tvStateBloodOxygen.visibility = View.GONE
                mBinding.tvStateStress.visibility = View.GONE
                mBinding.tvStateSos.visibility = View.GONE
                mBinding.tvStateCaller.visibility = View.VISIBLE
                mBinding.tvStateWorldClock.visibility = View.GONE
                mBinding.tvStateQuickReply.visibility = View.VISIBLE
                mBinding.tvStateCalendar.visibility = View.VISIBLE
                mBinding.tvStateMusicControl.visibility = View.VISIBLE
                mBinding.tvStateSportType.visibility = View.VISIBLE
                mBinding.tvStateDrinkingClock.visibility = View.VISIBLE
            }
            else -> {
                mBinding.tvStateBloodOxygen.visibility = View.GONE
                mBinding.tvStateCaller.visibility = View.GONE
                mBinding.tvStateSportType.visibility = View.GONE
                mBinding.tvStateDrinkingClock.visibility = View.VISIBLE
                mBinding.tvStateCalendar.visibility = View.VISIBLE
                mBinding.tvStateCamera.visibility = View.VISIBLE
                mBinding.tvStateSos.visibility = View.GONE
                mBinding.tvStateStress.visibility = View.GONE
                mBinding.tvStateQuickReply.visibility = View.GONE
                mBinding.tvStateWorldClock.visibility = View.GONE
            }
        }
    }

    /**
     * Listens for account events from MainViewModel. Each event carries a keyed collection, and
     * the loop keeps only the key at the last index, so an event holding a lower key and
     * GET_SERVER_DATA_SUCCESS at the end resolves to success. An empty event leaves -1, which
     * matches no branch.
     */
    private fun registerZteAccountDataEvent() {
        Logs.d(tag, "registerZteAccountDataEvent()")
        mMainViewModel.zteAccountEvent().observeEvent(this) {
            Logs.d(
                tag,
                "zteAccountAuthEvent().onChanged --->"
            )
            var eventTypes = -1
            for (i in 0 until it.size()) {
                eventTypes = it.keyAt(i)
            }
            Logs.d(tag, " AccountAuthViewModelEvent type : $eventTypes")
            // Only a successful server fetch triggers a refresh; every other event type is just
            // logged.
            when (eventTypes) {
                MainViewModel.GET_SERVER_DATA_SUCCESS -> onVisibilityChanged(false)
            }
        }
    }

    /**
     * Order matters here. The binding must exist before launchers, views and listeners use it, and
     * initViews must run before observeWatchState and setClickListeners because those dereference
     * deviceImage, reconnectButton and the other looked-up views. registerForActivityResult is
     * called here, before the fragment reaches STARTED, which the AndroidX result API requires.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding = FragmentWatchBinding.bind(view)
        registerActivityLaunchers()
        initViews()
        observeWatchState()
        setClickListeners()
        // When the view model says there is no device to show, the add-device stub is inflated;
        // otherwise the add-device button inside the home layout is made visible.
        if (mMainViewModel?.showsAddDeviceView(watchManager) == true) {
            showAddDeviceView(view)
        } else {
            addDeviceButton!!.visibility = View.VISIBLE
        }

        if (watchManager.device.isAdvancedWatch) {
            mBinding.ivDialPlateMore.visibility = View.VISIBLE
        } else {
            mBinding.ivDialPlateMore.visibility = View.GONE
        }

        // Observes whether a newer firmware package exists, tied to the view lifecycle so it stops
        // when the view is destroyed. A true value with a bound watch shows the red point and, the
        // first time a given watchManager.version is seen, the upgrade prompt; any other value
        // hides the red point. Example: two true values for the same version give two red-point
        // shows but only one dialog.
        ZdmUpdateResultUtil.hasNewFotaPackage().observe(viewLifecycleOwner,
            object : WatchManager.RaiseHandListener<Boolean?>() {
                override fun onChanged(value: Boolean?) {
                    super.onChanged(value)
                    val watch = watchManager.device
                    Log.i(tag, "hasNewFotaPackage watch===> ${watch?.isBound.toString()}")
                    Log.i(tag, "hasNewFotaPackage===> $value")
                    if (value == true && watch != null && watch.isBound) {
                        showRedPoint()
                        if (shownVersions.contains(watchManager.version)) {
                            Log.i(tag, "已经提示过固件版本不再提示 ${watchManager.version}")
                        } else {
                            shownVersions.add(watchManager.version)
                            showUpgradeTip()
                        }
                    } else {
                        Log.i(tag, "无新版本 ${watchManager.version}")
                        hideRedPoint()
                    }
                }
            })
    }

    /**
     * Wires every device observer. The state observer rebuilds the card on each change: it sets
     * the name and picture, then picks a layout. Online with no watch id and no bound watches
     * shows only the home layout and returns early. Online otherwise shows the card and functions.
     * Offline and paired shows them with the name. Offline, unpaired and bound also sets the
     * connected status, clears the red point, starts the bound-device service request and
     * refreshes dial plates.
     */
    private fun observeWatchState() {
        watchManager.device.observeState(this,
            object : WatchManager.RaiseHandListener<Boolean>() {
                override fun onChanged(value: Boolean) {
                    super.onChanged(value)
                    val device = watchManager.device
                    Logs.i(tag, "isBound====》" + device.isBound + " " + value)

                    val hasWatchName = !TextUtils.isEmpty(device.watchId)
                    deviceNameText?.apply {
                        text = device.name
                    }

                    when {
                        // The picture is chosen by first match: advanced watches win over the name
                        // checks in ToastUtils, and any unmatched name falls back to the default
                        // image.
                        device.isAdvancedWatch -> deviceImage!!.setImageResource(R.drawable.ic_watch_advanced)
                        ToastUtils.isWatchA(device.name) -> deviceImage!!.setImageResource(R.drawable.ic_watch_a)
                        ToastUtils.isWatchB(device.name) -> deviceImage!!.setImageResource(R.drawable.ic_watch_b)
                        else -> deviceImage!!.setImageResource(R.drawable.ic_watch_default)
                    }
                    val boundWatches = watchManager.boundWatches.value
                    if (device.isOnline) {
                        // The home-only layout needs both an empty watch id and an empty bound
                        // list; if either one is present, the code falls through to the device
                        // card.
                        if (!hasWatchName && boundWatches!!.size <= 0) {
                            mBinding.llHome.visibility = View.VISIBLE
                            mBinding.llMDeviceInfo.visibility = View.GONE
                            mBinding.llMFunctionList.visibility = View.GONE
                            return
                        }
                        mBinding.llHome.visibility = View.GONE
                        mBinding.llMDeviceInfo.visibility = View.VISIBLE
                        mBinding.llMFunctionList.visibility = View.VISIBLE
                        getUpgradeLabel()?.visibility = View.GONE
                        statusText?.text = SportsApplication.instance.getText(
                            SocketUtils.ConnectStatus.STATE_DISCONNECT.summary()
                        )
                    } else {
                        // An offline device that is neither paired nor bound matches no branch
                        // here, so the containers keep whatever visibility they already had.
                        if (device.isPaired) {
                            getUpgradeLabel()?.visibility = View.GONE
                            mBinding.llHome.visibility = View.GONE
                            mBinding.llMDeviceInfo.visibility = View.VISIBLE
                            mBinding.llMFunctionList.visibility = View.VISIBLE
                            deviceNameText?.text = device.name
                        } else {
                            if (device.isBound) {
                                getUpgradeLabel()?.visibility = View.VISIBLE
                                mBinding.llHome.visibility = View.GONE
                                mBinding.llMDeviceInfo.visibility = View.VISIBLE
                                mBinding.llMFunctionList.visibility = View.VISIBLE
                                statusText?.text = SportsApplication.instance.getText(
                                    SocketUtils.ConnectStatus.STATE_CONNECTED.summary()
                                )
                                deviceNameText?.text = device.name
                                hideRedPoint()
                                Logs.i(
                                    tag,
                                    "ZdmServiceCaller startServiceFor device is Connect"
                                )
                                ZdmServiceCaller.getInstance(context)
                                    .startServiceFor("com.talletia.zdm.REQUEST_DEVICE_BOUND")
                                if (dialPlateViewModel != null) {
                                    dialPlateViewModel!!.refresh()
                                }
                            }
                        }
                    }
                }
            })
        // The bound count feeds updateDeviceCount, which turns sentinel values into the label text
        // under the card.
        watchManager.observeBoundCount(this) { integer: Int? ->
            updateDeviceCount(
                integer
            )
        }

        observeBoundWatches()

        observeBattery()

        observeReconnectButton()
    }

    /**
     * Maps the count to a label. -2 gives the failure string, 0 the none string, and a positive
     * count the formatted string, so 3 becomes format_device_count with "3". -1 and any other
     * negative value give an empty string, and a null count leaves the label untouched. The text
     * goes into redPointText, the same view getUpgradeLabel returns.
     */
    private fun updateDeviceCount(integer: Int?) {
        if (integer != null) {
            val string: String = if (-2 == integer) {
                SportsApplication.instance.getString(R.string.device_count_failed)
            } else if (integer != -1) {
                if (integer == 0) {
                    SportsApplication.instance.getString(R.string.device_count_none)
                } else if (integer > 0) {
                    SportsApplication.instance.getString(R.string.format_device_count, integer.toString())
                } else {
                    ""
                }
            } else {
                ""
            }
            redPointText?.text = string
        }
    }

    /**
     * Tile ids and handler names do not always match: tvStateFrequentContacts opens heart-beat
     * detection, tvStateHeartBeat opens call notifications and tvStateBattery opens device
     * management. Follow the handler, not the id, to see what a tile does.
     */
    private fun setClickListeners() {
        mBinding.tvStateBattery.setOnClickListener { onDeviceManagementClick(it) }
        mBinding.tvStateFrequentContacts.setOnClickListener { onHeartBeatClick(it) }
        mBinding.tvStateBloodOxygen.setOnClickListener { onBloodOxygenClick(it) }
        mBinding.tvStateSedentary.setOnClickListener { onSedentaryClick(it) }
        mBinding.tvStateStress.setOnClickListener { onStressClick(it)}
        mBinding.tvStateCaller.setOnClickListener { onContactsClick(it) }
        mBinding.tvStateAlarmClock.setOnClickListener { onAlarmClick(it) }
        mBinding.tvStateWorldClock.setOnClickListener { onWorldClockClick(it) }
        mBinding.tvStateHeartBeat.setOnClickListener { onCallNotifyClick(it) }
        mBinding.tvStateCamera.setOnClickListener { onCameraClick(it) }
        mBinding.tvStateAppNotice.setOnClickListener { onAppNotificationClick(it) }
        mBinding.tvStateFindWatch.setOnClickListener { onFindWatchClick(it) }
        mBinding.tvStateQuickReply.setOnClickListener { onQuickReplyClick(it)}
        mBinding.ivDialPlateMore.setOnClickListener { onMoreDialClick(it) }
        mBinding.rlDialMore.setOnClickListener { onMoreDialPlateClick(it) }
        mBinding.tvStateSos.setOnClickListener { onSosClick(it) }
        reconnectButton?.setOnClickListener { onPermissionClick(it) }
        mBinding.tvStateWatchSetting.setOnClickListener { onWatchSettingClick(it) }
        mBinding.tvStateAboutWatch.setOnClickListener { onAboutWatchClick(it) }
        mBinding.tvStateWatchUpgrade.setOnClickListener { onUpgradeClick(it) }
        mBinding.tvStateDrinkingClock.setOnClickListener { onDrinkingClick(it) }
        mBinding.tvStateSportType.setOnClickListener { onSportTypeClick(it) }
        mBinding.tvStateCalendar.setOnClickListener { onCalendarClick(it) }
        mBinding.tvStateMusicControl.setOnClickListener { onMusicClick(it) }
        mBinding.tvStateWeather.setOnClickListener { onWeatherClick(it) }
    }

    /**
     * The view is ignored; login state decides what opens, as handled in openDeviceManagement.
     */
    private fun onDeviceManagementClick(view: View?) {
        openDeviceManagement()
    }

    /**
     * Handlers of this shape refuse to open anything while the watch is connecting: they show the
     * busy toast and return. They do not check ConnectionUtil, so they open their screen even when
     * no connection exists.
     */
    private fun onHeartBeatClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
            return
        }

        openActivity(HeartBeatDetectionActivity::class.java)
    }

    private fun onBloodOxygenClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
            return
        }

        openActivity(BloodOxygenActivity::class.java)
    }

    private fun onSedentaryClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
            return
        }

        openActivity(SedentarySettingActivity::class.java)
    }

    private fun onStressClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
            return
        }

        openActivity(StressSettingActivity::class.java)
    }

    /**
     * Here the busy toast does not return, so a connecting watch gets the toast and the flow still
     * reaches the connection check. When connected, advanced watches get the Cs1061 contacts
     * screen and all others the plain contacts screen.
     */
    private fun onContactsClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
        }

        if (ConnectionUtil.isConnected()) {
            var activityClass: Class<*>
            val isAdvancedWatch = watchManager.device.isAdvancedWatch
            if (isAdvancedWatch) {
                activityClass = Cs1061FrequentContactsActivity::class.java
            } else {
                activityClass = FrequentContactsActivity::class.java
            }
            openActivity(activityClass)
        } else {
            ToastUtils.showNotConnectedToast()
        }
    }

    /**
     * Same toast-then-continue pattern as onContactsClick; only ConnectionUtil.isConnected decides
     * whether the screen opens.
     */
    private fun onCallNotifyClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
        }

        if (ConnectionUtil.isConnected()) {
            openActivity(CallNotifyActivity::class.java)
        } else {
            ToastUtils.showNotConnectedToast()
        }
    }

    private fun onAlarmClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
        }

        if (ConnectionUtil.isConnected()) {
            openActivity(AlarmClockFragment::class.java)
        } else {
            ToastUtils.showNotConnectedToast()
        }
    }

    private fun onWorldClockClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
        }

        if (ConnectionUtil.isConnected()) {
            openActivity(WorldClockActivity::class.java)
        } else {
            ToastUtils.showNotConnectedToast()
        }
    }

    private fun onAppNotificationClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
        }

        if (ConnectionUtil.isConnected()) {
            openActivity(AppNotificationActivity::class.java)
        } else {
            ToastUtils.showNotConnectedToast()
        }
    }

    private fun onFindWatchClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
            return
        }

        openActivity(FindWatchActivity::class.java)
    }

    /**
     * Camera control needs both a non-connecting state and a live connection. The statistics event
     * is logged only on the path that actually opens the screen.
     */
    private fun onCameraClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
            return
        }

        if (ConnectionUtil.isConnected()) {
            StatLogger.log("click KEY_CAMERA_CONTROL.")
            openCameraControl()
        } else {
            ToastUtils.showNotConnectedToast()
        }
    }

    private fun onQuickReplyClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
            return
        }

        openActivity(QuickReplyActivity::class.java)
    }

    private fun onSportTypeClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
            return
        }

        if (ConnectionUtil.isConnected()) {
            openSportType()
        } else {
            ToastUtils.showNotConnectedToast()
        }
    }

    /**
     * The drinking, calendar, music and weather handlers open their screens with no busy or
     * connection check.
     */
    private fun onDrinkingClick(view: View?) {
        openActivity(DrinkingReminderActivity::class.java)
    }

    private fun onCalendarClick(view: View?) {
        openActivity(CalendarNotificationActivity::class.java)
    }

    private fun onMusicClick(view: View?) {
        openActivity(MusicControlActivity::class.java)
    }

    private fun onWeatherClick(view: View?) {
        openActivity(WeatherActivity::class.java)
    }

    private fun onSosClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
            return
        }

        openActivity(SosActivity::class.java)
    }

    private fun onWatchSettingClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
            return
        }

        openActivity(WatchSettingActivity::class.java)
    }

    private fun onAboutWatchClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
            return
        }

        openActivity(AboutWatchActivity::class.java)
    }

    /**
     * Firmware upgrade goes through checkUpgrade, which does its own busy check.
     */
    private fun onUpgradeClick(view: View?) {
        checkUpgrade()
    }

    /**
     * The confirm button of this dialog runs onResetConfirm.
     */
    private fun onMoreDialClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
            return
        }

        showMoreDialog()
    }

    private fun onMoreDialPlateClick(view: View?) {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
            return
        }

        openActivity(MoreDialPlateActivity::class.java)
    }

    /**
     * The reconnect button starts the chain in requestBluetoothPermission: permissions first, then
     * the Bluetooth-enabled check, then the connection.
     */
    private fun onPermissionClick(view: View?) {
        requestBluetoothPermission()
    }

    /**
     * Looks up card views by id inside the two binding containers. The casts assume llHome is a
     * ConstraintLayout and llMDeviceInfo a RelativeLayout; a different root type throws
     * ClassCastException. Ends by setting up the dial-plate grid.
     */
    private fun initViews() {
        connectedLayout = mBinding.llHome
        addDeviceButton = (connectedLayout as ConstraintLayout).findViewById(R.id.clock)
        addDeviceButton!!.setOnClickListener { onAddDeviceButtonClick(it) }
        infoLayout = mBinding.llMDeviceInfo
        statusText = (infoLayout as RelativeLayout).findViewById(R.id.mDeviceName)
        deviceNameText = (infoLayout as RelativeLayout).findViewById(R.id.bodyDeviceName)
        deviceImage = (infoLayout as RelativeLayout).findViewById(R.id.iv_device)
        redPointText = (infoLayout as RelativeLayout).findViewById(R.id.v_need_update)
        batteryText = (infoLayout as RelativeLayout).findViewById(R.id.battery_level)
        reconnectButton = (infoLayout as RelativeLayout).findViewById(R.id.btn_reconnect)

        initDialPlates()
    }

    /**
     * The home add-device button goes through the location-permission flow. The inflated stub's
     * root uses onAddDeviceClick instead.
     */
    private fun onAddDeviceButtonClick(view: View) {
        requestLocationPermission()
    }

    private fun observeBattery() { // Get battery data
        // Each battery string from the device is inserted into format_device_battery as given,
        // without parsing.
        watchManager.device.observeBattery(this, object : WatchManager.RaiseHandListener<String>() {
            override fun onChanged(value: String) {
                super.onChanged(value)
                Logs.i(tag, "observeBattery onChanged $value")
                batteryText?.text = SportsApplication.instance.getString(R.string.format_device_battery, value)
            }
        })
    }

    private fun observeBoundWatches() {
        watchManager.observeBoundWatches(
            this
        ) { watches -> updateBoundCount(watches) }
    }

    /**
     * Stores the local watch count, then adds the separately stored scale count to get the total.
     * Example: 2 watches and a stored scale count of 1 save 2 under bonded_device_number_local and
     * show 3. A null map changes nothing, including the stored value.
     */
    private fun updateBoundCount(watches: Map<*, *>?) {
        Log.d(tag, "observeBindWatches: ")
        if (watches != null) {
            val numOfDevices = watches.size
            Logs.d(tag, "watch numOfDevices = $numOfDevices")
            PrefsUtils.putInt(
                "bonded_device_number_local",
                numOfDevices
            )
            val boundCount =
                PrefsUtils.getInt("bonded_device_number_for_scale", 0) + numOfDevices
            mBinding.tvDeviceCount.text = resources.getString(R.string.fme_xxx_devices, boundCount)
        }
    }

    private fun observeReconnectButton() { // Determine whether to display the reconnection button
        val mainViewModel = mMainViewModel
        if (mainViewModel != null) {
            mainViewModel.showReconnectButton()
                .observe(this,
                    object : WatchManager.RaiseHandListener<Boolean?>() {
                        // Only an explicit TRUE shows the button; false and null both hide it.
                        override fun onChanged(value: Boolean?) {
                            super.onChanged(value)
                            Logs.i(tag, "observeShowReconnectBtn onChanged $value")
                            reconnectButton!!.visibility =
                                if (java.lang.Boolean.TRUE == value) View.VISIBLE else View.GONE
                        }
                    })
        }
    }

    /**
     * A busy watch gets the toast. When ToastUtils.canCheckUpgrade allows it, the server is asked
     * whether an upgrade exists and the answer goes to handleUpgradeResult; otherwise the upgrade
     * screen opens directly with no server check.
     */
    private fun checkUpgrade() {
        if (watchManager.device.isConnecting()) {
            ToastUtils.showBusyToast()
            return
        }
        if (ToastUtils.canCheckUpgrade()) {
            val request = CityRequest(AppConfig.appContext())
            request.request(
                AppConfig.canUpgradeUrl(),
                "",
                object : CityRequestCallback {
                    override fun onFailure(code: Int, error: String) {
                        Logs.i(
                            tag,
                            "Get CanUpgrade Failure:code=$code,error:$error"
                        )
                        handleUpgradeResult(false, true)
                    }

                    override fun onSuccess(result: String) {
                        Logs.i(tag, "Get CanUpgrade result:$result")
                        try {
                            val upgradeResponse = Gson().fromJson(
                                result,
                                CanUpgradeResponse::class.java
                            )
                            // Only code 200 uses the response's upgrade flag. Code 491 also clears
                            // the device binding before the failure message, and any other code
                            // just reports failure.
                            if (upgradeResponse.code == 200) {
                                handleUpgradeResult(upgradeResponse.isCanUpgrade, false)
                            } else {
                                if (upgradeResponse.code == 491) {
                                    DeviceRequestHelper.getInstance().clearBinding(null)
                                }
                                handleUpgradeResult(false, true)
                            }
                        } catch (e: Exception) {
                            // A body Gson cannot parse, or an empty body that parses to null and
                            // then throws on .code, is caught here and reported as a failed
                            // request.
                            Logs.e(
                                tag,
                                "getCanUpgrade parse data exception:" + e.message
                            )
                            handleUpgradeResult(false, true)
                        }
                    }
                })
        } else {
            openUpgradeActivity()
        }
    }

    /**
     * Touching outside does not close the dialog, so the user must pick a button. Update dismisses
     * the dialog and reruns checkUpgrade; cancel only dismisses.
     */
    private fun promptUpgrade() {
        MiDialog.MiDialogBuilder(context).setTitle(R.string.fwu_update_new_fw_check)
            .setPositiveButton(
                R.string.fwu_update_now
            ) { dialog: DialogInterface, which: Int ->
                showUpgradeDialog(
                    dialog,
                    which
                )
            }.setNegativeButton(R.string.fwu_cancel) { dialog: DialogInterface, which: Int ->
                onDismissDialog(
                    dialog,
                    which
                )
            }.create().apply {
                this.setCanceledOnTouchOutside(false)
                this.show()
            }
    }

    /**
     * canUpgrade true opens the upgrade screen whatever the failure flag says. False with
     * requestFailed shows the request-failure message, and false without it shows the
     * already-latest message.
     */
    private fun handleUpgradeResult(
        canUpgrade: Boolean,
        requestFailed: Boolean
    ) {
        if (canUpgrade) {
            openUpgradeActivity()
        } else if (requestFailed) {
            showMessage(R.string.fwu_request_fail)
        } else {
            showMessage(R.string.fwu_is_latest_fw_version)
        }
    }

    private fun showUpgradeDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        checkUpgrade()
    }

    /**
     * On API levels above R, that is 31 and up, the Bluetooth permission group is required; below
     * that, location. If any are denied, the code asks through PermissionRequester and falls back
     * to the system launcher when that reports denial. When nothing is denied, it goes straight to
     * checkBluetoothAndConnect.
     */
    private fun requestBluetoothPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (!PermissionHelper.getDenied(context, PermissionHelper.BLUETOOTH)
                    .isNullOrEmpty()
            ) {
                context?.let {
                    PermissionRequester.request(
                        it,
                        PermissionHelper.BLUETOOTH,
                        object : PermissionCallback {
                            override fun onGranted() {
                                // all permissions granted
                            }

                            override fun onDenied() {
                                permissionLauncher?.launch(PermissionHelper.BLUETOOTH)
                            }
                        }
                    )
                }
            } else {
                checkBluetoothAndConnect()
            }
        } else {
            if (!PermissionHelper.getDenied(context, PermissionHelper.LOCATION).isNullOrEmpty()) {
                context?.let {
                    PermissionRequester.request(
                        it,
                        PermissionHelper.LOCATION,
                        object : PermissionCallback {
                            override fun onGranted() {
                                // all permissions granted
                            }

                            override fun onDenied() {
                                locationLauncher?.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                            }
                        }
                    )
                }
            } else {
                checkBluetoothAndConnect()
            }
        }
    }

    /**
     * Connects only when Bluetooth is on; otherwise it asks to enable it. The enable-result
     * callback only logs a refusal and does not call connectWatch.
     */
    private fun checkBluetoothAndConnect() {
        if (ToastUtils.isBluetoothEnabled()) {
            connectWatch()
        } else {
            enableBluetooth()
        }
    }

    private fun connectWatch() {
        WatchManager.get().connect()
    }

    /**
     * Registers all three launchers. The multiple-permission result counts as success only if
     * every entry is granted; a single denial shows the Bluetooth denied notice.
     */
    private fun registerActivityLaunchers() {
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            var allGranted = true
            for ((key, value) in result) {
                if (!value) {
                    Logs.i(tag, "$key no granted!")
                    allGranted = false
                }
            }
            if (allGranted) {
                checkBluetoothAndConnect()
            } else {
                PermissionHelper.showDenied(activity, PermissionHelper.BLUETOOTH)
            }
        }
        // Only a non-OK result is logged; no action follows in either case.
        bluetoothLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                val resultCode = result.resultCode
                if (resultCode != Activity.RESULT_OK) {
                    Logs.e(tag, "Bluetooth no enable")
                }
            }
        locationLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) {
                // The callback's granted flag is not used. The denied location list is read again,
                // so success means every location permission is now held, after which the
                // add-device flow starts.
                val denied = PermissionHelper.getDenied(activity, PermissionHelper.LOCATION)
                if (denied.size == 0) {
                    mMainViewModel?.showAddDevice(this)
                } else {
                    Logs.d(tag, "permissionturndown flow...")
                    PermissionHelper.showDenied(activity, denied.toTypedArray())
                }
            }
    }

    /**
     * Entry point for adding a device. Users abroad who have not finished the guide see it first.
     * Logged-in users with missing location permissions are asked for them, and with none missing
     * the view model's location flow starts. Logged-out users are sent to login, and a detached
     * fragment returns at once.
     */
    fun requestLocationPermission() {
        val activity = activity ?: return
        if (ToastUtils.isAbroad() && !PrefsUtils.getBoolean("abroad_guide_setted", false)) {
            PermissionHelper.showAbroadGuide(activity)
        } else {
            mMainViewModel?.apply {
                if (isLoggedIn()) {
                    val denied = checkLocationPermission(activity)
                    if (denied.isNotEmpty()) {
                        PermissionRequester.request(
                            activity,
                            arrayOf(*PermissionHelper.LOCATION),
                            object : PermissionCallback {
                                override fun onGranted() {
                                }

                                override fun onDenied() {
                                    locationLauncher?.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                                }
                            }
                        )
                    } else {
                        onLocationRequest(this@WatchFragment)
                    }
                } else if (this@WatchFragment.activity != null) {
                    login(this@WatchFragment.activity)
                }
            }
        }
    }

    override fun refreshView() {
        onVisibilityChanged(false)
    }

    private fun onCancelDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onResetConfirm(dialog: DialogInterface, which: Int) {
        // The reset command runs off the main thread through TaskScheduler with argument 0; this
        // handler does not dismiss the dialog itself.
        TaskScheduler.runOnBackground { WatchCommands.resetBloodOxygen(0) }
    }

    private fun onDismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Launches the system enable-Bluetooth request only when WatchManager reports isBluetoothOn;
     * otherwise it only logs.
     */
    private fun enableBluetooth() {
        if (WatchManager.get().isBluetoothOn) {
            bluetoothLauncher?.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        } else {
            Logs.i(tag, "can't use bluetooth. ")
        }
    }

    /**
     * With no stored scale count, the button, card and function list are hidden, even when view is
     * null. The ViewStub is inflated at most once and the result cached in addDeviceLayout,
     * because an inflated stub leaves the hierarchy and cannot be found or inflated again. The
     * window background changes only while MainViewModel reports this fragment as current.
     */
    private fun showAddDeviceView(view: View?) {
        Logs.d(tag, "showAddDeviceView()")
        if (PrefsUtils.getInt("bonded_device_number_for_scale", 0) == 0) {
            addDeviceButton!!.visibility = View.GONE
            mBinding.llMDeviceInfo.visibility = View.GONE
            mBinding.llMFunctionList.visibility = View.GONE
        }
        if (view != null) {
            mMainViewModel.setAddDeviceVisible(activity, false)
            if (addDeviceLayout == null) {
                val addDeviceBackground = view.findViewById<View>(R.id.vs_add_device) as ViewStub
                addDeviceLayout =
                    addDeviceBackground.inflate()
                addDeviceLayout!!.findViewById<View>(R.id.root_layout)
                    .setOnClickListener { v: View ->
                        onAddDeviceClick(
                            v
                        )
                    }
            }
            if (addDeviceLayout != null) {
                addDeviceLayout!!.visibility = View.VISIBLE
                if (mMainViewModel.current is WatchFragment) {
                    activity!!.window.decorView.setBackgroundResource(R.color.my_device)
                }
            }
        }
    }

    /**
     * Uses the same abroad-guide gate as requestLocationPermission, but skips the login and
     * permission checks and opens the add-device flow directly.
     */
    private fun onAddDeviceClick(view: View) {
        val activity = activity ?: return
        if (ToastUtils.isAbroad() && !PrefsUtils.getBoolean("abroad_guide_setted", false)) {
            PermissionHelper.showAbroadGuide(activity)
        } else {
            mMainViewModel?.showAddDevice(this)
        }
    }

    private fun openActivity(activityClass: Class<*>) {
        val intent = Intent(activity, activityClass)
        startActivity(intent)
    }

    private fun openSportType() {
        val intent = Intent(activity, SportTypeActivity::class.java)
        startActivity(intent)
    }

    /**
     * API 30 (R) and later use the R camera screen, earlier levels the pre-R one. This boundary is
     * inclusive, while requestBluetoothPermission uses strictly above R.
     */
    private fun openCameraControl() {
        val intent = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                Intent(activity, CameraControlActivity_R::class.java)
            }
            else -> {
                Intent(activity, CameraControlActivity_PreR::class.java)
            }
        }
        startActivity(intent)
    }

    /**
     * Started through the activity with AppConst.REQUEST_MANAGE_DEVICE so the result is routed
     * back to this fragment. Logged-out users are sent to login.
     */
    private fun openDeviceManagement() {
        val mainViewModel = mMainViewModel
        if (mainViewModel != null && mainViewModel.isLoggedIn()) {
            if (activity != null) {
                activity!!.startActivityFromFragment(
                    this,
                    Intent(context, DeviceManagementActivity::class.java),
                    AppConst.REQUEST_MANAGE_DEVICE
                )
            }
        } else {
            mMainViewModel?.login(activity)
        }
    }

    fun openUpgradeActivity() {
        // The not-connected toast appears only when there is neither a connection nor OTA
        // availability; either one is enough to open the upgrade screen.
        if (!ConnectionUtil.isConnected() && !ConnectionUtil.isOtaAvailable()) {
            ToastUtils.showNotConnectedToast()
        } else {
            val intent = Intent(activity, com.talletia.zdm.zdmforapp.MainActivity::class.java)
            intent.setPackage(activity!!.packageName)
            // Started as a new task and restricted by setPackage to this app's package.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    private fun initDialPlates() {
        // The view model is scoped to this fragment and built with a plain NewInstanceFactory, so
        // it survives configuration changes along with the fragment.
        dialPlateViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[DialPlateViewModel::class.java]
        dialPlateAdapter = context?.let { DialPlateAdapter(it) }

        mBinding.rvDialPlate.adapter = dialPlateAdapter
        val context = context
        val layoutManager = GridLayoutManager(context, 3)
        mBinding.rvDialPlate.layoutManager = layoutManager

        // The grid has three columns, and the observer submits at most three presets. Five presets
        // submit the first three, two presets are submitted as they are, and a null list is
        // ignored.
        dialPlateViewModel!!.dialPlates().observe(this@WatchFragment) { plates: List<DialPlatePreset>? ->
            if (null != plates) {
                Log.d(tag, "DialPlateLiveData onChanged: ${plates.size}")
                val newPlates = arrayListOf<DialPlatePreset?>()
                if (plates.size > 3) {
                    for (i in 0 until 3) {
                        newPlates.add(plates[i])
                    }
                    dialPlateAdapter?.submit(newPlates)
                } else {
                    dialPlateAdapter?.submit(plates)
                }
            }
        }
    }

    /**
     * Callable from any thread: the change is posted through runOnUiThread, and nothing happens
     * while the fragment is detached. hideRedPoint and showUpgradeTip follow the same pattern.
     */
    fun showRedPoint() {
        Logs.d(tag, "showRedPoint ${watchManager.version}")
        activity?.run {
            runOnUiThread {
                showRedPointView()
            }
        }
    }

    private fun showRedPointView() {
        mBinding.vNeedUpdate.visibility = View.VISIBLE
    }

    fun hideRedPoint() {
        Logs.d(tag, "hidenRedPoint ${watchManager.version}")
        activity?.run {
            runOnUiThread {
                hideRedPointView()
            }
        }
    }

    private fun hideRedPointView() {
        mBinding.vNeedUpdate.visibility = View.GONE
    }

    fun showUpgradeTip() {
        activity?.run {
            runOnUiThread {
                promptUpgrade()
            }
        }
    }

    /**
     * Posts to the main handler so the dialog is created on the main thread, whichever thread the
     * request callback runs on.
     */
    private fun showMessage(messageResId: Int) {
        TaskScheduler.getMainHandler().post {
            showMessageDialog(messageResId)
        }
    }

    private fun showMessageDialog(messageResId: Int) {
        val messageDialogBuilder = MiDialog.MiDialogBuilder(context)
        messageDialogBuilder.setTitle(R.string.alarm)
        messageDialogBuilder.setMessage(messageResId)
        messageDialogBuilder.setPositiveButton(R.string.ok, null)
        messageDialogBuilder.show()
    }

    /**
     * Restores the device-card state: it shows the add-device button, sets the view model's
     * add-device flag to true, hides the inflated stub if it exists and asks the view model to
     * refresh device state.
     */
    private fun resetDeviceState() {
        addDeviceButton!!.visibility = View.VISIBLE
        mMainViewModel.setAddDeviceVisible(activity, true)
        addDeviceLayout?.let { it.visibility = View.GONE }
        mMainViewModel.updateDeviceState()
    }

    /**
     * Title and message use the same string. Cancel only dismisses, and confirm calls
     * onResetConfirm.
     */
    private fun showMoreDialog() {
        MiDialog.MiDialogBuilder(context)
            .setTitle(
                SportsApplication.instance.getString(R.string.i_want_replace_band)
            )
            .setMessage(
                SportsApplication.instance.getString(R.string.i_want_replace_band)
            )
            .setNegativeButton(R.string.fwu_cancel) { dialog: DialogInterface, which: Int ->
                onCancelDialog(dialog, which)
            }
            .setPositiveButton(
                R.string.ok
            ) { dialog: DialogInterface, which: Int ->
                onResetConfirm(dialog, which)
            }
            .create().show()
    }
}
