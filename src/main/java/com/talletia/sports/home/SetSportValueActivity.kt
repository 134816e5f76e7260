/*
 * Lets the user set four daily sport targets, step, calorie, duration and distance, each through
 * its own lazily built dialog. onCreate binds the layout, observes the repository's sport-target
 * LiveData to fill the four value views, and routes row clicks through onClick to one show method.
 * Each show method builds its dialog once, shows it and refills the input from the value currently
 * displayed. On confirm the dialog checks busy and connection state, parses and range-checks the
 * number, stores it (distance in preferences, the rest on the repository's target), saves the
 * target and passes step, calorie and duration to WatchManager.
 */
package com.talletia.sports.home

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.talletia.mifavor.widget.MiDialog
import com.talletia.sports.R
import com.talletia.sports.SportsApplication
import com.talletia.sports.home.device.BaseActivity
import com.talletia.sports.utils.Logs
import com.talletia.sports.watch.WatchManager
import com.talletia.sports.watch.source.WatchDataRepository
import com.talletia.sports.utils.ConnectionUtil
import com.talletia.sports.utils.EventTracker
import com.talletia.sports.utils.PrefsUtils
import com.talletia.sports.utils.ToastUtils
import com.talletia.sports.databinding.SetSportValueBinding
import com.talletia.sports.aim.SportTargetUI as SportTarget

/**
 * Acts as the single click listener for all four rows; onClick tells them apart by view id.
 */
class SetSportValueActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned first in onCreate; every other method reads views through it, so touching it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mBinding: SetSportValueBinding

    /**
     * Each dialog stays null until its row is first clicked, then is reused, so its confirm
     * lambda, built once, keeps reading that same dialog's window.
     */
    private var stepTargetDialog: MiDialog? = null
    private var calorieTargetDialog: MiDialog? = null
    private var durationTargetDialog: MiDialog? = null
    private var distanceTargetDialog: MiDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the next two calls, which both reach views through mBinding.
        mBinding = DataBindingUtil.setContentView<SetSportValueBinding>(this, R.layout.activity_set_sport_value)
        // Observed with this activity as lifecycle owner, so updates arrive only while it is
        // started and the observer is dropped on destroy.
        observeSportTarget()
        bindClickListeners()
    }

    /**
     * Prepares the reused dialog each time it opens: title, unit, digits-only input and focus,
     * then copies the calorie text currently displayed into the input. When that text is empty the
     * input keeps whatever was typed at the last opening.
     */
    private fun fillCalorieDialog(window: Window) {
        val oldValue = mBinding.calorieValue.getText()

        var input = window.findViewById<EditText>(R.id.dialog_input)
        var title = window.findViewById<TextView>(R.id.dialog_title)
        var unit = window.findViewById<TextView>(R.id.dialog_unit)

        title.setText(getString(R.string.calorie_title))
        unit.setText(getString(R.string.calorie_hint))
        // Plain TYPE_CLASS_NUMBER offers digits only, with no sign or decimal point, but empty
        // input or a number beyond Int range can still reach the parser and fail there.
        input.setInputType(InputType.TYPE_CLASS_NUMBER)
        input.setFocusable(true)
        input.setFocusableInTouchMode(true)
        input.requestFocus()
        // Any non-empty displayed text is copied and the cursor goes to its end; for "1200" the
        // selection is set to 4, so typing appends.
        if (!TextUtils.isEmpty(oldValue)) {
            input.setText(oldValue)
            input.setSelection(oldValue.length)
        }
    }

    /**
     * Same steps as fillCalorieDialog for the distance view, whose text comes from the preference
     * value rather than from the sport target.
     */
    private fun fillDistanceDialog(window: Window) {
        val oldValue = mBinding.distanceValue.getText()

        var input = window.findViewById<EditText>(R.id.dialog_input)
        var title = window.findViewById<TextView>(R.id.dialog_title)
        var unit = window.findViewById<TextView>(R.id.dialog_unit)

        title.setText(getString(R.string.distance_title))
        unit.setText(getString(R.string.distance_hint))
        input.setInputType(InputType.TYPE_CLASS_NUMBER)
        input.setFocusable(true)
        input.setFocusableInTouchMode(true)
        input.requestFocus()
        if (!TextUtils.isEmpty(oldValue)) {
            input.setText(oldValue)
            input.setSelection(oldValue.length)
        }
    }

    /**
     * Same steps as fillCalorieDialog, reading the displayed duration.
     */
    private fun fillDurationDialog(window: Window) {
        val oldValue = mBinding.durationValue.getText()

        var input = window.findViewById<EditText>(R.id.dialog_input)
        var title = window.findViewById<TextView>(R.id.dialog_title)
        var unit = window.findViewById<TextView>(R.id.dialog_unit)

        title.setText(getString(R.string.duration_title))
        unit.setText(getString(R.string.duration_hint))
        input.setInputType(InputType.TYPE_CLASS_NUMBER)
        input.setFocusable(true)
        input.setFocusableInTouchMode(true)
        input.requestFocus()
        if (!TextUtils.isEmpty(oldValue)) {
            input.setText(oldValue)
            input.setSelection(oldValue.length)
        }
    }

    /**
     * All four rows share this activity as listener; the ids checked in onClick must match these
     * views.
     */
    private fun bindClickListeners() {
        mBinding.stepItem.setOnClickListener(this)
        mBinding.calorieItem.setOnClickListener(this)
        mBinding.durationItem.setOnClickListener(this)
        mBinding.distanceItem.setOnClickListener(this)
    }

    /**
     * Same steps as fillCalorieDialog, reading the displayed step count.
     */
    private fun fillStepDialog(window: Window) {
        val oldValue = mBinding.stepValue.getText()

        var input = window.findViewById<EditText>(R.id.dialog_input)
        var title = window.findViewById<TextView>(R.id.dialog_title)
        var unit = window.findViewById<TextView>(R.id.dialog_unit)

        title.setText(getString(R.string.step_title))
        unit.setText(getString(R.string.step_hint))
        input.setInputType(InputType.TYPE_CLASS_NUMBER)
        input.setFocusable(true)
        input.setFocusableInTouchMode(true)
        input.requestFocus()
        if (!TextUtils.isEmpty(oldValue)) {
            input.setText(oldValue)
            input.setSelection(oldValue.length)
        }
    }

    /**
     * Keeps the four value views in step with the repository: each emitted target writes step,
     * calorie and duration as text, and distance is read from preferences at the same time.
     */
    private fun observeSportTarget() {
        val dataRepo: WatchDataRepository = WatchDataRepository.getInstance()
        dataRepo.getSportTargetLiveData().observe(this, Observer { value ->
            if (value != null) {
                mBinding.stepValue.setText(value.step.toString())
                mBinding.calorieValue.setText(value.calorie.toString())
                mBinding.durationValue.setText(value.duration.toString())
                // Distance is not part of the target; it lives under "sport_distance_value", the
                // key showDistanceDialog writes, and shows 3 until something is stored.
                val distance = PrefsUtils.getInt("sport_distance_value", 3)
                mBinding.distanceValue.setText(distance.toString())
            }else{
                mBinding.stepValue.setText(R.string.no_value)
                mBinding.calorieValue.setText(R.string.no_value)
                mBinding.durationValue.setText(R.string.no_value)
            }
        })
    }

    /**
     * Clicks from any other view id fall through every branch and do nothing.
     */
    override fun onClick(v: View) {
        if (v.getId() == R.id.step_item) {
            showStepDialog()
        } else if (v.getId() == R.id.calorie_item) {
            showCalorieDialog()
        }else if (v.getId() == R.id.duration_item) {
            showDurationDialog()
        }else if (v.getId() == R.id.distance_item) {
            showDistanceDialog()
        }
    }

    /**
     * 根据步数目标值设置弹框
     */
    private fun showStepDialog() {
        // Built on first use only; later clicks reuse the same instance.
        if (stepTargetDialog == null) {
            // The confirm handler checks busy state, then connection, then parses; every early
            // return leaves the stored target and the watch call untouched.
            stepTargetDialog = MiDialog.MiDialogBuilder(this)
                .setView(R.layout.dialog_set_value)
                .setTitle(R.string.step_dialog_title)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm) { dialog, whichButton ->
                    if (ToastUtils.isBusy()) {
                        ToastUtils.showBusyToast()
                        return@setPositiveButton
                    }
                    if (!ConnectionUtil.isConnected()) {
                        ToastUtils.showNotConnectedToast()
                        return@setPositiveButton
                    }
                    // Reads the typed text from this dialog's own window, not from mBinding.
                    val window: Window? = stepTargetDialog?.getWindow()
                    val input = window?.findViewById<EditText>(R.id.dialog_input)
                    // If the window or input is null, Kotlin's nullable toString yields "null",
                    // which parseInt rejects, so the error path runs instead of a crash.
                    val newstep: String = input?.getText().toString()
                    var isException = false
                    var sportTarget: SportTarget? = WatchDataRepository.getInstance().getSportTarget()
                    // Falls back to a new SportTarget when the repository has none, so the edit
                    // always has an object to write into.
                    sportTarget = sportTarget ?: SportTarget("", "", "")
                    try {
                        val value: Int = Integer.parseInt(newstep)
                        // Inclusive range 800 to 50000: 799 is rejected, 800 accepted. This return
                        // skips the save, and isException stays false.
                        if (value < 800 || value > 50000) {
                            ToastUtils.showToast(SportsApplication.context, R.string.range_error)
                            return@setPositiveButton
                        }
                        // Only step changes; calorie and duration keep the values read from the
                        // repository.
                        sportTarget.step = value
                    } catch (e: Exception) {
                        isException = true
                    }

                    // Save, tracking and the watch update happen only after a value parsed and
                    // passed the range check.
                    if (isException) {
                        Logs.e("AppSports", "Error : parseInt")
                        ToastUtils.showToast(SportsApplication.context, R.string.range_error)
                    } else {
                        WatchDataRepository.getInstance().saveDailySportTarget(sportTarget)
                        EventTracker.trackSportTarget()
                        // All three values are passed even though one changed, taken from the same
                        // object just saved.
                        WatchManager.getInstance().setSportTarget(sportTarget.step, sportTarget.calorie, sportTarget.duration)
                    }
                }
                .create()
        }
        // Shows only when not already visible, but the fill below runs on every click so the input
        // matches the displayed value.
        if (!stepTargetDialog!!.isShowing()) {
            stepTargetDialog!!.show()
        }
        val window: Window? = stepTargetDialog!!.getWindow()
        if (window != null) {
            fillStepDialog(window)
        }
    }

    /**
     * 根据消耗的卡路里目标值设置弹框
     */
    private fun showCalorieDialog() {
        if (calorieTargetDialog == null) {
            calorieTargetDialog = MiDialog.MiDialogBuilder(this)
                .setView(R.layout.dialog_set_value)
                .setTitle(R.string.calorie_dialog_title)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm) { dialog, whichButton ->
                    if (ToastUtils.isBusy()) {
                        ToastUtils.showBusyToast()
                        return@setPositiveButton
                    }
                    if (!ConnectionUtil.isConnected()) {
                        ToastUtils.showNotConnectedToast()
                        return@setPositiveButton
                    }
                    // Unlike the step dialog, a null window or input here throws
                    // NullPointerException rather than reaching the parse error path.
                    val window: Window = calorieTargetDialog!!.getWindow()!!
                    val input = window.findViewById<EditText>(R.id.dialog_input)
                    val newCalorie: String = input.getText().toString()
                    var isException = false
                    var sportTarget: SportTarget? = WatchDataRepository.getInstance().getSportTarget()
                    sportTarget = sportTarget ?: SportTarget("", "", "")
                    try {
                        val value: Int = Integer.parseInt(newCalorie)
                        // Inclusive range 100 to 5000; for example 99 shows range_error and
                        // nothing is saved.
                        if (value < 100 || value > 5000) {
                            ToastUtils.showToast(SportsApplication.context, R.string.range_error)
                            return@setPositiveButton
                        }
                        sportTarget.calorie = value
                    } catch (e: Exception) {
                        isException = true
                    }

                    if (isException) {
                        Logs.e("AppSports", "Error : parseInt")
                        ToastUtils.showToast(SportsApplication.context, R.string.range_error)
                    } else {
                        // This path records no EventTracker event, unlike the step, distance and
                        // duration paths.
                        WatchDataRepository.getInstance().saveDailySportTarget(sportTarget)
                        WatchManager.getInstance().setSportTarget(sportTarget.step, sportTarget.calorie, sportTarget.duration)
                    }
                }
                .create()
        }
        if (!calorieTargetDialog!!.isShowing()) {
            calorieTargetDialog!!.show()
        }
        var window = calorieTargetDialog!!.getWindow()
        if (window != null) {
            fillCalorieDialog(window)
        }
    }

    /**
     * The distance dialog differs from the others: the number goes to preferences, not onto the
     * sport target.
     */
    private fun showDistanceDialog() {
        if (distanceTargetDialog == null) {
            distanceTargetDialog = MiDialog.MiDialogBuilder(this)
                .setView(R.layout.dialog_set_value)
                .setTitle(R.string.distance_dialog_title)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm) { dialog, whichButton ->
                    if (ToastUtils.isBusy()) {
                        ToastUtils.showBusyToast()
                        return@setPositiveButton
                    }
                    if (!ConnectionUtil.isConnected()) {
                        ToastUtils.showNotConnectedToast()
                        return@setPositiveButton
                    }
                    val window: Window? = distanceTargetDialog?.getWindow()
                    val input = window?.findViewById<EditText>(R.id.dialog_input)
                    val newDistance: String = input?.getText().toString()
                    var isException = false
                    var sportTarget: SportTarget? = WatchDataRepository.getInstance().getSportTarget()
                    sportTarget = sportTarget ?: SportTarget("", "", "")
                    try {
                        val value: Int = Integer.parseInt(newDistance)
                        // Inclusive range 1 to 20; 0 and 21 are rejected.
                        if (value < 1 || value > 20) {
                            ToastUtils.showToast(SportsApplication.context, R.string.range_error)
                            return@setPositiveButton
                        }
                        // Written before the save, under the same key observeSportTarget reads;
                        // the displayed distance changes only when that observer runs again.
                        PrefsUtils.putInt("sport_distance_value", value)
                    } catch (e: Exception) {
                        isException = true
                    }

                    if (isException) {
                        Logs.e("AppSports", "Error : parseInt")
                        ToastUtils.showToast(SportsApplication.context, R.string.range_error)
                    } else {
                        // The target is unchanged here, so this save and the watch call resend the
                        // repository's existing step, calorie and duration.
                        WatchDataRepository.getInstance().saveDailySportTarget(sportTarget)
                        EventTracker.trackSportTarget()
                        WatchManager.getInstance().setSportTarget(sportTarget.step, sportTarget.calorie, sportTarget.duration)
                    }
                }
                .create()
        }

        if (!distanceTargetDialog!!.isShowing()) {
            distanceTargetDialog!!.show()
        }
        val window: Window? = distanceTargetDialog!!.getWindow()
        if (window != null) {
            fillDistanceDialog(window)
        }
    }

    /**
     * Same flow as the step dialog, editing duration.
     */
    private fun showDurationDialog() {
        if (durationTargetDialog == null) {
            durationTargetDialog = MiDialog.MiDialogBuilder(this)
                .setView(R.layout.dialog_set_value)
                .setTitle(R.string.duration_dialog_title)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm) { dialog, whichButton ->
                    if (ToastUtils.isBusy()) {
                        ToastUtils.showBusyToast()
                        return@setPositiveButton
                    }
                    if (!ConnectionUtil.isConnected()) {
                        ToastUtils.showNotConnectedToast()
                        return@setPositiveButton
                    }
                    var window: Window? = durationTargetDialog?.getWindow()
                    var input = window?.findViewById<EditText>(R.id.dialog_input)
                    // As in the step dialog, a null window or input yields "null" and lands in the
                    // error path.
                    val newDuration: String = input?.getText().toString()
                    var isException = false
                    var sportTarget: SportTarget? = WatchDataRepository.getInstance().getSportTarget()
                    sportTarget = sportTarget ?: SportTarget("", "", "")
                    try {
                        val value: Int = Integer.parseInt(newDuration)
                        // Inclusive range 30 to 300; for example 25 is rejected before anything is
                        // saved.
                        if (value < 30 || value > 300) {
                            ToastUtils.showToast(SportsApplication.context, R.string.range_error)
                            return@setPositiveButton
                        }
                        sportTarget.duration = value
                    } catch (e: Exception) {
                        isException = true
                    }

                    if (isException) {
                        Logs.e("AppSports", "Error : parseInt")
                        ToastUtils.showToast(SportsApplication.context, R.string.range_error)
                    } else {
                        WatchDataRepository.getInstance().saveDailySportTarget(sportTarget)
                        EventTracker.trackSportTarget()
                        WatchManager.getInstance().setSportTarget(sportTarget.step, sportTarget.calorie, sportTarget.duration)
                    }
                }
                .create()
        }

        // The fill below runs on every click so the input reflects the displayed duration.
        if (!durationTargetDialog!!.isShowing()) {
            durationTargetDialog!!.show()
        }
        var window = durationTargetDialog!!.getWindow()
        if (window != null) {
            fillDurationDialog(window)
        }
    }
}
