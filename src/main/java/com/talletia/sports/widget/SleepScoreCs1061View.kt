/*
 * Shows a sleep score and a line of advice, plus an info dialog opened by tapping the info icon or
 * label. For each usable day, setSleepData derives the bedtime and four sub-scores (deep-sleep
 * share, duration, start hour and efficiency), each between 70 and 100. It multiplies them into a
 * total from 29 to 100. getSleepAdvice compares unclamped deep and duration scores with the start
 * score and names the weakest factor.
 */
package com.talletia.sports.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.talletia.mifavor.widget.MiDialog
import com.talletia.sports.R
import com.talletia.sports.utils.Logs
import com.talletia.sports.databinding.SleepScoreBinding
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDateTime

class SleepScoreCs1061View : FrameLayout, View.OnClickListener {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    lateinit var mBinding: SleepScoreBinding
    private var dialog: MiDialog? = null

    private fun showConfirmDialog() {
        // Any dialog that is showing is dismissed first. The instance is built once and reused on
        // later taps, and its OK button only dismisses it.
        dismissDialog();
        if (dialog == null) { // 防止多次创建多个实例
            val dialogBuilder = MiDialog.MiDialogBuilder(context)
            dialogBuilder.setTitle(resources.getString(R.string.sleep_score_dialog_title))
            dialogBuilder.setMessage(resources.getString(R.string.sleep_score_dialog_message))
            dialogBuilder.setPositiveButton(resources.getString(R.string.dialog_ok)) { dialog,
                                                                which -> dismissDialog()
            }
            dialog = dialogBuilder.create()
            dialog!!.setCanceledOnTouchOutside(true)
        }

        if (!dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    /**
     * 深睡得分
     * @param deepMinute: 深睡分钟数
     * @param totalSleepTime: 睡眠总时间
     */
    fun deepSleepScore(deepMinute: Int, totalSleepTime: Int): Int {
        // 计算深睡比例
        var score = 100
        // Percentage rounded half-up, e.g. 95 of 480 min gives 19.79, which rounds to 20. A zero
        // totalSleepTime counts as 0%, as its quotient (infinite or NaN) is refused by BigDecimal.
        val percent = if (totalSleepTime == 0) 0f else (deepMinute * 100).toFloat() / totalSleepTime
        val curpercent = BigDecimal(percent.toString())
            .setScale(0, RoundingMode.HALF_UP).toInt()
        Logs.debug(TAG, "Deep sleep percent = $curpercent")
        // From 40 percent up the score stays 100. From 20 to 39 percent it loses 1.5 per point,
        // truncated, so 25 percent gives 100 - 22 = 78. Under 20 percent it is fixed at 70.
        if (curpercent < 40) {
            if (curpercent < 20) {
                score = 70
            } else {
                score = score - ((40 - curpercent) * 1.5f).toInt()
            }
        }
        Logs.debug(TAG, "Deep sleep score = $score")
        return score
    }

    /**
     * 深睡得分, 仅用于计算建议
     * @param deepMinute: 深睡分钟数
     * @param totalSleepTime: 睡眠总时间
     */
    fun deepSleepAdviceScore(deepMinute: Int, totalSleepTime: Int): Int {
        // 计算深睡比例
        val percent = if (totalSleepTime == 0) 0f else (deepMinute * 100).toFloat() / totalSleepTime
        val curpercent = BigDecimal(percent.toString())
            .setScale(0, RoundingMode.HALF_UP).toInt()
        Logs.debug(TAG, "Deep sleep percent = $curpercent")
        // With no clamp the score passes 100 above 40 percent (50 percent gives 115) and drops
        // below 70 under 20 percent. getSleepAdvice compares these raw values.
        val score = 100 - ((40 - curpercent) * 1.5f).toInt()
        Logs.debug(TAG, "Deep sleep score for advice = $score")
        return score
    }

    fun getSleepAdvice(hour: Int, minute: Int, deepMinute: Int, totalSleepTime: Int): String {
        val minDeepScore = deepSleepAdviceScore(deepMinute, totalSleepTime)
        val minTimeScore = sleepDurationAdviceScore(totalSleepTime)
        val minStartTimeScore = sleepStartTimeScore(hour)

        var advice: String
        // This branch needs a start hour of 13 to 22 and both raw scores at 100 or more. The
        // larger raw score picks which strength is named, with deep sleep winning a tie.
        if (minDeepScore >= 100 && minTimeScore >= 100 && minStartTimeScore == 100) {
            // 均 100，深睡 + 时长，排除入睡时间
            if (minDeepScore >= minTimeScore) {
                advice = resources.getString(R.string.sleep_advice_all_good_deep);
            } else {
                advice = resources.getString(R.string.sleep_advice_all_good_duration);
            }
        } else {
            // Ties go to deep sleep, then to duration, so bedtime is named only when its score is
            // strictly lowest. For example, deep 90, duration 95 and start 85 names bedtime.
            if (minDeepScore <= minTimeScore && minDeepScore <= minStartTimeScore) {
                // 深睡最低
                advice = resources.getString(R.string.sleep_advice_deep_sleep_low);
            } else if (minTimeScore < minDeepScore && minTimeScore <= minStartTimeScore) {
                // 时长最低
                if (minTimeScore >= 85) {
                    advice = resources.getString(R.string.sleep_advice_duration_slightly_short);
                } else {
                    advice = resources.getString(R.string.sleep_advice_duration_short);
                }
            } else {
                // 入睡时间最低
                if (minStartTimeScore < 95) {
                    // 提示太晚
                    advice = resources.getString(R.string.sleep_advice_bedtime_late, hour, minute);
                } else {
                    advice = resources.getString(R.string.sleep_advice_bedtime_slightly_late, hour, minute);
                }
            }
        }
        Logs.debug(TAG, "Sleep advice: $advice")
        return advice;
    }

    /**
     * 睡眠时长得分
     * @param totalSleepTime: 睡眠总时间
     */
    fun sleepDurationScore(totalSleepTime: Int): Int {
        var score = 100
        // The full score starts at 420 minutes. From 300 to 419 minutes the score loses a quarter
        // point per missing minute, so 360 gives 85. Under 300 it is fixed at 70.
        if (totalSleepTime < 70 * 6) {
            if (totalSleepTime < 50 * 6) {
                score = 70
            } else {
                score -= (70 * 6 - totalSleepTime) / 4 // 100 - (420 - totalSleepTime) / 4
            }
        }
        Logs.debug(TAG, "Sleep duration score = $score")
        return score
    }

    /**
     * 睡眠时长得分, 仅用于计算建议
     * @param totalSleepTime: 睡眠总时间
     */
    fun sleepDurationAdviceScore(totalSleepTime: Int): Int {
        // Unclamped, so 480 minutes gives 115 and 200 gives 45.
        val score = 100 - (70 * 6 - totalSleepTime) / 4
        Logs.debug(TAG, "Sleep duration score for advice = $score")
        return score
    }

    /**
     * 睡眠效率得分
     * @param totalSleepTime: 睡眠总时间
     * @param totalInBedTime: 在床总时间
     */
    fun sleepEfficiencyScore(totalSleepTime: Int, totalInBedTime: Int): Int {
        //计算睡眠效率
        var score = 100
        // Requires a non-zero totalInBedTime, because a zero divisor yields an Infinity or NaN
        // string that the BigDecimal constructor rejects.
        val eficiencypercent = BigDecimal(((totalSleepTime * 100).toFloat() / totalInBedTime).toString())
            .setScale(0, RoundingMode.HALF_UP).toInt()
        Logs.debug(TAG, "Sleep efficiency percent = $eficiencypercent")
        // A percent of 5 or less keeps 100. From 6 to 35 the score loses one per point, so 20
        // gives 85. Above 35 it is fixed at 70.
        if (eficiencypercent > 5) {
            if (eficiencypercent > 35) {
                score = 70
            } else {
                score -= eficiencypercent - 5
            }
        }
        Logs.debug(TAG, "Sleep efficiency score = $score")
        return score
    }

    /**
     * 睡眠入睡时间得分
     * @param hour: 小时
     */
    fun sleepStartTimeScore(hour: Int): Int {
        var score = 0
        // Hour 0 gives 90, hours 1 to 12 give 85, hours 13 to 22 give 100, and 23 or later gives
        // 95.
        if (hour <= 12) {
            if (hour < 1) {
                score = 90
            } else {
                score = 85
            }
        } else if (hour < 23) {
            score = 100
        } else {
            score = 95
        }

        Logs.debug(TAG, "Sleep start time score = $score")
        return score
    }

    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    fun initView(context: Context) {
        mBinding = SleepScoreBinding.inflate(LayoutInflater.from(context), this, false)
        addView(mBinding.root)
        mBinding.infoLabel.setOnClickListener(this)
        mBinding.infoIcon.setOnClickListener(this)
        Logs.debug(TAG, "SleepScoreView init.$this")
    }

    override fun onClick(view: View?) {
        if (null != view) {
            if (view == mBinding.infoIcon || view == mBinding.infoLabel) {
                showConfirmDialog();
            }
        }
    }

    fun setSleepData(dataList: List<com.talletia.sports.watch.operator.data.DaySleepData?>?) {
        dataList?.also { daySleepDataList ->
            for (daySleepData in daySleepDataList) {
                val sleepList: MutableList<Any?> = java.util.ArrayList()
                // Days that are null, undated, without minutes or without detail entries are
                // skipped and leave the texts unchanged.
                if ((daySleepData != null && daySleepData.date != null) && (daySleepData.totalMinutes > 0)) {
                    if (daySleepData.detailList != null && daySleepData.detailList.size > 0) {
                        sleepList.addAll(daySleepData.detailList)
                        // 计算得分
                        val deepMinute = daySleepData.deepMinutes
                        val lightMinute = daySleepData.lightMinutes
                        val totalSleepTime = daySleepData.totalMinutes

                        // The deep-sleep share and the duration scores use this difference.
                        // Efficiency instead takes lightMinute out of totalMinutes.
                        val totalInBedTime = totalSleepTime - lightMinute

                        val calendarDate = daySleepData.date
                        val where = LocalDateTime.of(calendarDate!!.year,
                            calendarDate.month, calendarDate.day, daySleepData.endHour,
                            daySleepData.endMinute)
                        // The start is the end time minus the total minutes, and it can fall on
                        // the previous day. For example, 07:00 minus 480 minutes gives 23:00,
                        // which scores 95.
                        val sleepTime = where.minusMinutes(totalSleepTime.toLong())
                        val year = sleepTime.year
                        val month = sleepTime.monthValue
                        val day = sleepTime.dayOfMonth
                        val hour = sleepTime.hour
                        val minute = sleepTime.minute
                        // The product of four scores stays within Int range, at most 100,000,000.
                        // The division truncates, so 85*85*100*85 gives 61.
                        val totalScore = deepSleepScore(deepMinute,totalInBedTime) *
                                sleepDurationScore (totalInBedTime) *
                                sleepStartTimeScore(hour) *
                                sleepEfficiencyScore(lightMinute,totalSleepTime) / 1000000

                        // Each usable day overwrites both texts, so the last one in the list is
                        // what stays shown.
                        mBinding.scoreText.text = totalScore.toString()
                        mBinding.adviceText.text = getSleepAdvice(hour, minute, deepMinute, totalInBedTime)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "SleepScoreView"
    }
}
