/*
 * Shows a sleep score and a written sleep advice for one day of sleep data, and opens an
 * explanation dialog when the score label or info icon is tapped. setSleepData checks the day and
 * copies its minutes into fields. It then derives the bedtime hour and minute, calls
 * calculateSleepScore and getSleepAdvice in that order, and writes both results into the binding.
 * The score methods read those shared fields, so their results only match the shown day after a
 * successful setSleepData call. The score multiplies four banded dimension scores, while the
 * advice compares separate unbanded scores to pick the weakest dimension.
 */
package com.talletia.sports.widget

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.talletia.mifavor.widget.MiDialog
import com.talletia.sports.R
import com.talletia.sports.utils.Logs
import com.talletia.sports.watch.operator.data.CalendarDate
import com.talletia.sports.watch.operator.data.DaySleepData
import com.talletia.sports.databinding.SleepScoreBinding
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDateTime

/**
 * Registers itself as the click listener for two child views, so onClick filters by the clicked
 * view.
 */
class SleepScoreView : FrameLayout, View.OnClickListener {

    companion object {
        private const val TAG = "SleepScoreView"
    }

    /**
     * Binding class
     */
    lateinit var mBinding: SleepScoreBinding

    /**
     * Sleep data
     */
    val itemList = ArrayList<DaySleepData.SleepItem>()
    /**
     * Turns true only when setSleepData accepts a day with a calendar, positive in-bed minutes and
     * at least one item. On rejected input it turns false, but the other fields and the shown
     * texts keep their previous values.
     */
    var dataValid = false
    /**
     * Above zero after a successful setSleepData, which getSleepEfficiencyScore relies on because
     * it divides by this value.
     */
    private var inBedMinute = 0
    var deepSleepMinute = 0
    var lightSleepMinute = 0
    var eyeMoveSleepMinute = 0
    var wakeMinute = 0
    private var calendar: CalendarDate? = null
    private var startHour = 0
    private var startMinute = 0
    /**
     * Filled from the derived bedtime in setSleepData; hour and minute feed getSleepStartTimeScore
     * and the start time advice strings.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    private var hour = 0
    private var minute = 0

    /**
     * Scores of each dimension
     */
    private var deepSleepScore = 0
    private var sleepDurationScore = 0
    private var sleepStartTimeScore = 0
    private var sleepEfficiencyScore = 0
    /**
     * Used only to rank dimensions in getSleepAdvice; unlike the display scores, these have no
     * bands and can go above 100 or below 70.
     */
    private var deepSleepScoreForAdvice = 0
    private var sleepDurationScoreForAdvice = 0

    /**
     * In-bed minutes minus wake minutes, set by setSleepData; the duration methods compare it
     * against 420 minutes.
     */
    var totalSleepMinute = 0

    /**
     * Dialog
     */
    private var dialog: MiDialog? = null

    /**
     * Also generates the two- and three-argument overloads, so inflation through the (Context,
     * AttributeSet) constructor reaches initView.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0, defStyleRes: Int = 0)
        : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    /**
     * Show dialog
     */
    private fun showDialog() {
        dismissDialog()
        // Built once on the first tap and reused for later taps; tapping outside the dialog
        // cancels it.
        if (dialog == null) {
            val builder = MiDialog.Builder(context)
            builder.setTitle(resources.getString(R.string.sleep_score_description_title))
            builder.setMessage(resources.getString(R.string.sleep_score_description))
            builder.setPositiveButton(resources.getString(R.string.confirm)) {
                dialog, _ -> onDialogConfirm(dialog)
            }
            dialog = builder.create()
            dialog!!.setCanceledOnTouchOutside(true)
        }
        if (!dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    /**
     * The callback's dialog argument is ignored, and dismissal goes through the stored field.
     */
    private fun onDialogConfirm(dialog: DialogInterface?) {
        dismissDialog()
    }

    /**
     * Get deep sleep score.
     *
     * @return Deep sleep score.
     */
    fun getDeepSleepScore(): Int {
        var score = 100
        // Zero total sleep counts as 0 percent, since dividing by it gives a NaN or infinite float
        // that the BigDecimal string constructor rejects. Rounding through the decimal string
        // turns 24.5 into 25.
        val percent = if (totalSleepMinute == 0) 0f else (deepSleepMinute * 100).toFloat().div(totalSleepMinute)
        // Example: 100 deep minutes out of 400 total gives 25, which falls in the 20..39 band.
        val percentInt = BigDecimal(percent.toString()).setScale(0, RoundingMode.HALF_UP).toInt()
        Logs.debug(TAG, "Deep sleep percent = $percentInt")
        if (percentInt >= 40) {
            //No op
        } else if (percentInt in 20..39) {
            // Each point below 40 costs 1.5, truncated, so 25 percent gives 100 - 22 = 78 and 20
            // percent gives 70, the same as the score used below 20.
            score -= ((40 - percentInt) * 1.5f).toInt()
        } else {
            score = 70
        }
        Logs.debug(TAG, "Deep sleep score = $score")
        return score
    }

    /**
     * Get deep sleep score for Sleep advice.
     *
     * @return Deep sleep score.
     */
    fun getDeepSleepScoreForAdvice(): Int {
        // Uses the same zero guard and rounding as getDeepSleepScore.
        val percent = if (totalSleepMinute == 0) 0f else (deepSleepMinute * 100).toFloat().div(totalSleepMinute)
        val percentInt = BigDecimal(percent.toString()).setScale(0, RoundingMode.HALF_UP).toInt()
        Logs.debug(TAG, "Deep sleep percent = $percentInt")
        // No bands apply here: 50 percent gives 100 + 15 = 115 and 10 percent gives 55.
        val score = 100 - ((40 - percentInt) * 1.5f).toInt()
        Logs.debug(TAG, "Deep sleep score for advice = $score")
        return score
    }

    /**
     * Get sleep score.
     *
     * @return Sleep score.
     */
    fun calculateSleepScore(): Int {
        deepSleepScore = getDeepSleepScore()
        sleepDurationScore = getSleepDurationScore()
        sleepStartTimeScore = getSleepStartTimeScore()
        sleepEfficiencyScore = getSleepEfficiencyScore()
        // Each dimension score lies in 70..100, so the product is at most 100,000,000 and fits in
        // an Int. Dividing by 1,000,000 truncates, e.g. 100 * 78 * 100 * 95 / 1,000,000 = 74.
        val score = deepSleepScore * sleepDurationScore * sleepStartTimeScore * sleepEfficiencyScore / (100 * 100 * 100)
        Logs.debug(TAG, "Sleep score = $score")
        return score
    }

    /**
     * Get sleep advice.
     *
     * @return Sleep advice.
     */
    fun getSleepAdvice(): String {
        deepSleepScoreForAdvice = getDeepSleepScoreForAdvice()
        sleepDurationScoreForAdvice = getSleepDurationScoreForAdvice()
        // getSleepStartTimeScore never returns 0, so otherwise the value stored by the last
        // calculateSleepScore call is reused.
        if (sleepStartTimeScore == 0) {
            //Not evaluated
            sleepStartTimeScore = getSleepStartTimeScore()
        }
        var advice = ""
        when {
            // Both advice scores must reach 100 and the bedtime must score 100; a tie between deep
            // sleep and duration picks the deep sleep message.
            deepSleepScoreForAdvice >= 100 && sleepDurationScoreForAdvice >= 100 && sleepStartTimeScore == 100 -> {
                advice = if (deepSleepScoreForAdvice >= sleepDurationScoreForAdvice) {
                    resources.getString(R.string.sleep_advice_excellent_deep)
                } else {
                    resources.getString(R.string.sleep_advice_excellent_duration)
                }
            }
            // From here the lowest of the three scores chooses the message, and ties go to deep
            // sleep first, then duration, then start time. E.g. deep 85, duration 93 and start 95
            // picks deep sleep.
            deepSleepScoreForAdvice <= sleepDurationScoreForAdvice && deepSleepScoreForAdvice <= sleepStartTimeScore -> {
                advice = resources.getString(R.string.sleep_advice_deep_sleep)
            }
            sleepDurationScoreForAdvice < deepSleepScoreForAdvice && sleepDurationScoreForAdvice <= sleepStartTimeScore -> {
                // 85 or more means at least 357 total minutes, since (420 - 357) / 4 = 15.
                advice = if (sleepDurationScoreForAdvice >= 85) {
                    resources.getString(R.string.sleep_advice_duration_fair)
                } else {
                    resources.getString(R.string.sleep_advice_duration_short)
                }
            }
            else -> {
                // Below 95 means a bedtime hour in 0..12; both strings take the bedtime hour and
                // minute as format arguments.
                advice = if (sleepStartTimeScore < 95) {
                    resources.getString(R.string.sleep_advice_start_time_late, hour, minute)
                } else {
                    resources.getString(R.string.sleep_advice_start_time, hour, minute)
                }
            }
        }
        Logs.debug(TAG, "Sleep advice: $advice")
        return advice
    }

    /**
     * Get sleep duration score.
     *
     * @return Sleep duration score.
     */
    fun getSleepDurationScore(): Int {
        var score = 100

        // Example: 390 minutes gives 100 - 30 / 4 = 93 with integer division, and 300 gives 70,
        // the same as the score used below 300.
        if (totalSleepMinute >= 420) {
            //No op
        } else if (totalSleepMinute in 300..419) {
            score -= (420 - totalSleepMinute) / 4
        } else {
            score = 70
        }
        Logs.debug(TAG, "Sleep duration score = $score")

        return score
    }

    /**
     * Get sleep duration score for Sleep advice.
     *
     * @return Sleep duration score.
     */
    fun getSleepDurationScoreForAdvice(): Int {
        // No bands apply here: 480 minutes gives 100 - (-60 / 4) = 115 and 240 gives 55.
        val score = 100 - (420 - totalSleepMinute) / 4
        Logs.debug(TAG, "Sleep duration score for advice = $score")

        return score
    }

    /**
     * Get sleep efficiency score.
     *
     * @return Sleep efficiency score.
     */
    fun getSleepEfficiencyScore(): Int {
        var score = 100
        // Share of in-bed time spent awake; it needs inBedMinute above zero, which setSleepData
        // ensures before scoring.
        val percent = (wakeMinute * 100).toFloat().div(inBedMinute)
        val percentInt = BigDecimal(percent.toString()).setScale(0, RoundingMode.HALF_UP).toInt()
        Logs.debug(TAG, "Sleep efficiency percent = $percentInt")
        if (percentInt <= 5) {
            //No op
        } else if (percentInt in 6..35) {
            // Each percent above 5 costs one point, so 12 percent awake gives 93 and 35 percent
            // gives 70, the same as the score used beyond 35.
            score -= percentInt - 5
        } else {
            score = 70
        }
        Logs.debug(TAG, "Sleep efficiency score = $score")
        return score
    }

    /**
     * Get sleep start time score.
     *
     * @return Sleep start time score.
     */
    fun getSleepStartTimeScore(): Int {
        // Scores by bedtime hour alone: 13..22 gives 100, 23 gives 95, 0 gives 90 and 1..12 gives
        // 85. Minutes are ignored, so 23:00 and 23:59 score the same.
        val score = if (hour > 12) {
            if (hour < 23) {
                100
            } else {
                95
            }
        } else {
            if (hour < 1) {
                90
            } else {
                85
            }
        }
        Logs.debug(TAG, "Sleep start time score = $score")
        return score
    }

    /**
     * Dismiss dialog
     */
    fun dismissDialog() {
        // Does nothing when no dialog has been built yet or the dialog is hidden.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    fun initView(context: Context) {
        // Inflated without attaching and then added explicitly as a child of this view.
        mBinding = SleepScoreBinding.inflate(LayoutInflater.from(context), this, false)
        addView(mBinding.root)
        //Click events
        mBinding.sleepScoreInfo.setOnClickListener(this)
        mBinding.sleepScoreLabel.setOnClickListener(this)
        Logs.debug(TAG, "SleepScoreView init.$this")
    }

    override fun onClick(v: View?) {
        if (v == mBinding.sleepScoreLabel || v == mBinding.sleepScoreInfo) {
            showDialog()
        }
    }

    fun setSleepData(daySleepData: DaySleepData?) {
        var calendar: CalendarDate? = null
        if (daySleepData != null) {
            calendar = daySleepData.calendar
        }
        // Any of these cases leaves the previous score and advice texts on screen.
        if (daySleepData == null || calendar == null || daySleepData.inBedMinute <= 0) {
            dataValid = false
            return
        }
        val itemList = daySleepData.itemList
        if (itemList == null || itemList.size <= 0) {
            dataValid = false
            return
        }

        //Sleep data valid
        dataValid = true

        //Sleep items
        Logs.debug(TAG, "itemList.size() = ${this.itemList.size}")
        // Only the references are copied into the view's own list, so later adds or removals on
        // the source list do not change it.
        this.itemList.clear()
        this.itemList.addAll(itemList)

        //Data value
        deepSleepMinute = daySleepData.deepSleepMinute
        lightSleepMinute = daySleepData.lightSleepMinute
        eyeMoveSleepMinute = daySleepData.eyeMoveSleepMinute
        wakeMinute = daySleepData.wakeMinute
        inBedMinute = daySleepData.inBedMinute
        // Wake time counts inside the in-bed span, e.g. 480 minutes in bed with 30 awake gives
        // 450.
        totalSleepMinute = inBedMinute - wakeMinute
        this.calendar = calendar
        this.startHour = daySleepData.startHour
        this.startMinute = daySleepData.startMinute

        //Advice
        val adviceDateTime = LocalDateTime
            .of(calendar.year, calendar.month, calendar.day, startHour, startMinute)
            .minusMinutes(inBedMinute.toLong())
        // The bedtime is found by going back inBedMinute from the calendar day at
        // startHour:startMinute. E.g. 07:00 minus 480 minutes gives 23:00 on the previous day, so
        // hour is 23 and minute is 0.
        year = adviceDateTime.year
        month = adviceDateTime.monthValue
        day = adviceDateTime.dayOfMonth
        hour = adviceDateTime.hour
        minute = adviceDateTime.minute

        //Sleep score
        val sleepScore = calculateSleepScore().toString()
        mBinding.sleepScoreText.text = sleepScore

        //Sleep advice
        val sleepAdvice = getSleepAdvice()
        // getSleepAdvice runs after calculateSleepScore, so it reuses the start time score
        // computed from the hour set above.
        mBinding.sleepAdviceText.text = sleepAdvice
    }
}
