/*
 * Blood-oxygen settings screen with a continuous-measurement switch, a measurement-interval choice
 * and a lowest-value reminder choice. onCreate loads the option arrays and wires the clicks, and
 * onResume queries BloodOxygenRepository on a TaskScheduler worker, then posts the results to the
 * UI through TaskRunner.runOnUiThread. The switch state lives in PrefsUtils under
 * "BloodOxygenVALUE", and loadSwitchState reads it back, shows or hides the interval and reminder
 * rows, and closes the progress dialog that refreshIntervalStatus opened. Each choice dialog holds
 * the tapped index in a pending field until Confirm, then updates the text and index and saves the
 * value in the background.
 */
package com.talletia.sports.home.bloodoxygen

import android.content.DialogInterface
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.databinding.DataBindingUtil
import com.yc.nadalsdk.bean.BloodOxygenRemind
import com.yc.nadalsdk.bean.ContinuousBloodOxygen
import com.talletia.mifavor.widget.ProgressDialog
import com.talletia.sports.R
import com.talletia.sports.SportsApplication
import com.talletia.sports.home.device.BaseActivity
import com.talletia.sports.utils.taskscheduler.TaskScheduler
import com.talletia.sports.databinding.BloodOxygenBinding
import com.talletia.sports.utils.PrefsUtils
import com.talletia.sports.watch.source.BloodOxygenRepository
import com.talletia.sports.utils.TaskCallback
import com.talletia.sports.utils.TaskRunner

class BloodOxygenActivity : BaseActivity() {
    lateinit var mBinding: BloodOxygenBinding

    private val tag = "BloodOxygenActivity"
    /**
     * Mirrors the stored preference; only loadSwitchState assigns it.
     */
    private var continuousEnabled = false

    /**
     * Label and value arrays are parallel: label i describes value i. The IntArray(4) defaults are
     * replaced in loadOptionArrays.
     */
    var intervalLabels: Array<String> = arrayOf()
    var intervalValues = IntArray(4)
    var remindLabels: Array<String> = arrayOf()
    var remindValues = IntArray(4)

    /**
     * Pending indexes hold the dialog selection until Confirm. The committed indexes come from
     * indexOf, so they are -1 when the device value is not in the list, and the dialog then opens
     * with nothing checked.
     */
    var pendingIntervalIndex = 0
    var intervalIndex = 0
    var pendingRemindIndex = 0
    var remindIndex = 0
    private var progressDialog: ProgressDialog? = null

    val isContinuousEnabled: Boolean
        get() = continuousEnabled

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_blood_oxygen) as BloodOxygenBinding

        loadOptionArrays()
        bindClickListeners()
    }

    override fun onResume() {
        super.onResume()
        refreshIntervalStatus()
        refreshLowestRemind()
    }

    private fun loadOptionArrays() {
        intervalLabels = resources.getStringArray(R.array.interval_labels)
        intervalValues = resources.getIntArray(R.array.interval_values)
        remindLabels = resources.getStringArray(R.array.remind_labels)
        remindValues = resources.getIntArray(R.array.remind_values)
    }

    private fun bindClickListeners() {
        mBinding.switchLayout.setOnClickListener {
            // The new value is the inverse of the current field and is captured before the field
            // changes.
            val enabled = !continuousEnabled
            TaskScheduler.execute { BloodOxygenRepository.saveContinuousEnabled(enabled) }
            // The preference is written first so that loadSwitchState reads back the toggled value
            // and redraws the switch and rows.
            PrefsUtils.putBoolean("BloodOxygenVALUE",!continuousEnabled)
            loadSwitchState()
        }

        mBinding.intervalLayout.setOnClickListener { showIntervalDialog() }

        mBinding.remindLayout.setOnClickListener { showLowestRemindDialog() }
    }

    private fun refreshIntervalStatus() {
        // Dismissed later in updateLoadingState, which is reached through loadSwitchState once the
        // query finishes.
        showProgress(resources.getString(R.string.progress_loading))
        TaskScheduler.execute {
            val data = BloodOxygenRepository.getContinuousData().data
            val enabled = (data as ContinuousBloodOxygen).enable
            val intervalValue = BloodOxygenRepository.getIntervalData().data as Int?
            Log.d(tag, "queryAutoOxygenInterval: $intervalValue")
            TaskRunner.runOnUiThread(object : TaskCallback<Any?>() {
                override fun onResult(o: Any?) {
                    // Shows the raw device value followed by the unit string, for example 10
                    // followed by interval_unit.
                    mBinding.intervalText.text = "${intervalValue}${getString(R.string.interval_unit)}"
                    // Lets the interval dialog preselect the matching option; -1 if the value is
                    // not listed.
                    intervalIndex = intervalValues.indexOf(intervalValue!!)
                    // The device's enable flag overwrites the locally stored preference before the
                    // switch is redrawn.
                    PrefsUtils.putBoolean("BloodOxygenVALUE",enabled)
                    loadSwitchState()
                }
            })
        }
    }

    private fun loadSwitchState() {
        // Defaults to true when the key has never been written.
        continuousEnabled = PrefsUtils.getBoolean("BloodOxygenVALUE",true)
        TaskScheduler.execute {
            TaskRunner.runOnUiThread(object : TaskCallback<Any?>() {
                override fun onResult(o: Any?) {
                    mBinding.continuousSwitch.isChecked = continuousEnabled
                    updateLoadingState(continuousEnabled)
                }
            })
        }
    }

    /**
     * true makes both option rows VISIBLE and false makes them GONE; it also closes the progress
     * dialog, so every switch redraw ends a pending loading indicator.
     */
    private fun updateLoadingState(isChecked: Boolean) {
        val visibility = if (isChecked){
            View.VISIBLE
        }else{
            View.GONE
        }
        mBinding.intervalLayout.visibility = visibility
        mBinding.remindLayout.visibility = visibility
        // No dialog has been created yet if showProgress never ran.
        val dialog = this.progressDialog ?: return
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun refreshLowestRemind() {
        TaskScheduler.execute {
            val remind = BloodOxygenRepository.getRemindData().data
                    as BloodOxygenRemind?
            TaskRunner.runOnUiThread(object : TaskCallback<Any?>() {
                override fun onResult(o: Any?) {
                    val limit = remind!!.limit
                    val enable = remind.enable
                    Log.d(tag, "queryBloodOxygenLowestRemind: $limit")
                    mBinding.remindText.text =
                        if (enable) "$limit %" else SportsApplication.appContext.getText(R.string.remind_disabled)
                    remindIndex = remindValues.indexOf(limit)
                }
            })
        }
    }

    private fun setAutoOxygenInterval(interval: Int) {
        Log.d(tag, "setAutoOxygenInterval: $interval")
        TaskScheduler.execute { BloodOxygenRepository.saveAutoInterval(interval) }
    }

    private fun setLowestRemind(limit: Int) {
        val remind = BloodOxygenRemind()
        remind.limit = limit
        // A limit of -1 is saved with enable false; any other limit enables the reminder.
        remind.enable = limit != -1
        Log.d(tag, "setBloodOxygenLowestRemind: $limit")
        TaskScheduler.execute { BloodOxygenRepository.saveLowestRemind(remind) }
    }

    private fun showLowestRemindDialog() {
        // Reset to the committed index so that Cancel or dismissal leaves the committed choice
        // unchanged.
        pendingRemindIndex = remindIndex
        androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle(SportsApplication.appContext.getString(R.string.lowest_remind_title))
            .setSingleChoiceItems(
                remindLabels, remindIndex
            ) { dialog: DialogInterface?, which: Int ->
                pendingRemindIndex = which
            }
            .setPositiveButton(
                R.string.confirm
            ) { dialog: DialogInterface, which: Int ->
                if (pendingRemindIndex < 0) return@setPositiveButton
                // The chosen label replaces the text at once; the "limit %" form returns on the
                // next refreshLowestRemind.
                mBinding.remindText.text = remindLabels[pendingRemindIndex]
                remindIndex = pendingRemindIndex
                Log.d(tag, "onClick: ${remindValues[pendingRemindIndex]}")
                setLowestRemind(remindValues[pendingRemindIndex])
            }
            .setNegativeButton(
                R.string.cancel
            ) { dialog: DialogInterface?, which: Int -> dialog?.dismiss() }
            .create().apply {
                // Anchors the dialog to the bottom of the screen; the window must exist after
                // create().
                window!!.setGravity(Gravity.BOTTOM)
                show()
            }
    }

    private fun showIntervalDialog() {
        // The same pending/committed pattern as the reminder dialog, applied to the interval
        // choice.
        pendingIntervalIndex = intervalIndex
        androidx.appcompat.app.AlertDialog.Builder(this@BloodOxygenActivity)
            .setTitle(R.string.measure_interval_title)
            .setSingleChoiceItems(
                intervalLabels, intervalIndex
            ) { dialog: DialogInterface?, which: Int ->
                pendingIntervalIndex = which
            }
            .setPositiveButton(
                R.string.confirm
            ) { dialog: DialogInterface?, which: Int ->
                if (pendingIntervalIndex < 0) return@setPositiveButton
                // Text, index and saved value all use the same pending position, so they stay
                // consistent.
                mBinding.intervalText.text = intervalLabels[pendingIntervalIndex]
                intervalIndex = pendingIntervalIndex
                Log.d(tag, "onClick: ${intervalValues[pendingIntervalIndex]}")
                setAutoOxygenInterval(intervalValues[pendingIntervalIndex])
            }
            .setNegativeButton(
                R.string.cancel
            ) { dialog: DialogInterface?, which: Int -> dialog?.dismiss() }
            .create().apply {
                window!!.setGravity(Gravity.BOTTOM)
                show()
            }
    }

    /**
     * Created lazily once and reused; if it is already showing, a repeated call such as a second
     * onResume does not show it again. Because it is cancelable, the user can close it before the
     * query returns.
     */
    private fun showProgress(message: String) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this@BloodOxygenActivity, R.style.progress_dialog)
        }
        if (progressDialog!!.isShowing) {
            return
        }
        progressDialog!!.setTitle(getString(R.string.progress_title))
        progressDialog!!.setMessage(message)
        progressDialog!!.setCancelable(true)
        progressDialog!!.show()
    }
}
