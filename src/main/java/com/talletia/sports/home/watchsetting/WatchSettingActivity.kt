/*
 * Settings screen for a connected watch. It shows and edits the light screen time, wear hand,
 * raise-hand and do-not-disturb status, and offers find-watch and find-phone actions. onCreate
 * sets the binding, then initViews fills the parallel label/value arrays, starts a background load
 * of the light screen time and chooses which setting items are visible for the device model. Work
 * that talks to the watch runs through TaskScheduler.execute, and results come back through
 * TaskRunner.post into TaskCallback subclasses, which write PrefsUtils and update the binding.
 * Those callbacks and the observers all touch binding, so it must be assigned before any of them
 * run.
 */
package com.talletia.sports.home.watchsetting

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.yc.nadalsdk.bean.DoNotDisturbInfo
import com.talletia.sports.R
import com.talletia.sports.SportsApplication
import com.talletia.sports.home.device.BaseActivity
import com.talletia.sports.home.device.RaiseHandActivity
import com.talletia.sports.utils.Logs
import com.talletia.sports.utils.taskscheduler.TaskScheduler
import com.talletia.sports.watch.WatchManager
import com.talletia.sports.watch.data.RaiseHandInfo
import com.talletia.sports.utils.PrefsUtils
import com.talletia.sports.utils.TimeUtil
import com.talletia.sports.utils.ToastUtils
import com.talletia.sports.databinding.WatchSettingBinding
import com.talletia.sports.utils.TaskCallback
import com.talletia.sports.utils.TaskRunner
import com.talletia.sports.watch.source.BloodOxygenRepository
import com.talletia.sports.utils.ConnectionUtil
import java.util.Locale

class WatchSettingActivity : BaseActivity(), View.OnClickListener {
    private val lightScreenTimeLabelKey = "light_screen_time_label"

    /**
     * Preference key read and written by loadLightScreenTime, saveLightScreenTime and
     * WearHandLoadCallback.
     */
    val lightScreenTimeValueKey = "light_screen_time_value"
    lateinit var binding: WatchSettingBinding
    private val raiseStartKey = "preference_raise_start"
    /**
     * These three keys are filled by DndInfoCallback: start and end as "H:MM" text, and status as
     * 1, 0 or -1.
     */
    val dmdModelStartTimeKey = "key_dmd_model_start_time"
    val dmdModelEndTimeKey = "key_dmd_model_status_end_time"
    val dmdModelStatusKey = "key_dmd_model_status"
    /**
     * Index into modeNames and modeValues that the light screen time dialog preselects;
     * WearHandLoadCallback and the dialog's item handler update it.
     */
    var selectedIndex = 0

    /**
     * modeNames and modeValues are parallel arrays: an entry in one belongs to the entry at the
     * same index in the other.
     */
    var modeNames: Array<String> = arrayOf()
        private set

    var modeValues: Array<String> = arrayOf()
        private set

    private var handNames: Array<String> = arrayOf()

    private var handValues: Array<String> = arrayOf()

    /**
     * Holds an index into handNames and handValues as a string, not the stored hand value itself;
     * the dialog parses it with toInt.
     */
    private var selectedHand = "0"

    private val watchManager: WatchManager = WatchManager.get()

    /**
     * The observer is tied to this activity's lifecycle, and every update is mirrored into
     * preferences and the raise-hand label.
     */
    private fun observeRaiseHandInfo() {
        watchManager.getRaiseHandInfo().observe(
            this,
            object : WatchManager.RaiseHandListener<RaiseHandInfo?>() {
                override fun onChanged(raiseHandInfo: RaiseHandInfo?) {
                    super.onChanged(raiseHandInfo)
                    Logs.info("WatchingSetting", "screenAutoLightSwitch onChanged " + raiseHandInfo)
                    // A null info stores false, the same as any status other than 1.
                    PrefsUtils.putBoolean(
                        "preference_raise_hand_switch",
                        raiseHandInfo != null && raiseHandInfo.status == 1
                    )
                    val startHour = raiseHandInfo?.startHour
                    val startMinute = raiseHandInfo?.startMinute
                    val stopHour = raiseHandInfo?.stopHour
                    val stopMinute = raiseHandInfo?.stopMinute
                    // Times are written only when all four fields are present; otherwise the
                    // previously stored times stay.
                    if (startHour != null && startMinute != null && stopHour != null && stopMinute != null) {
                        PrefsUtils.putString(raiseStartKey, TimeUtil.formatTime(startHour, startMinute))
                        PrefsUtils.putString(
                            "preference_raise_end",
                            TimeUtil.formatTime(stopHour, stopMinute)
                        )
                    }
                    binding.raiseHandStatus.text =
                        resources.getString(if (raiseHandInfo?.status == 1) R.string.raise_hand_on else R.string.raise_hand_off)
                }
            }
        )
    }

    /**
     * Carries the DoNotDisturbInfo fetched in refreshDndInfo; doneWork ignores its result argument
     * and uses only the captured info.
     */
    private class DndInfoCallback(
        private val info: DoNotDisturbInfo,
        private val activity: WatchSettingActivity,
    ) : TaskCallback<Any?>() {
        override fun doneWork(result: Any?) {
            // 1 = all day, 0 = timed, -1 = off
            val status = when {
                info.allDayEnable -> 1
                info.timingEnable -> 0
                else -> -1
            }
            Log.d("TAG", "doneWork: $status")
            PrefsUtils.putInt(activity.dmdModelStatusKey, status)

            activity.binding.dndStatus.text =
                activity.getString(
                    when (status) {
                        1 -> R.string.dnd_all_day
                        0 -> R.string.dnd_timing
                        else -> R.string.dnd_off
                    }
                )

            // Locale.ROOT keeps ASCII digits whatever the device locale; for example, hour 7 and
            // minute 5 give "7:05".
            val startTime = String.format(Locale.ROOT, "%d:%02d", info.fromTimeHour, info.fromTimeMinute)
            PrefsUtils.putString(
                activity.dmdModelStartTimeKey,
                startTime
            )

            val endTime = String.format(Locale.ROOT, "%d:%02d", info.toTimeHour, info.toTimeMinute)
            PrefsUtils.putString(
                activity.dmdModelEndTimeKey,
                endTime
            )
        }
    }

    /**
     * Every item shares this activity as its listener, and onClick tells them apart by view id.
     */
    private fun bindClickListeners() {
        binding.mainItem.setOnClickListener(this)
        binding.fullModelFirstItem.setOnClickListener(this)
        binding.fullModelSecondItem.setOnClickListener(this)
        binding.fullModelThirdItem.setOnClickListener(this)
        binding.commonItem.setOnClickListener(this)
        binding.basicModelItem.setOnClickListener(this)
    }

    private fun initViews() {
        modeNames = resources.getStringArray(R.array.light_screen_time_labels)
        modeValues = resources.getStringArray(R.array.light_screen_time_values)
        // The arrays must be loaded before this call, because its posted callback indexes
        // modeValues and modeNames.
        loadLightScreenTime()
        handNames = resources.getStringArray(R.array.wear_hand_labels)
        handValues = resources.getStringArray(R.array.wear_hand_values)
        val savedHandValue = PrefsUtils.getString("preference_wear_hand", "0")
        // indexOf gives -1 when the stored value is not in handValues, so selectedHand can be
        // "-1".
        val handIndex = handValues.indexOf(savedHandValue)
        selectedHand = handIndex.toString()

        val settings = binding
        // Any selectedHand other than "0", including "-1", shows the second label.
        val handTextRes = if (selectedHand == "0") handNames[0] else handNames[1]
        settings.wearHandStatus.text = handTextRes
        // Which setting items are shown depends on the connected watch model
        if (watchManager.getDeviceInfo().isFullFeatured()) {
            binding.mainItem.visibility = View.VISIBLE
            binding.fullModelSecondItem.visibility = View.VISIBLE
            binding.fullModelFirstItem.visibility = View.VISIBLE
            binding.fullModelThirdItem.visibility = View.VISIBLE
            binding.basicModelItem.visibility = View.GONE
            binding.commonItem.visibility = View.VISIBLE
            return
        } else if (watchManager.getDeviceInfo().isLiteModel()) {
            binding.fullModelSecondItem.visibility = View.GONE
            binding.fullModelFirstItem.visibility = View.GONE
            binding.basicModelItem.visibility = View.GONE
            binding.fullModelThirdItem.visibility = View.GONE
            binding.mainItem.visibility = View.VISIBLE
            binding.commonItem.visibility = View.VISIBLE
        } else if (watchManager.getDeviceInfo().isLiteModelVariant()) {
            binding.fullModelSecondItem.visibility = View.GONE
            binding.fullModelFirstItem.visibility = View.GONE
            binding.basicModelItem.visibility = View.GONE
            binding.fullModelThirdItem.visibility = View.GONE
            binding.mainItem.visibility = View.VISIBLE
            binding.commonItem.visibility = View.VISIBLE
        } else {
            binding.fullModelSecondItem.visibility = View.GONE
            binding.fullModelFirstItem.visibility = View.GONE
            binding.fullModelThirdItem.visibility = View.GONE
            binding.mainItem.visibility = View.GONE
            // In the fallback branch, a limited model hides the basic and common items too, so
            // none of the six items is visible.
            if (!watchManager.getDeviceInfo().isLimitedModel()) {
                binding.basicModelItem.visibility = View.VISIBLE
                binding.commonItem.visibility = View.VISIBLE
            } else {
                binding.basicModelItem.visibility = View.GONE
                binding.commonItem.visibility = View.GONE
            }
        }
    }

    /**
     * Cancel only closes the dialog; selectedHand and the label keep their values.
     */
    private class WearDialogDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    /**
     * Reads back the light screen time that loadLightScreenTime stored and shows the matching
     * label.
     */
    private class WearHandLoadCallback(
        private val activity: WatchSettingActivity,
    ) : TaskCallback<Any?>() {
        override fun doneWork(result: Any?) {
            // "5" is used when nothing has been stored yet.
            val savedValue = PrefsUtils.getString(activity.lightScreenTimeValueKey, "5")
            activity.selectedIndex = activity.modeValues.indexOf(savedValue)
            // A stored value missing from modeValues (indexOf gives -1) falls back to the first
            // entry, so the label lookup stays in range.
            if (activity.selectedIndex == -1) {
                activity.selectedIndex = 0
            }
            activity.binding.lightScreenTime.text = activity.modeNames[activity.selectedIndex]
        }
    }

    private class ModeDialogDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    private fun openActivity(clazz: Class<*>) {
        startActivity(Intent(this, clazz))
    }

    /**
     * Fetches do-not-disturb info off the main flow and hands it to DndInfoCallback; the cast
     * needs data to be a DoNotDisturbInfo, and any other value, null included, throws inside the
     * scheduled task.
     */
    fun refreshDndInfo() {
        TaskScheduler.execute {
            TaskRunner.post(
                DndInfoCallback(
                    info = BloodOxygenRepository.instance.getDoNotDisturbInfo().data
                        as DoNotDisturbInfo,
                    activity = this,
                )
            )
        }
    }

    /**
     * Stores the value read from the watch before posting the callback, so the callback reads the
     * new value from preferences.
     */
    private fun loadLightScreenTime() {
        TaskScheduler.execute {
            val lightScreenTime =
                BloodOxygenRepository.instance
                    .getLightScreenTime()
                    .data as Int
            PrefsUtils.putString(lightScreenTimeValueKey, lightScreenTime.toString())
            TaskRunner.post(WearHandLoadCallback(this@WatchSettingActivity))
        }
    }

    /**
     * The preference changes at once, while the watch write runs later in the background; value
     * must parse as an Int or toInt throws.
     */
    private fun saveLightScreenTime(name: String, value: String) {
        PrefsUtils.putString(lightScreenTimeValueKey, value)
        TaskScheduler.execute { BloodOxygenRepository.instance.setLightScreenTime(value.toInt()) }
    }

    private fun saveWearHand(name: String, value: String) {
        // The preference is saved even when the watch is busy or disconnected; in those cases the
        // user only sees a toast and nothing is sent.
        PrefsUtils.putString("preference_wear_hand", value)
        if (watchManager.getDeviceInfo().isBusy()) {
            ToastUtils.showBusyToast()
            return
        }
        if (ConnectionUtil.isConnected()) {
            WatchManager.get().setWearHand(value)
        } else {
            ToastUtils.showDisconnectedToast()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be set before initViews, the listeners and the observer, because each of
        // them dereferences it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_watch_setting)
        initViews()
        bindClickListeners()
        observeRaiseHandInfo()
    }

    override fun onClick(v: View) {

            if (v.id == R.id.item_raise_hand) {
                this.openActivity(RaiseHandActivity::class.java)
                return
            } else if (v.id == R.id.item_dnd_model) {
                this.openActivity(DndModelActivity::class.java)
                return
            } else if (v.id == R.id.item_light_screen_time) {

                // Choosing an item updates selectedIndex and the label, closes the dialog and
                // saves the paired value from modeValues.
                val builder = AlertDialog.Builder(this)
                    .setTitle(R.string.light_screen_time_title)
                    .setSingleChoiceItems(
                        modeNames,
                        selectedIndex
                    ) { dialog, which ->
                        selectedIndex = which
                        binding.lightScreenTime.text = modeNames[which]
                        dialog?.dismiss()
                        saveLightScreenTime(modeNames[which], modeValues[which])
                    }
                    .setNegativeButton(R.string.cancel, ModeDialogDismissListener())
                val dialog = builder.create()
                dialog.window!!.setGravity(Gravity.BOTTOM)

                dialog.show()
                return
            } else if (v.id == R.id.item_find_watch) {
                if (watchManager.getDeviceInfo().isBusy()) {
                    ToastUtils.showBusyToast()
                    return
                } else {
                    // The find-watch request runs in the background while a tip shows for 2000 ms
                    // and is then hidden through the scheduler's handler.
                    TaskScheduler.execute {
                        BloodOxygenRepository.instance.startFindWatch(true)
                    }
                    binding.findWatchTip.visibility = View.VISIBLE
                    TaskScheduler.getHandler().postDelayed(
                        Runnable { binding.findWatchTip.visibility = View.GONE },
                        2000L
                    )
                    return
                }
            } else if (v.id == R.id.item_find_phone) {
                // Find phone is blocked by the same busy check as find watch.
                if (watchManager.getDeviceInfo().isBusy()) {
                    ToastUtils.showBusyToast()
                    return
                } else {
                    openActivity(FindPhoneActivity::class.java)
                    return
                }
            } else {
                // Clicks from any other view id are ignored.
                if (v.id != R.id.item_wear_hand) {
                    return
                }
                val builder =
                    AlertDialog.Builder(this)
                        .setTitle(SportsApplication.appContext.getString(R.string.wear_hand_title))
                        .setSingleChoiceItems(
                            handNames,
                            selectedHand.toInt()
                        ) { dialog, which ->
                            selectedHand = which.toString()
                            binding.wearHandStatus.text = handNames[which]
                            dialog?.dismiss()
                            // The value sent and stored comes from handValues at the chosen index,
                            // not the label.
                            saveWearHand(handNames[which], handValues[which])
                        }
                        .setNegativeButton(R.string.cancel, WearDialogDismissListener())
                val dialog = builder.create()
                dialog.window!!.setGravity(Gravity.BOTTOM)

                dialog.show()
                return
            }

    }

    /**
     * Runs on every resume, so raise-hand and do-not-disturb state are fetched again after
     * returning from the screens opened here.
     */
    override fun onResume() {
        super.onResume()
        // The request is given the same observable that observeRaiseHandInfo watches.
        WatchManager.get().requestRaiseHandInfo(WatchManager.get().getRaiseHandInfo())
        refreshDndInfo()
    }
}
