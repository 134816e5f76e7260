/*
 * Collects the weekly report screen's views: a nested header binding built on its include root,
 * the no-data layout, and the scroll view with its spacer and panel. It also holds the user row,
 * the step and sport-duration histograms with their number texts, and the calorie comparison
 * texts. Every lookup runs once in the constructor and nothing is bound here, so callers fill the
 * fields themselves.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;

/** Binding of R.layout.activity_weekly_report, with its header (R.layout.weekly_report_header). */
public class ActivityWeeklyReportBinding extends ViewIdBinding {
    /**
     * A binding object in its own right, not a view; the header's views are reached through it.
     */
    public final WeeklyHeaderBinding header;
    public final View layoutWeeklyNull;
    public final com.talletia.sports.widget.TouchThroughScrollView mNScrollView;
    public final View mViewSpace;
    public final View mScrollViewPanel;
    public final View scrollPanelSpace;
    public final ImageView ivUserHead;
    public final TextView userName;
    public final TextView weeklyDate;
    public final TextView goHistory;
    public final TextView weeklyWantDayCount;
    public final TextView tvDistanceDes;
    public final TextView totalSteps;
    public final TextView totalDistance;
    public final TextView tvAvgStep;
    public final TextView tvWeeklyDaystepChart;
    public final TextView tvWeeklyStepChartNum;
    /**
     * The step and sport-duration histograms share one view class.
     */
    public final com.talletia.sports.widget.histogram.WeeklyHistogramView stepChart;
    public final View viewLine1;
    public final View viewLine2;
    public final TextView weeklyCalChartNum;
    public final TextView lastCalorieDetail;
    public final TextView currCalorieDetail;
    public final TextView totalCalDistance;
    public final TextView equalSportDistance;
    public final TextView totalSportDur;
    public final TextView tvWeeklySportTimeNum2;
    public final TextView tvWeeklySportTimeNum3;
    public final com.talletia.sports.widget.histogram.WeeklyHistogramView sportDurChart;

    public ActivityWeeklyReportBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
        // The header gets the same component but only the include root, so its own lookups stay
        // inside that subtree.
        header = new WeeklyHeaderBinding(component, root.findViewById(R.id.header));
        layoutWeeklyNull = root.findViewById(R.id.layout_weekly_null);
        // Field names mirror the layout ids (m_n_scroll_view becomes mNScrollView). Renaming an id
        // removes its R.id constant and breaks this line at compile time.
        mNScrollView = root.findViewById(R.id.m_n_scroll_view);
        mViewSpace = root.findViewById(R.id.m_view_space);
        mScrollViewPanel = root.findViewById(R.id.m_scroll_view_panel);
        scrollPanelSpace = root.findViewById(R.id.scroll_panel_space);
        ivUserHead = root.findViewById(R.id.iv_user_head);
        userName = root.findViewById(R.id.user_name);
        weeklyDate = root.findViewById(R.id.weekly_date);
        goHistory = root.findViewById(R.id.go_history);
        weeklyWantDayCount = root.findViewById(R.id.weekly_want_day_count);
        tvDistanceDes = root.findViewById(R.id.tv_distance_des);
        totalSteps = root.findViewById(R.id.total_steps);
        totalDistance = root.findViewById(R.id.total_distance);
        tvAvgStep = root.findViewById(R.id.tv_avg_step);
        tvWeeklyDaystepChart = root.findViewById(R.id.tv_weekly_daystep_chart);
        tvWeeklyStepChartNum = root.findViewById(R.id.tv_weekly_step_chart_num);
        // findViewById's generic return type is inferred from the field, so a layout whose
        // step_chart is another view class throws ClassCastException on this assignment.
        stepChart = root.findViewById(R.id.step_chart);
        viewLine1 = root.findViewById(R.id.view_line1);
        viewLine2 = root.findViewById(R.id.view_line2);
        weeklyCalChartNum = root.findViewById(R.id.weekly_cal_chart_num);
        lastCalorieDetail = root.findViewById(R.id.last_calorie_detail);
        currCalorieDetail = root.findViewById(R.id.curr_calorie_detail);
        totalCalDistance = root.findViewById(R.id.total_cal_distance);
        equalSportDistance = root.findViewById(R.id.equal_sport_distance);
        totalSportDur = root.findViewById(R.id.total_sport_dur);
        tvWeeklySportTimeNum2 = root.findViewById(R.id.tv_weekly_sport_time_num2);
        tvWeeklySportTimeNum3 = root.findViewById(R.id.tv_weekly_sport_time_num3);
        sportDurChart = root.findViewById(R.id.sport_dur_chart);
    }
}
