/*
 * Shows one week's activity report. onCreate reads the current and previous WeeklyData from intent
 * extras, inflates a data-binding layout and wires up the header and system bars.
 * populateWeeklyData then turns each week's seven daily values into totals, averages, goal-day
 * counts and week-over-week differences, shown as styled spans, bar widths and two charts. A null
 * current week shows an empty layout instead, and account LiveData fills in the avatar and name as
 * values arrive. The panel button, the goHistory link and a menu item open a panel run by a
 * ScrollHelper that is built on first use; the history button and another menu item start
 * WeeklyHistoryActivity.
 */
package com.talletia.sports.weekly;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.talletia.sports.home.device.BaseActivity;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.operator.data.ChartEntry;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.zdm.zdmforapp.R;

import com.talletia.sports.home.health.AppInstallUtils;
import com.talletia.sports.widget.ChartStyles;
import com.talletia.sports.utils.PrefsUtils;
import com.talletia.sports.utils.ToastUtils;

import com.talletia.sports.utils.AccountManager;

import com.talletia.sports.databinding.ActivityWeeklyReportBinding;

import com.talletia.sports.aim.SportTargetUI;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Weekly report page.
 */
public class WeeklyReportActivity extends BaseActivity {

    private static final String TAG = "WeeklyReportActivity";

    /**
     * Set once in onCreate by DataBindingUtil before any other setup method runs; every view
     * access below goes through it, so nothing may touch it earlier.
     */
    private ActivityWeeklyReportBinding binding;
    /**
     * Found by id in onCreateOptionsMenu and hidden there when there is no current week; it stays
     * null if the menu has no menu_panel item.
     */
    private MenuItem mReportMenuItem;
    /**
     * Built on the first showPanel call and reused afterwards; onDestroy deactivates it only if it
     * was ever created.
     */
    private ScrollHelper mScrollHelper;
    /**
     * Week shown by the page, read from the "CURRENT_WEEKLY_DATA" extra; null selects the empty
     * layout and hides the panel menu item. Each of its per-day arrays is read at indices 0 to 6,
     * Monday first.
     */
    private WeeklyData currentWeekly;
    /**
     * Previous week, read from the "LAST_WEEKLY_DATA" extra; when null, every last-week total and
     * count stays 0, so all comparisons are made against zero.
     */
    private WeeklyData lastWeekly;

    /**
     * ScrollHelper 交来的滚动监听，只在下一次滚动时回调一次，随后清空。
     */
    private ScrollHelper.ScrollListener mPendingScrollListener;

    /**
     * Receives the listener that ScrollHelper hands out and parks it in mPendingScrollListener,
     * where dispatchScrollChange consumes it on the next scroll.
     */
    private ScrollHelper.ScrollListenerCallback mScrollCallback = new ScrollHelper.ScrollListenerCallback() {
        @Override
        public void onScrollListenerReady(ScrollHelper.ScrollListener listener) {
            mPendingScrollListener = listener;
        }
    };

    /**
     * Called from setupLayout. Scroll changes go through dispatchScrollChange so that only a
     * pending one-shot listener sees them. The panel button is wired only when the panel feature
     * is enabled and is hidden otherwise; populateWeeklyData may show it again later.
     */
    private void bindClickListeners() {
        binding.header.setStyle(ChartStyles.getDefaultStyle());
        binding.mNScrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                dispatchScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY));
        binding.header.backButton.setOnClickListener(this::onBackClicked);
        if (ToastUtils.isPanelEnabled()) {
            binding.header.panelButton.setOnClickListener(this::onPanelButtonClicked);
        } else {
            binding.header.panelButton.setVisibility(View.GONE);
        }
        binding.header.historyButton.setOnClickListener(this::onHistoryClicked);
    }

    /**
     * Runs after the binding exists and before populateWeeklyData, which relies on the panel
     * button state set in bindClickListeners.
     */
    private void setupLayout() {
        binding.mNScrollView.setUnTouchableView(binding.mViewSpace);
        bindClickListeners();
        // INVISIBLE rather than GONE keeps the avatar and name space in the layout, so the views
        // below do not shift.
        if (ToastUtils.shouldHideUserInfo()) {
            binding.ivUserHead.setVisibility(View.INVISIBLE);
            binding.userName.setVisibility(View.INVISIBLE);
        }
        // The header height is only known after layout. The listener copies it into mViewSpace
        // once and then removes itself, so later layout passes do not resize the spacer again.
        binding.mViewSpace.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int headerViewHeight = binding.header.getRoot().getMeasuredHeight();
                        setHeaderHeight(headerViewHeight);
                        binding.mViewSpace.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );
        // setLightSystemBars replaces the whole visibility flag set, so it must run before
        // setLayoutFlags, which ORs in the light navigation bar flag; in the reverse order that
        // flag would be cleared.
        setLightSystemBars();  // 浅色主题的 StatusBar
        setLayoutFlags();
    }

    /**
     * Adds the light navigation bar flag to whatever system UI flags are already set, keeping
     * them.
     */
    private void setLayoutFlags() {
        Window win = getWindow();
        View dv = win.getDecorView();
        dv.setSystemUiVisibility(dv.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    /**
     * Both observers are bound to this activity's lifecycle. A null avatar or an empty name is
     * ignored, so the views keep their previous content rather than being blanked.
     */
    private void observeViewModels() {
        AccountManager.getInstance().getUserHead().observe(this, new Observer<Drawable>() {
            @Override
            public void onChanged(Drawable drawable) {
                onDrawableChanged(drawable);
            }

            public void onDrawableChanged(Drawable drawable) {
                if (drawable != null) {
                    binding.ivUserHead.setImageDrawable(drawable);
                }
            }
        });
        AccountManager.getInstance().getUserName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                onTextChanged(s);
            }

            public void onTextChanged(String text) {
                if (!TextUtils.isEmpty(text)) {
                    binding.userName.setText(text);
                }
            }
        });
    }

    /**
     * Fills every report view from currentWeekly, using lastWeekly only for comparisons, and runs
     * once from onCreate. With no current week it shows the empty layout and hides the scroll
     * content and the panel button.
     */
    private void populateWeeklyData() {
        if (currentWeekly == null) {
            binding.layoutWeeklyNull.setVisibility(View.VISIBLE);
            binding.mNScrollView.setVisibility(View.GONE);
            binding.header.panelButton.setVisibility(View.GONE);
        } else {
            // Stores true under a key built from the week's start day, then asks the repository to
            // update its new-weekly state, so a later check can tell that this week was opened.
            PrefsUtils.putBoolean("CURRENT_WEEKLY_DATA" + currentWeekly.startTime, true);
            WatchDataRepository.getInstance().updateHasNewWeekly();
            // 空布局：不显示
            binding.layoutWeeklyNull.setVisibility(View.GONE);
            // 滑动的主要内容：显示
            binding.mNScrollView.setVisibility(View.VISIBLE);
            // With the panel disabled, the goHistory link is hidden, because its click opens the
            // panel.
            if (ToastUtils.isPanelEnabled()) {
                binding.header.panelButton.setVisibility(View.VISIBLE);
            } else {
                binding.goHistory.setVisibility(View.GONE);
            }
            SportTargetUI target = WatchDataRepository.getInstance().getSportTarget();
            // One pass over the seven days. A day counts toward the goal when its steps reach the
            // daily target; the other counters count days with a value above zero. Those counters
            // are the divisors for the averages further down, so idle days do not pull the
            // averages down.
            int totalSteps = 0, avgStepsNoZeroDay = 0,
                    validCalDay = 0, validDurDay = 0, validSportDay1 = 0,
                    totalCalories = 0, totalDur = 0, totalDistance = 0;
            for (int i = 0; i < 7; i++) {
                totalSteps += currentWeekly.steps[i];
                if (currentWeekly.steps[i] >= target.mDailySteps) {
                    avgStepsNoZeroDay++;
                }
                if (currentWeekly.steps[i] > 0) {
                    validSportDay1++;
                }
                if (currentWeekly.calories[i] > 0) {
                    validCalDay++;
                }
                if (currentWeekly.sportDurations[i] > 0) {
                    validDurDay++;
                }
                totalDistance += currentWeekly.distances[i];
                totalCalories += currentWeekly.calories[i];
                totalDur += currentWeekly.sportDurations[i];
            }
            int totalSteps1 = 0, avgStepsNoZeroDay1 = 0, validSportDay2 = 0,
                    validCalDay1 = 0, totalCal1 = 0, totalDur1 = 0;
            // Same tallies for the previous week, minus distance and duration-day counts, which
            // are never compared.
            if (lastWeekly != null) {
                for (int i = 0; i < 7; i++) {
                    totalSteps1 += lastWeekly.steps[i];
                    if (lastWeekly.steps[i] >= target.mDailySteps) {
                        avgStepsNoZeroDay1++;
                    }
                    if (lastWeekly.steps[i] > 0) {
                        validSportDay2++;
                    }
                    if (lastWeekly.calories[i] > 0) {
                        validCalDay1++;
                    }
                    totalCal1 += lastWeekly.calories[i];
                    totalDur1 += lastWeekly.sportDurations[i];
                }
            }
            // 周一到周日
            LocalDate mon = LocalDate.ofEpochDay(currentWeekly.startTime);
            DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy/MM/dd");
            String dateTime;
            String sunday = currentWeekly.sunday;
            dateTime = mon.format(fmt) + "-" + sunday.replace('.', '/');
            binding.weeklyDate.setText(dateTime);
            /*步数达标天数字 粗体放大*/
            String goalTxt = "";
            // Picks one of three texts by comparing goal days with last week and passes the
            // absolute gap. For example, 5 goal days against 3 uses the "more" text with 5 and 2;
            // 3 against 5 uses "less" with 3 and 2.
            if (avgStepsNoZeroDay == avgStepsNoZeroDay1) {
                goalTxt = getString(R.string.weekly_goal_days_same, avgStepsNoZeroDay);
            } else if (avgStepsNoZeroDay > avgStepsNoZeroDay1) {
                goalTxt = getString(R.string.weekly_goal_days_more, avgStepsNoZeroDay,
                        avgStepsNoZeroDay - avgStepsNoZeroDay1);
            } else {
                goalTxt = getString(R.string.weekly_goal_days_less, avgStepsNoZeroDay,
                        avgStepsNoZeroDay1 - avgStepsNoZeroDay);
            }
            final String goalStr = goalTxt;
            SpannableString goalSpan = new SpannableString(goalStr);
            String regEx = "[0-9]";
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(goalStr);
            // Enlarges and colours every single digit of the text. New span objects are made for
            // each match because setting the same span instance again only moves it instead of
            // adding a second range.
            while (matcher.find()) {//查找字符串中符合条件的表达式，如果符合则返回true，不符合则返回false
                AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.font_size05));
                ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.weekly_highlight));
                int start = matcher.start();
                int end = matcher.end();
                goalSpan.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                goalSpan.setSpan(fcs, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (ToastUtils.isChineseLocale(this)) {
                int offset = goalStr.indexOf('\uFF0C');
                if (offset != -1) {
                    AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.font_size05));
                    ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.weekly_highlight));
                    goalSpan.setSpan(span, offset + 1, goalStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    goalSpan.setSpan(fcs, offset + 1, goalStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            binding.weeklyWantDayCount.setText(goalSpan);
            /*周目标 标题设置*/
            binding.tvDistanceDes.setText(getString(R.string.weekly_goal_title));
            /*总步数 粗体放大*/
            String val1 = ToastUtils.formatNumber(totalSteps);
            // Only the formatted number, not the unit suffix, gets the larger size and value
            // colour. The same two span objects are reused for other strings, which is allowed
            // because each goes onto a different SpannableString.
            SpannableString sppanString1 = new SpannableString(val1 + getString(R.string.unit_steps));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.weekly_value_text));
            AbsoluteSizeSpan dimension = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.font_size07));
            sppanString1.setSpan(dimension, 0, val1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sppanString1.setSpan(colorSpan, 0, val1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.totalSteps.setText(sppanString1);
            /*总里程*/
            String val2 = String.format("%.2f", totalDistance / 1000.00);
            binding.totalDistance.setText(getString(R.string.distance_km_format, val2));
            /* 平均步数 粗体放大*/
            int avgSteps1 = 0;
            // Averages are whole-number divisions over active days only. For example, 21000 steps
            // over 3 days with steps gives 7000. With no active days the average stays 0, which
            // avoids dividing by zero.
            if (validSportDay1 != 0) {
                avgSteps1 = totalSteps / validSportDay1;
            }
            int avgSteps2 = 0;
            if (validSportDay2 != 0) {
                avgSteps2 = totalSteps1 / validSportDay2;
            }
            String val3 = ToastUtils.formatNumber(avgSteps1);
            SpannableString sppanString3 = new SpannableString(val3 + getString(R.string.unit_steps));
            sppanString3.setSpan(dimension, 0, val3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sppanString3.setSpan(colorSpan, 0, val3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.tvAvgStep.setText(sppanString3);
            // The up arrow is the default, so equal averages show an up arrow with a difference of
            // 0. Only a lower average switches to the down arrow, with the difference made
            // positive.
            Drawable drawable = getDrawable(R.drawable.ic_arrow_up);
            int val4 = avgSteps1 - avgSteps2;
            if (avgSteps1 < avgSteps2) {
                drawable = getDrawable(R.drawable.ic_arrow_down);
                val4 = avgSteps2 - avgSteps1;
            }
            // The trailing space is the character the ImageSpan replaces; start is the length of
            // the prefix, so the arrow covers exactly that space.
            SpannableString sppanString4 = new SpannableString(getString(R.string.compare_with_last_week) + " ");
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            int start = getString(R.string.compare_with_last_week).length();
            sppanString4.setSpan(span, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.tvWeeklyDaystepChart.setText(sppanString4);
            String val5 = ToastUtils.formatNumber(val4);
            SpannableString sppanString5 = new SpannableString(val5 + getString(R.string.unit_steps));
            sppanString5.setSpan(dimension, 0, val5.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sppanString5.setSpan(colorSpan, 0, val5.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.tvWeeklyStepChartNum.setText(sppanString5);
            // The step chart draws seven bars starting at Monday, with target.mDailySteps as its
            // reference line.
            binding.stepChart.setDateAndType(LocalDate.ofEpochDay(currentWeekly.startTime), ViewType.WEEKLY_STEP);
            List<ChartEntry> entries = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                entries.add(new ChartEntry(i, currentWeekly.steps[i]));
            }
            binding.stepChart.setData(entries, target.mDailySteps);
            // Calorie averages divide only by days with calories above zero, the same way as the
            // step averages.
            int avgCal1 = 0;
            if (validCalDay != 0) {
                avgCal1 = totalCalories / validCalDay;
            }
            int avgCal2 = 0;
            if (validCalDay1 != 0) {
                avgCal2 = totalCal1 / validCalDay1;
            }
            String calorieNum = "";
            // Bar widths are changed directly on the existing LayoutParams. When the averages are
            // equal and non-zero, both bars get half the maximum width. When both are 0, the
            // widths are left as the layout defines them.
            if (avgCal1 == avgCal2) {
                if (avgCal1 != 0) {
                    ViewGroup.LayoutParams params = binding.viewLine1.getLayoutParams();
                    params.width = (int) getResources().getDimension(R.dimen.calorie_bar_max_width) / 2;
                    ViewGroup.LayoutParams params2 = binding.viewLine2.getLayoutParams();
                    params2.width = params.width;
                }
                calorieNum = getString(R.string.weekly_calorie_same);
            } else if (avgCal1 > avgCal2) {
                // The larger average gets the full width and the other bar is scaled in
                // proportion, but never below the minimum width. For example, a maximum of 200,
                // averages of 400 and 100 give 200 * 100 / 400 = 50, then max(min, 50). With a
                // zero last-week average, the second bar keeps its layout width.
                ViewGroup.LayoutParams params = binding.viewLine1.getLayoutParams();
                params.width = (int) getResources().getDimension(R.dimen.calorie_bar_max_width);
                if (avgCal2 != 0) {
                    ViewGroup.LayoutParams params2 = binding.viewLine2.getLayoutParams();
                    int num = params.width * avgCal2 / avgCal1;
                    params2.width = Math.max((int) getResources().getDimension(R.dimen.calorie_bar_min_width), num);
                }
                calorieNum = getString(R.string.weekly_calorie_more, avgCal1 - avgCal2);
            } else {
                // Here avgCal1 is below avgCal2, so avgCal2 is above zero and the division is
                // defined; the second bar takes the full width and the first is scaled from it.
                ViewGroup.LayoutParams params = binding.viewLine2.getLayoutParams();
                params.width = (int) getResources().getDimension(R.dimen.calorie_bar_max_width);
                if (avgCal2 != 0) {
                    ViewGroup.LayoutParams params2 = binding.viewLine1.getLayoutParams();
                    int num = params.width * avgCal1 / avgCal2;
                    params2.width = Math.max((int) getResources().getDimension(R.dimen.calorie_bar_min_width), num);
                }
                calorieNum = getString(R.string.weekly_calorie_less, avgCal2 - avgCal1);
            }
            /*消耗热量 粗体放大*/
            String calorieStr = calorieNum;
            SpannableString calorieSpan = new SpannableString(calorieStr);
            Pattern pattern2 = Pattern.compile(regEx);
            Matcher matcher2 = pattern2.matcher(calorieStr);
            // Same digit highlighting as the goal text, again with fresh span objects for each
            // match.
            while (matcher2.find()) {//查找字符串中符合条件的表达式，如果符合则返回true，不符合则返回false
                AbsoluteSizeSpan calSpan = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.font_size05));
                ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.weekly_highlight));
                int calStart = matcher2.start();
                int end = matcher2.end();
                calorieSpan.setSpan(calSpan, calStart, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                calorieSpan.setSpan(fcs, calStart, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (ToastUtils.isChineseLocale(this)) {
                int offset = calorieStr.indexOf('\u8017');
                if (offset != -1) {
                    AbsoluteSizeSpan calSpan = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.font_size05));
                    ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.weekly_highlight));
                    calorieSpan.setSpan(calSpan, offset + 2, calorieStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    calorieSpan.setSpan(fcs, offset + 2, calorieStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            binding.weeklyCalChartNum.setText(calorieSpan);
            /*平均消耗热量*/
            ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.weekly_value_text));
            AbsoluteSizeSpan span2 = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.font_size07));
            String caloryStr = String.valueOf(ToastUtils.formatNumber(avgCal1) + getString(R.string.unit_kcal));
            binding.lastCalorieDetail.setText(caloryStr);
            caloryStr = String.valueOf(ToastUtils.formatNumber(avgCal2) + getString(R.string.unit_kcal));
            binding.currCalorieDetail.setText(caloryStr);
            /*总热量 粗体放大*/
            String val7 = ToastUtils.formatNumber(totalCalories);
            SpannableString sppanString7 = new SpannableString(val7 + getString(R.string.unit_kcal));
            sppanString7.setSpan(span2, 0, val7.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sppanString7.setSpan(span1, 0, val7.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.totalCalDistance.setText(sppanString7);
            /* 等效运动里程 粗体放大*/
            String val8 = String.format("%.1f", totalCalories / 121.0);
            SpannableString sppanString8 = new SpannableString(val8 + getString(R.string.unit_distance) + " ");
            sppanString8.setSpan(span2, 0, val8.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sppanString8.setSpan(span1, 0, val8.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            Drawable drawable1 = getDrawable(R.drawable.ic_distance_info);//加载icon
            drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
            ImageSpan span3 = new ImageSpan(drawable1, ImageSpan.ALIGN_BOTTOM);
            // Index of the trailing space after number and unit, where the info icon is placed.
            int start8 = (val8 + getString(R.string.unit_distance)).length();
            sppanString8.setSpan(span3, start8, start8 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.equalSportDistance.setText(sppanString8);
            /*总时长 粗体放大*/
            String val9 = ToastUtils.formatNumber(totalDur);
            // Only the first val9.length() characters are styled, so the span covers as many
            // leading characters as the formatted total has.
            SpannableString sppanString9 = new SpannableString(totalDur + getString(R.string.unit_duration));
            sppanString9.setSpan(span2, 0, val9.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sppanString9.setSpan(span1, 0, val9.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.totalSportDur.setText(sppanString9);
            /*与上周 总时长差 粗体放大*/
            Drawable drawable2 = null;
            int val10 = 0;
            // Unlike the step comparison, equal durations fall into the else branch and show a
            // down arrow with a difference of 0.
            if (totalDur > totalDur1) {
                val10 = totalDur - totalDur1;
                drawable2 = getDrawable(R.drawable.ic_arrow_up);
            } else {
                drawable2 = getDrawable(R.drawable.ic_arrow_down);
                val10 = totalDur1 - totalDur;
            }
            SpannableString sppanString10 = new SpannableString(getString(R.string.compare_with_last_week) + " ");
            drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
            ImageSpan span4 = new ImageSpan(drawable2, ImageSpan.ALIGN_BOTTOM);
            start = getString(R.string.compare_with_last_week).length();
            sppanString10.setSpan(span4, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.tvWeeklySportTimeNum2.setText(sppanString10);
            String val11 = ToastUtils.formatNumber(val10);
            SpannableString sppanString11 = new SpannableString(val11 + getString(R.string.unit_duration));
            sppanString11.setSpan(span2, 0, val11.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sppanString11.setSpan(span1, 0, val11.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.tvWeeklySportTimeNum3.setText(sppanString11);
            // Seven duration entries from Monday. The chart's second argument is the average over
            // days with a duration above zero, or 0 when there are none.
            binding.sportDurChart.setDateAndType(LocalDate.ofEpochDay(currentWeekly.startTime), ViewType.WEEKLY_DURATION);
            List<ChartEntry> entries2 = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                entries2.add(new ChartEntry(i, currentWeekly.sportDurations[i]));
            }
            binding.sportDurChart.setData(entries2, validDurDay != 0 ? totalDur / validDurDay : 0);
            /*历史周报  图标*/
            SpannableString sppanString12 = new SpannableString(getString(R.string.weekly_history) + " ");
            Drawable drawable3 = getDrawable(R.drawable.ic_go_history);//加载icon
            drawable3.setBounds(0, 0, drawable3.getIntrinsicWidth(), drawable3.getIntrinsicHeight());
            ImageSpan span7 = new ImageSpan(drawable3, ImageSpan.ALIGN_CENTER);
            int start7 = getString(R.string.weekly_history).length();
            sppanString12.setSpan(span7, start7, start7 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.goHistory.setText(sppanString12);
            // This link opens the panel through showPanel, not the history screen.
            binding.goHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WeeklyReportActivity.this.showPanel();
                }
            });
        }
    }

    /**
     * Forwards only the first scroll event after ScrollHelper supplies a listener, then drops it;
     * later scrolls are ignored until a new listener is delivered.
     */
    private void dispatchScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (mPendingScrollListener != null) {
            mPendingScrollListener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
            mPendingScrollListener = null;
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onPanelButtonClicked(View view) {
        showPanel();
    }

    private void onHistoryClicked(View view) {
        openHistory();
    }

    /**
     * Starts the history screen without extras; this activity stays on the back stack.
     */
    private void openHistory() {
        Intent intent = new Intent(this, WeeklyHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Does nothing unless the panel feature is enabled. It hides the title and history link, shows
     * the panel spacer, applies the panel background, then creates the ScrollHelper if needed and
     * activates and shows it. Repeated calls reuse the same helper.
     */
    private void showPanel() {
        if (ToastUtils.isPanelEnabled()) {
            binding.header.titleLayout.setVisibility(View.GONE);
            binding.goHistory.setVisibility(View.GONE);
            binding.scrollPanelSpace.setVisibility(View.VISIBLE);
            AppInstallUtils.applyPanelBackground(binding.mScrollViewPanel, null, getResources());
            if (mScrollHelper == null) {
                mScrollHelper = new ScrollHelper(getWindow(), binding, mScrollCallback);
            }
            mScrollHelper.setActive(true);
            mScrollHelper.show();
        }
    }

    /**
     * Makes the spacer exactly as tall as the measured header, so content starts below it; the
     * measured value is also logged.
     */
    private void setHeaderHeight(int headerViewHeight) {
        ViewGroup.LayoutParams params = binding.mViewSpace.getLayoutParams();
        params.height = headerViewHeight;
        binding.mViewSpace.setLayoutParams(params);
        Logs.d(TAG, "headerViewHeight=" + headerViewHeight);
    }

    /**
     * Sets the flags outright, clearing any earlier ones, for dark status bar icons and layout
     * under the status bar; the transparent status bar colour set in onCreate completes this.
     */
    private void setLightSystemBars() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Applies only when the window has a framework ActionBar. It shows the title and an up arrow
     * with a custom icon; the arrow's click is handled as android.R.id.home in
     * onOptionsItemSelected.
     */
    public void setupActionBar() {
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);

            ab.setDisplayShowHomeEnabled(false);

            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_back);

            ab.setTitle(getResources().getString(R.string.weekly_report_title));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are cast to WeeklyData and may be absent, which leaves the field null. They
        // must be read before populateWeeklyData uses them.
        currentWeekly = (WeeklyData) getIntent().getSerializableExtra("CURRENT_WEEKLY_DATA");
        lastWeekly = (WeeklyData) getIntent().getSerializableExtra("LAST_WEEKLY_DATA");
        binding = DataBindingUtil.setContentView(WeeklyReportActivity.this, R.layout.activity_weekly_report);
        setupActionBar();
        setupLayout();
        // Runs after setupLayout, so its panel button visibility decisions override the ones made
        // in bindClickListeners.
        populateWeeklyData();
        observeViewModels();
        if (getWindow() != null) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        Logs.d(TAG, "WeeklyReportActivity has data:" + currentWeekly + ",lastWeekly:" + lastWeekly);
    }

    /**
     * When there is no current week, the panel item is hidden so the panel cannot be opened
     * without data; the history item stays visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_weekly_report, menu);
        mReportMenuItem = menu.findItem(R.id.menu_panel);
        if (currentWeekly == null) {
            //没有数据则隐藏menu item
            if (mReportMenuItem != null) {
                mReportMenuItem.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Switches the helper off before teardown; if the panel was never opened there is no
        // helper and nothing to stop.
        if (mScrollHelper != null) {
            mScrollHelper.setActive(false);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the page and consumes the event; the panel and history items run
        // their action and still pass the event on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_panel) {
            showPanel();
        } else if (item.getItemId() == R.id.menu_history) {
            openHistory();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
