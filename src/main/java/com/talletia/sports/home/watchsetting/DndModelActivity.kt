/*
 * Lets the user pick a do-not-disturb mode and a start and end time, keeps all three in
 * preferences, and pushes the whole setting to the watch after every confirmed change.
 * loadResources reads the mode labels and values, then refreshUi fills the screen from preferences
 * and sets modeIndex. Each dialog's OK button writes one preference and calls syncDndStatus, which
 * rereads all three preferences to build a DoNotDisturbInfo and sends it through
 * BloodOxygenRepository on TaskScheduler. Cancel buttons change nothing.
 */
package com.talletia.sports.home.watchsetting

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.yc.nadalsdk.bean.DoNotDisturbInfo
import com.talletia.mifavor.widget.TimePickerZTE
import com.talletia.sports.R
import com.talletia.sports.home.device.BaseActivity
import com.talletia.sports.utils.taskscheduler.TaskScheduler
import com.talletia.sports.watch.WatchManager
import com.talletia.sports.utils.PrefsUtils
import com.talletia.sports.utils.TimeUtil
import com.talletia.sports.databinding.ActivityDndModelBinding
import com.talletia.sports.watch.source.BloodOxygenRepository
import java.util.Locale

/**
 * 勿扰模式：模式（关闭/定时/全天）与开始、结束时间设置，修改后同步到设备。
 */
class DndModelActivity : BaseActivity(), View.OnClickListener {

	private val TAG = "DndModelActivity"

	lateinit var binding: ActivityDndModelBinding

	// region 成员与生命周期
	private val watchManager: WatchManager = WatchManager.get()

	/**
	 * Preference keys shared by refreshUi, the dialogs and syncDndStatus; the status key holds an
	 * entry of modeValues, not a list position.
	 */
	private val statusKey = "key_dmd_model_status"
	private val startTimeKey = "key_dmd_model_start_time"
	private val endTimeKey = "key_dmd_model_status_end_time"

	private var modeLabels: Array<String> = emptyArray()
	/**
	 * Filled from resources in loadResources and indexed in parallel with modeLabels by modeIndex.
	 */
	private var modeValues: IntArray = IntArray(3)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = DataBindingUtil.setContentView(this, R.layout.activity_dnd_model)
		loadResources()
		setupClickListeners()
	}

	//点击事件，弹出对应的设置对话框
	private fun setupClickListeners() {
		binding.modeLayout.setOnClickListener(this)
		binding.startTimeLayout.setOnClickListener(this)
		binding.endTimeLayout.setOnClickListener(this)
	}

	override fun onClick(v: View) {
		if (v.id == R.id.modeLayout) {
			showModeDialog()
		} else if (v.id == R.id.startTimeLayout) {
			showStartTimePicker()
		} else if (v.id == R.id.endTimeLayout) {
			showEndTimePicker()
		}
	}

	// 加载勿扰模式选项列表
	private fun loadResources() {
		modeLabels = resources.getStringArray(R.array.dnd_mode_labels)
		modeValues = resources.getIntArray(R.array.dnd_mode_values)
		refreshUi()
	}

	//选择勿扰模式弹窗
	private fun showModeDialog() {
		// Starting the selection at the current mode means a dialog closed without OK leaves
		// modeIndex and the stored status as they were.
		selectedOption = modeIndex
		val builder = AlertDialog.Builder(this)
			.setTitle(R.string.dnd_mode_title)
			.setSingleChoiceItems(modeLabels, modeIndex) { _, which ->
				selectedOption = which
			}
			.setPositiveButton(R.string.ok) { _, _ ->
				binding.modeValue.text = modeLabels[selectedOption]
				modeIndex = selectedOption
				// Stores the value at the chosen position, e.g. picking the third label stores
				// modeValues[2].
				PrefsUtils.putInt(statusKey, modeValues[modeIndex])
				syncDndStatus()
			}
			.setNegativeButton(R.string.cancel) { dialog, _ -> dialog?.dismiss() }
		val dialog = builder.create()
		dialog.window!!.setGravity(Gravity.BOTTOM)
		dialog.show()
	}

	/**
	 * Position ticked in the open mode dialog; it is committed to modeIndex only on OK.
	 */
	private var selectedOption: Int = 0
	private var modeIndex = 0

	// endregion

	// region UI 与选择对话框

	/** 从本地存储取出状态与时间，更新三个 Value TextView。 */
	private fun refreshUi() {
		// -1 stands for no saved status yet and is shown as off.
		val savedStatus = PrefsUtils.getInt(statusKey, -1)
		val startTime = PrefsUtils.getString(startTimeKey, getString(R.string.default_start_time))
		val endTime = PrefsUtils.getString(endTimeKey, getString(R.string.default_end_time))

		binding.startTimeValue.text = startTime
		binding.endTimeValue.text = endTime
		binding.modeValue.text = when (savedStatus) {
			-1 -> getString(R.string.mode_off)
			0 -> getString(R.string.mode_timing)
			else -> getString(R.string.mode_all_day)
		}

		// Maps the stored value back to a list position: -1 to 0, 0 to 1, anything else to 2;
		// showModeDialog uses it as the preselected item.
		modeIndex = when (savedStatus) {
			-1 -> 0  // 关闭
			0 -> 1   // 定时
			else -> 2   // 全天
		}
	}

	/** 开始时间选择对话框 */
	private fun showStartTimePicker() {
		val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_time_picker, null)
		val timePicker = dialogView.findViewById<TimePickerZTE>(R.id.timePicker)!!
		timePicker.setIs24HourView(true)

		val dialog = AlertDialog.Builder(this)
			.setTitle(R.string.set_start_time)
			.setView(dialogView)
			.setPositiveButton(R.string.ok) { _, _ ->
				val time = String.format(
					Locale.ROOT,
					"%d:%02d",
					timePicker.hour,
					timePicker.minute
				)
				// The time is saved as hour:minute with a zero-padded minute, e.g. hour 7 and
				// minute 5 become "7:05", and syncDndStatus parses this string back.
				PrefsUtils.putString(startTimeKey, time)
				binding.startTimeValue.text = time
				syncDndStatus()
			}
			.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
			.create()
		dialog.window!!.setGravity(Gravity.BOTTOM)
		dialog.show()

	}

	/** 结束时间选择对话框 */
	private fun showEndTimePicker() {
		val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_time_picker, null)
		val timePicker = dialogView.findViewById<TimePickerZTE>(R.id.timePicker)!!
		timePicker.setIs24HourView(true)

		val dialog = AlertDialog.Builder(this)
			.setTitle(R.string.set_end_time)
			.setView(dialogView)
			.setPositiveButton(R.string.ok) { _, _ ->
				val time = String.format(
					Locale.ROOT,
					"%d:%02d",
					timePicker.hour,
					timePicker.minute
				)
				// Same format as the start time, so both strings go through TimeUtil.parse alike.
				PrefsUtils.putString(endTimeKey, time)
				binding.endTimeValue.text = time
				syncDndStatus()
			}
			.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
			.create()
		dialog.window!!.setGravity(Gravity.BOTTOM)
		dialog.show()
	}

	/**
	 * 同步勿扰状态到设备：构建 DoNotDisturbInfo 并在后台下发。
	 */
	private fun syncDndStatus() {
		val currentStatus = PrefsUtils.getInt(statusKey, -1)
		Log.d(TAG, "updateStatus: " + currentStatus)
		// Only a stored 1 means all day and only 0 means timed; -1 or any other value sends both
		// flags off.
		val allDayEnable = currentStatus == 1
		val timingEnable = currentStatus == 0
		val startTimeStr = PrefsUtils.getString(startTimeKey, getString(R.string.default_start_time))
		val endTimeStr = PrefsUtils.getString(endTimeKey, getString(R.string.default_end_time))
		// The !! below expects TimeUtil.parse to return a result for these strings, whether saved
		// by a picker or taken from the default resources.
		val startTimeBean = TimeUtil.parse(startTimeStr, null)
		val endTimeBean = TimeUtil.parse(endTimeStr, null)
		val doNotDisturbInfo = DoNotDisturbInfo().apply {
			setAllDayEnable(allDayEnable)
			setTimingEnable(timingEnable)
			fromTimeHour = startTimeBean!!.hour
			fromTimeMinute = startTimeBean.minute
			toTimeHour = endTimeBean!!.hour
			toTimeMinute = endTimeBean.minute
		}
		// Only the send to the device is handed to TaskScheduler; the info object is built here
		// before that.
		TaskScheduler.execute {
			BloodOxygenRepository.instance.setDoNotDisturb(doNotDisturbInfo)
		}
	}

	// endregion
}
