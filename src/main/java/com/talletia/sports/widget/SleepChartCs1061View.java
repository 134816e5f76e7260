/*
 * Draws a sleep chart inside a FrameLayout that also hosts an inflated tooltip and a stats row. It
 * has four modes: a day view, per-day stacked bars for a week or month, and per-month stacked bars
 * for a year. The day view is either a stage timeline or, for overnight data, one bar per record
 * on a 24-hour axis. Callers pick the mode and date with setViewType, then pass data to
 * setSleepData, setMonthOrWeekData or setYearlyData, each of which copies it and invalidates.
 * onMeasure derives chartRect, which all drawing reads; each bar-drawing pass rebuilds hitRects,
 * which the touch listener hit-tests by x to fill the tooltip and stats through onBarSelected and
 * to place the tooltip with selectBar. The bindings are created in onFinishInflate, so measuring,
 * drawing and setViewType rely on that having run.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.talletia.mifavor.widget.DensityUtils;
import com.talletia.sports.R;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.operator.data.CalendarDate;
import com.talletia.sports.watch.operator.data.DaySleepData;
import com.talletia.sports.watch.operator.data.MonthSleepData;
import com.talletia.sports.watch.operator.data.YearSleepData;

import com.talletia.sports.utils.DateUtils;
import com.talletia.sports.utils.ToastUtils;

import com.talletia.sports.databinding.StatsLayoutBinding;
import com.talletia.sports.databinding.TooltipLayoutBinding;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SleepChartCs1061View extends FrameLayout {
    private static final String TAG = "SleepChartCs1061View";

    /**
     * Inflated in onFinishInflate; holds the floating tooltip, whose measured height is reserved
     * above the chart in onMeasure.
     */
    private TooltipLayoutBinding tooltipBinding;
    /**
     * Inflated in onFinishInflate; holds the header and the per-stage value texts that
     * onBarSelected fills and the touch listener hides again.
     */
    private StatsLayoutBinding statsBinding;
    /**
     * Shared by all three data setters. setSleepData clears it on empty input, while
     * setMonthOrWeekData and setYearlyData only ever set it, so an empty week, month or year list
     * leaves the previous value in place. onDraw skips bars and the selection line while it is
     * false.
     */
    private boolean hasData = false; // 是否有数据
    /**
     * Stroke width in pixels for the dashed grid and the solid baseline, from 0.25 dp in
     * loadDimens.
     */
    public int gridStrokeWidth;
    /**
     * Dash pattern of 1 dp drawn and 1 dp gap, applied only to the grid path.
     */
    private PathEffect dashEffect;
    /**
     * Single paint reused by every draw step; most steps reset it before use, so anything a new
     * step needs must be set explicitly after that reset.
     */
    private Paint paint;

    /**
     * Pixel width of one bar, chosen per mode in setViewType. It also sets the column step, since
     * the first column is centered half a bar in from the left edge and the last half a bar in
     * from the right.
     */
    private float barWidth;
    private float barRadius;
    /**
     * Number of columns in WEEK, MONTH and YEAR, set in buildLabels; DAY sets it to 24 only for
     * overnight data and otherwise keeps the prior value.
     */
    private int columnCount;
    /**
     * Pixel height reserved for bars; stacked bar heights are scaled so that the largest total
     * reaches it.
     */
    private int chartHeight;
    // 横坐标的文本大小、颜色、高度、间距
    private int labelTextSize;
    private int labelColor;
    /**
     * Height of the text bounds of a sample time string at label size, reserved below the chart in
     * onMeasure.
     */
    private int labelHeight;
    private int labelOffset;
    // 坐标轴颜色
    private int axisColor;
    /**
     * True when setSleepData received overnight data. The day view then draws one bar per record
     * on a fixed 20:00-to-20:00 axis instead of a stage timeline.
     */
    private boolean isOvernight = false;
    /**
     * Epoch day passed to setViewType; WEEK, MONTH and YEAR derive their date range and labels
     * from it.
     */
    private long epochDay;

    private ViewType viewType = ViewType.DAY; // 当前显示类型
    private int colorDeepSleep;
    private int colorLightSleep;
    private int colorWake;
    private int colorRem;
    private int colorNap;
    private int colorOther;

    /**
     * Pixels per minute on the day axis, chart width divided by dailyTotalMinute; recomputed
     * before each day draw because chartRect may have changed.
     */
    private float minuteWidth;

    /**
     * Stage segments built by buildSleepBars for the non-overnight day view, in the order they are
     * walked back from each record's end.
     */
    private ArrayList sleepBars = new ArrayList();
    /**
     * Axis label strings, one per column, rebuilt by buildLabels; empty in DAY mode, which draws
     * only a start and an end label.
     */
    private List labels = new ArrayList();
    private String noDataText;
    private String axisStartLabel;
    private String axisEndLabel;
    /**
     * Pixels per minute for bar heights, set by the current mode's draw pass just before its bars
     * are drawn.
     */
    private float yScale = 0f;
    /**
     * Scratch path reused for bar clipping and rectangle fills; every user resets it first.
     */
    private Path path = new Path();
    /**
     * Reused path that collects all dashed grid lines so they are drawn in one call.
     */
    private Path gridPath = new Path();
    List dailySleepList = new ArrayList(); // 日睡眠列表
    /**
     * Also holds week data: drawContent filters it by the week or month date range, so entries
     * outside that range are kept but not drawn.
     */
    List monthList = new ArrayList(); // 月睡眠列表
    List yearList = new ArrayList(); // 年睡眠列表
    /**
     * Length of the day axis in minutes: 1440 for overnight data, otherwise the span from the
     * first record's start to the last record's end. A value of 0 or less makes buildSleepBars
     * return without rebuilding.
     */
    private long dailyTotalMinute = 0;
    /**
     * Touch targets rebuilt by each bar-drawing pass; the touch listener and drawSelectionLine
     * index into whatever the last draw left here.
     */
    private List hitRects = new ArrayList();
    /**
     * Position in hitRects of the touched bar, or -1 when nothing is selected; set back to -1 when
     * the finger lifts or the gesture is cancelled.
     */
    private int selectedIndex = -1;
    /**
     * Wall-clock time at the chart's right edge in day mode; bar positions are measured in minutes
     * back from it.
     */
    private LocalDateTime endTime;
    /**
     * Extra spacing around the chart area. bottom is the gap between the chart and its labels;
     * left and right are set only outside DAY mode; top is never assigned and stays 0.
     */
    private Rect chartPadding = new Rect();
    /**
     * Plotting area computed in onMeasure, below the tooltip and stats rows and above the label
     * row; every bar, grid line and hit rectangle is placed relative to it.
     */
    private RectF chartRect = new RectF();

    /**
     * Delegates to the three-argument constructor with no default style attribute.
     */
    public SleepChartCs1061View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs here, before any child layout is inflated, so only resources, the paint and
     * the touch listener exist at this point; the bindings arrive later in onFinishInflate.
     */
    public SleepChartCs1061View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    // Maps a sleep stage code to its color
    private int colorForStage(int stage) {
        int color = colorWake;
        // Codes are 1 awake, 2 light, 3 deep, 4 eye movement, 5 nap and 6 other; any other code,
        // including 0 or negative values, falls back to the awake color.
        switch (stage) {
            case 4:
                color = colorRem;
                break;
            case 2:
                color = colorLightSleep;
                break;
            case 1:
                color = colorWake;
                break;
            case 3:
                color = colorDeepSleep;
                break;
            case 5:
                color = colorNap;
                break;
            case 6:
                color = colorOther;
                break;
            default:
                color = colorWake;
                break;
        }
        return color;
    }

    // 初始化画笔、像素尺寸、颜色、大小
    private void initView() {
        // FrameLayout, as a ViewGroup, skips onDraw by default; clearing this flag makes the chart
        // paint.
        setWillNotDraw(false);
        Resources res = getResources();
        // loadDimens creates the shared paint that every draw routine uses.
        loadColors(res);
        loadStrings(res);
        loadDimens(res);

        // The listener returns true for every event and selects bars by x alone, so a touch
        // anywhere in a bar's column, above or below the bar, still selects it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_DOWN) {
                    Logs.d(TAG, "Bar Rect size " + hitRects.size());
                    // Stops a scrolling parent from taking over the gesture, so a finger dragged
                    // sideways keeps moving across bars.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    float downX = event.getX();
                    event.getY();
                    // The first rectangle whose horizontal span contains x wins, and empty
                    // rectangles are skipped. If nothing matches, the current selection and
                    // tooltip stay as they are.
                    for (int i = 0; i < hitRects.size(); i++) {
                        RectF barBounds = ((HitRect) hitRects.get(i)).bounds;
                        Logs.d(TAG, "onTouch rf:" + barBounds.left + " " + barBounds.right + " " + barBounds.top + " "
                                + barBounds.bottom + "  downX:" + downX);
                        if (barBounds.left < barBounds.right && barBounds.top < barBounds.bottom && downX >= barBounds.left && downX < barBounds.right) {
                            Logs.d(TAG, "onItemBarSelected : " + i + "   " + selectedIndex);
                            // Tooltip text is refreshed on every matching down or move event, but
                            // selectBar repositions the tooltip only when the hit moves to a
                            // different rectangle.
                            onBarSelected(((HitRect) hitRects.get(i)).barIndex, ((HitRect) hitRects.get(i)).dataIndex);
                            if (i != selectedIndex) {
                                selectBar(i);
                            }
                            return true;
                        }
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // Day mode hides the stat values with GONE, while other modes use INVISIBLE so
                    // the stats row keeps its size and the layout does not jump.
                    if (selectedIndex != -1) {
                        selectedIndex = -1;
                        Logs.d(TAG, "onTouch ACTION_UP ACTION_CANCEL mBarSelectedIndex:" + selectedIndex);
                        tooltipBinding.tooltipContainer.setVisibility(View.GONE);

                        statsBinding.deepSleepValue.setVisibility(viewType == ViewType.DAY ? View.GONE : View.INVISIBLE);
                        statsBinding.lightSleepValue.setVisibility(viewType == ViewType.DAY ? View.GONE : View.INVISIBLE);
                        statsBinding.eyeMoveValue.setVisibility(viewType == ViewType.DAY ? View.GONE : View.INVISIBLE);
                        statsBinding.awakeValue.setVisibility(viewType == ViewType.DAY ? View.GONE : View.INVISIBLE);
                        statsBinding.napValue.setVisibility(viewType == ViewType.DAY ? View.GONE : View.INVISIBLE);

                        // Redraw so that drawSelectionLine, now seeing -1, no longer paints the
                        // line.
                        invalidate();
                    }
                }
                return true;
            }

        });
    }

    /**
     * Stage colors feed colorForStage; label and axis colors are used by the axis, label and grid
     * drawing.
     */
    private void loadColors(Resources res) {
        colorDeepSleep = res.getColor(R.color.sleep_deep);
        colorLightSleep = res.getColor(R.color.sleep_light);
        colorNap = res.getColor(R.color.sleep_nap);
        colorOther = res.getColor(R.color.sleep_other);
        colorRem = res.getColor(R.color.sleep_eye_move);
        colorWake = res.getColor(R.color.sleep_awake);

        labelColor = res.getColor(R.color.chart_label);
        axisColor = res.getColor(R.color.chart_axis);

    }

    /**
     * Also creates the shared paint. labelHeight comes from the text bounds of a sample time
     * string drawn at label size.
     */
    private void loadDimens(Resources res) {
        chartPadding.bottom = res.getDimensionPixelSize(R.dimen.chart_label_margin);
        labelTextSize = res.getDimensionPixelSize(R.dimen.chart_label_text_size);
        labelOffset = res.getDimensionPixelOffset(R.dimen.chart_label_offset);
        // Grid and baseline stroke: 0.25 dp converted to pixels.
        gridStrokeWidth = ToastUtils.dpToPx(0.25f);
        int units = DensityUtils.dpToPx(getContext(), 1);
        // A 1 dp dash followed by a 1 dp gap, starting at phase 0.
        dashEffect = new DashPathEffect(new float[]{units, units}, 0);
        Rect bounds = new Rect();
        paint = new Paint();
        paint.setTextSize(labelTextSize);
        String sampleTime = "00:00";
        paint.getTextBounds(sampleTime, 0, sampleTime.length(), bounds);
        labelHeight = bounds.height();
    }

    /**
     * Both axis labels start as 20:00; setSleepData replaces them with the actual range for
     * non-overnight data.
     */
    private void loadStrings(Resources res) {
        noDataText = res.getString(R.string.chart_no_data);
        axisStartLabel = "20:00";
        axisEndLabel = "20:00";
    }

    /**
     * Fills the tooltip, and in most modes the stats row, for a touched bar. index is a position
     * in sleepBars and is used only by the non-overnight day view; childIndex is a position in the
     * current mode's data list. An out-of-range index returns without changing any view. Totals
     * add deep, light, eye movement and awake minutes; nap is shown on its own but not counted.
     */
    private void onBarSelected(int index, int childIndex) {
        Log.d(TAG, "onItemBarSelected mType:" + viewType + "  " + sleepBars.size());
        switch (viewType) {
            case DAY:
                if (isOvernight) {
                    if (dailySleepList == null || childIndex < 0 || childIndex >= dailySleepList.size()) {
                        return;
                    }
                    tooltipBinding.tooltipContainer.setVisibility(View.VISIBLE);

                    statsBinding.deepSleepValue.setVisibility(View.VISIBLE);
                    statsBinding.lightSleepValue.setVisibility(View.VISIBLE);
                    statsBinding.eyeMoveValue.setVisibility(View.VISIBLE);
                    statsBinding.awakeValue.setVisibility(View.VISIBLE);
                    statsBinding.napValue.setVisibility(View.VISIBLE);

                    // childIndex is the hit rectangle's dataIndex, which drawDayBars sets to the
                    // record's position in dailySleepList.
                    DaySleepData sleepData = (DaySleepData) dailySleepList.get(childIndex);
                    LocalDate.of(sleepData.date.getYear(), sleepData.date.getMonth(), sleepData.date.getDay());

                    tooltipBinding.tooltipTitle.setText(getContext().getString(R.string.format_hour_minute, sleepData.startHour, sleepData.startMinute) + "-" + getContext().getString(R.string.format_hour_minute,
                            sleepData.endHour, sleepData.endMinute));

                    int deepSleepMinute = sleepData.deepSleepMinutes;
                    int lightSleepMinute = sleepData.lightSleepMinutes;
                    int eyeMoveMinute = sleepData.eyeMoveMinutes;
                    int awakeMinutes = sleepData.awakeMinutes;
                    int napMinute = sleepData.napMinutes;

                    // Example: 95 deep, 200 light, 60 eye movement and 10 awake minutes give 365,
                    // shown as 6 hours 5 minutes.
                    float sleepTotalMinute = deepSleepMinute + lightSleepMinute + eyeMoveMinute + awakeMinutes;

                    tooltipBinding.tooltipValue.setText((toHours(sleepTotalMinute) + getContext().getString(R.string.unit_hour) + toMinutes(sleepTotalMinute)
                            + getContext().getString(R.string.unit_minute)));

                    statsBinding.deepSleepValue.setText(getContext().getString(R.string.format_hour_minute, toHours(deepSleepMinute), toMinutes(deepSleepMinute)));
                    statsBinding.lightSleepValue.setText(getContext().getString(R.string.format_hour_minute, toHours(lightSleepMinute), toMinutes(lightSleepMinute)));
                    statsBinding.eyeMoveValue.setText(getContext().getString(R.string.format_hour_minute, toHours(eyeMoveMinute), toMinutes(eyeMoveMinute)));
                    statsBinding.awakeValue.setText(getContext().getString(R.string.format_hour_minute, toHours(awakeMinutes), toMinutes(awakeMinutes)));
                    statsBinding.napValue.setText(getContext().getString(R.string.format_hour_minute, toHours(napMinute), toMinutes(napMinute)));
                } else {
                    // Each stage segment has its own hit rectangle, so the tooltip names one stage
                    // and its clock range, and the stats row is left alone.
                    if (sleepBars == null || index < 0 || index >= sleepBars.size()) {
                        return;
                    }
                    tooltipBinding.tooltipContainer.setVisibility(View.VISIBLE);

                    SleepBar sleepBar = (SleepBar) sleepBars.get(index);
                    int stage = sleepBar.stage;
                    Log.d(TAG, "onItemBarSelected:" + index + " " + (new Gson().toJson(sleepBar)));
                    String type = "";
                    // An unknown stage code leaves the title empty.
                    switch (stage) {
                        case 4:
                            type = getContext().getString(R.string.sleep_stage_eye_move);
                            break;
                        case 2:
                            type = getContext().getString(R.string.sleep_stage_light);
                            break;
                        case 1:
                            type = getContext().getString(R.string.sleep_stage_awake);
                            break;
                        case 3:
                            type = getContext().getString(R.string.sleep_stage_deep);
                            break;
                        case 5:
                            type = getContext().getString(R.string.sleep_stage_nap);
                            break;
                        case 6:
                            type = getContext().getString(R.string.sleep_stage_other);
                            break;
                    }
                    tooltipBinding.tooltipTitle.setText(type);

                    String separator = getContext().getString(R.string.time_range_separator);
                    // endLabel holds the earlier clock time because buildSleepBars walks backward
                    // from each record's end, so this reads as earlier time, separator, later
                    // time.
                    tooltipBinding.tooltipValue.setText(sleepBar.endLabel + separator + sleepBar.startLabel);
                }
                break;
            case WEEK:
            case MONTH:

                // Week and month share monthList; childIndex is the entry's position in that list,
                // as passed by drawMonthOrWeekBars, not its column.
                if (monthList == null || childIndex < 0 || childIndex >= monthList.size()) {
                    return;
                }

                tooltipBinding.tooltipContainer.setVisibility(View.VISIBLE);

                statsBinding.deepSleepValue.setVisibility(View.VISIBLE);
                statsBinding.lightSleepValue.setVisibility(View.VISIBLE);
                statsBinding.eyeMoveValue.setVisibility(View.VISIBLE);
                statsBinding.awakeValue.setVisibility(View.VISIBLE);
                statsBinding.napValue.setVisibility(View.VISIBLE);

                MonthSleepData monthData = (MonthSleepData) monthList.get(childIndex);

                // Title is the short month name and the day of month from the entry's epoch day.
                LocalDate date = LocalDate.ofEpochDay(monthData.getEpochDay());
                tooltipBinding.tooltipTitle.setText(getContext().getString(R.string.format_month_day, date.getMonth().getDisplayName(TextStyle.SHORT, Locale.getDefault()), date.getDayOfMonth()));

                int deepSleepTimes = monthData.getDeepSleepMinutes();
                int lightSleepTimes = monthData.getLightSleepMinutes();
                int eyeMoveTimes = monthData.getEyeMoveMinutes();
                int wakeTimes = monthData.getAwakeMinutes();
                int napTime = monthData.getNapMinutes();

                tooltipBinding.tooltipValue.setText(getContext().getString(R.string.format_hour_minute, toHours(deepSleepTimes + lightSleepTimes + eyeMoveTimes + wakeTimes),
                        toMinutes(deepSleepTimes + lightSleepTimes + eyeMoveTimes + wakeTimes)));
                statsBinding.deepSleepValue.setText(getContext().getString(R.string.format_hour_minute, toHours(deepSleepTimes), toMinutes(deepSleepTimes)));
                statsBinding.lightSleepValue.setText(getContext().getString(R.string.format_hour_minute, toHours(lightSleepTimes), toMinutes(lightSleepTimes)));
                statsBinding.eyeMoveValue.setText(getContext().getString(R.string.format_hour_minute, toHours(eyeMoveTimes), toMinutes(eyeMoveTimes)));
                statsBinding.awakeValue.setText(getContext().getString(R.string.format_hour_minute, toHours(wakeTimes), toMinutes(wakeTimes)));
                statsBinding.napValue.setText(getContext().getString(R.string.format_hour_minute, toHours(napTime), toMinutes(napTime)));

                break;
            case YEAR:
                if (yearList == null || childIndex < 0 || childIndex >= yearList.size()) {
                    return;
                }
                tooltipBinding.tooltipContainer.setVisibility(View.VISIBLE);

                statsBinding.deepSleepValue.setVisibility(View.VISIBLE);
                statsBinding.lightSleepValue.setVisibility(View.VISIBLE);
                statsBinding.eyeMoveValue.setVisibility(View.VISIBLE);
                statsBinding.awakeValue.setVisibility(View.VISIBLE);
                statsBinding.napValue.setVisibility(View.VISIBLE);

                YearSleepData yearSleepData = (YearSleepData) yearList.get(childIndex);
                // Only the month name of this date is used, so the base year has no effect: month
                // 1 gives January and month 12 gives December.
                LocalDate firstDayInMonth = LocalDate.of(2021, Month.JANUARY, 1).plusMonths(yearSleepData.getMonth() - 1);

                tooltipBinding.tooltipTitle.setText(getContext().getString(R.string.format_month,
                        firstDayInMonth.getMonth().getDisplayName(TextStyle.SHORT, Locale.getDefault())));

                // Year entries carry per-stage float values that are formatted as minutes; toHours
                // and toMinutes truncate their fractions.
                float deepSleepDivisor = yearSleepData.getDeepSleepDivisor();
                float lightSleepDivisor = yearSleepData.getLightSleepDivisor();
                float eyeMoveDivisor = yearSleepData.getEyeMoveDivisor();
                float awakedivisor = yearSleepData.getAwakeDivisor();
                float napDivisor = yearSleepData.getNapDivisor();
                float totaldivisor = yearSleepData.getTotalDivisor();
                float total = deepSleepDivisor + lightSleepDivisor + eyeMoveDivisor + awakedivisor;
                tooltipBinding.tooltipValue.setText(
                        getContext().getString(R.string.format_hour_minute, toHours(total), toMinutes(total)));
                statsBinding.deepSleepValue.setText(getContext().getString(R.string.format_hour_minute, toHours(deepSleepDivisor), toMinutes(deepSleepDivisor)));
                statsBinding.lightSleepValue.setText(getContext().getString(R.string.format_hour_minute, toHours(lightSleepDivisor), toMinutes(lightSleepDivisor)));
                statsBinding.eyeMoveValue.setText(getContext().getString(R.string.format_hour_minute, toHours(eyeMoveDivisor), toMinutes(eyeMoveDivisor)));
                statsBinding.awakeValue.setText(getContext().getString(R.string.format_hour_minute, toHours(awakedivisor), toMinutes(awakedivisor)));
                statsBinding.napValue.setText(getContext().getString(R.string.format_hour_minute, toHours(napDivisor), toMinutes(napDivisor)));
                break;
            default:
        }

    }


    /**
     * Sets columnCount and the per-column label texts for the current mode and epochDay. Only
     * setViewType calls it, so showing a different date requires calling setViewType again.
     */
    private void buildLabels() {
        Resources res = getResources();

        labels.clear();
        switch (viewType) {
            case DAY:
                // Non-overnight day data has no columns: columnCount keeps its previous value and
                // no labels are added.
                if (isOvernight) {
                    columnCount = 24;
                }
                break;
            case WEEK:
                columnCount = 7;
                LocalDate time = LocalDate.ofEpochDay(epochDay);
                // Seven consecutive days from the week start returned by DateUtils; each label is
                // the day of month, so a week that crosses a month end reads like 29, 30, 31, 1,
                // 2, 3, 4.
                LocalDate monday = DateUtils.getFirstDayOfWeek(time);
                LocalDate sunday;
                for (int i = 0; i < 7; i++) {
                    sunday = DateUtils.addDays(monday, i);
                    labels.add(String.valueOf(sunday.getDayOfMonth()));
                }
                break;
            case MONTH: {
                LocalDate monthDate = LocalDate.ofEpochDay(epochDay);
                // Length of the month, 28 to 31 days, with leap years taken into account.
                columnCount = monthDate.getMonth().length(monthDate.isLeapYear());
                for (int i = 1; i <= columnCount; i++) {
                    labels.add(String.valueOf(i));
                }
            }
            break;
            case YEAR:
                // Month labels come from a string-array resource; columnCount is fixed at 12
                // whatever the array's length.
                labels.addAll(ToastUtils.getStringList(res, R.array.year_labels));
                columnCount = 12;
                break;
        }
    }

    /**
     * Turns the stage items of each non-overnight record into horizontal segments on the day axis.
     * The x of a record's end comes from how many minutes it ends before endTime. Items are then
     * laid out leftward, each moving a cursor back by its duration. setSleepData reversed the
     * items, so the last stage is placed first, at the record's right end.
     */
    private void buildSleepBars() {
        Logs.d(TAG, "setSleepItemList mDailyTotalMinute= " + dailyTotalMinute);
        // Guards against a zero or negative span, which would make minuteWidth infinite or
        // negative; sleepBars then keeps its earlier contents.
        if(dailyTotalMinute <= 0){
            return;
        }
        // Example: a 720 px wide chart over 480 minutes gives 1.5 px per minute.
        minuteWidth = chartRect.width() / (dailyTotalMinute * 1.0f);
        Logs.d(TAG, "mFormRect.width() = " +  chartRect.width() + "mFormRect.height() = " + chartRect.height() + ", mMinuteWidth = " + minuteWidth);
        sleepBars.clear();
        for (int i = 0; i < dailySleepList.size(); i++) {
            DaySleepData sleepData = (DaySleepData) dailySleepList.get(i);
            Calendar startCalendar = Calendar.getInstance();
            // The cursor starts at the record's end timestamp, given in seconds and therefore
            // multiplied by 1000, and read as local wall-clock time.
            startCalendar.setTimeInMillis(sleepData.endTimestamp * 1000L);

            int sleepYear = startCalendar.get(Calendar.YEAR);
            int sleepMonth = startCalendar.get(Calendar.MONTH) + 1;
            int sleepDay = startCalendar.get(Calendar.DAY_OF_MONTH);
            int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
            int startMinute = startCalendar.get(Calendar.MINUTE);

            LocalDateTime startTime = LocalDateTime.of(sleepYear, sleepMonth, sleepDay, startHour, startMinute);

            Log.i(TAG, "setSleepItemList start time 1:" + startTime.getYear() + "年" + ":" + startTime.getMonth() + "月"
                    + ":" + startTime.getDayOfMonth() + "日" + startTime.getHour() + "时" + startTime.getMinute() + "分"
            );

            Log.i(TAG, "setSleepItemList end time 1:" + endTime.getYear() + "年" + ":" + endTime.getMonth() + "月"
                    + ":" + endTime.getDayOfMonth() + "日" + endTime.getHour() + "时" + endTime.getMinute() + "分"
            );

            // Both wall-clock times are converted with the same fixed offset, so their difference
            // is just the wall-clock gap and the zone cancels out.
            long start = startTime.toEpochSecond(ZoneOffset.UTC);
            long end = endTime.toEpochSecond(ZoneOffset.UTC);
            long diffMinute = (end - start) / 60;
            // Example: at 1.5 px per minute, a record ending 60 minutes before endTime has its
            // right end 90 px left of the chart's right edge.
            float right = chartRect.right - minuteWidth * diffMinute;
            Log.i(TAG, "diffMinute:" + diffMinute + "  right:" + right);

            List sleepItemList = sleepData.sleepItems;
            if (sleepItemList == null || sleepItemList.size() <= 0) {
                continue;
            }
            Iterator iterator = sleepItemList.iterator();

            while (iterator.hasNext()) {
                DaySleepData.SleepItem daySleepItem = (DaySleepData.SleepItem) iterator.next();
                // Moves the cursor left by this item's width, so the item spans from the new
                // cursor to the old one; a 30-minute item at 1.5 px per minute takes 45 px.
                right -= daySleepItem.getDuration() * minuteWidth;
                String startLabel = String.format(Locale.getDefault(), "%02d:%02d", startHour, startMinute);
                // Only the hour and minute of the result are kept, so stepping back past midnight
                // still gives the correct clock time even though the record's date is not changed.
                LocalDateTime newTime = LocalDateTime.of(sleepData.date.getYear(), sleepData.date.getMonth(),sleepData.date.getDay(), startHour, startMinute).minusMinutes((long) daySleepItem.getDuration());
                startHour = newTime.getHour();
                startMinute = newTime.getMinute();
                String endLabel = String.format(Locale.getDefault(), "%02d:%02d", startHour, startMinute);
                // Index i ties the segment to its record in dailySleepList.
                sleepBars.add(new SleepBar(right, daySleepItem.getDuration() * minuteWidth, colorForStage(daySleepItem.getStage()), daySleepItem.getStage(), sleepData.date, startLabel, endLabel, i));
            }

        }
        Logs.d(TAG, "sleepItemList = " + (new Gson()).toJson(sleepBars));
    }

    //选中了不同的条目需要切换状态点
    private void selectBar(final int index) {
        this.selectedIndex = index;

        // The tooltip's width is known only after it is laid out with its new text, so placement
        // waits for the next global layout. The listener then removes itself, so it runs once.
        tooltipBinding.tooltipContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RectF barBounds = ((HitRect) hitRects.get(index)).bounds;

                int width = tooltipBinding.tooltipContainer.getMeasuredWidth();
                float barCenterX = barBounds.centerX();
                // Centers the tooltip on the bar, then clamps it. Example: a 120 px tooltip over a
                // bar centered at 40 would start at -20, so it is moved to chartPadding.left. Near
                // the right edge it is pulled back until its right edge meets chartRect.right.
                float tooltipX = barCenterX - (width / 2f);

                if (tooltipX < chartPadding.left) {
                    tooltipX = chartPadding.left;
                } else if (tooltipX + width > chartRect.right) {
                    tooltipX = chartRect.right - width;
                }

                tooltipBinding.tooltipContainer.setTranslationX(tooltipX);
                // Vertically the tooltip sits just below the stats header.
                tooltipBinding.tooltipContainer.setTranslationY(statsBinding.statsHeader.getMeasuredHeight());
                tooltipBinding.tooltipContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Day mode draws only the two end time labels under the chart; other modes draw the dashed
     * grid, the column labels and a solid baseline.
     */
    private void drawAxis(Canvas canvas) {

        if (viewType == ViewType.DAY) {
            paint.reset();
            paint.setColor(labelColor);
            paint.setTextSize(labelTextSize);
            paint.setTextAlign(Paint.Align.LEFT);
            // The font ascent is negative, so subtracting it puts the top of the text
            // chartPadding.bottom below the chart.
            canvas.drawText(axisStartLabel, chartRect.left, chartRect.bottom + chartPadding.bottom - paint.getFontMetrics().ascent, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(axisEndLabel, chartRect.right, chartRect.bottom + chartPadding.bottom - paint.getFontMetrics().ascent, paint);
            Logs.d(TAG, "axisStartLabel = " + axisStartLabel + ", axisEndLabel = " + axisEndLabel);
        } else {
            //先画网格
            drawGridLines(canvas);
            //画label
            drawLabels(canvas);
            // 坐标轴
            paint.setStrokeWidth(gridStrokeWidth);
            // The paint still carries the text settings from drawLabels, so only stroke width,
            // color and transfer mode are set before the baseline is drawn.
            paint.setColor(axisColor);
            paint.setXfermode(null);
            canvas.drawLine(chartRect.left, chartRect.bottom,
                    chartRect.right, chartRect.bottom,
                    paint);
        }
    }


    // 绘制横坐标文本
    private void drawLabels(Canvas canvas) {
        final int count = labels.size();

        paint.reset();
        paint.setTextSize(labelTextSize);
        paint.setColor(labelColor);

        float x = chartRect.left + barWidth / 2;
        // Labels are spaced like the bars: the first is centered half a bar in from the left and
        // the last half a bar in from the right. Example: 600 px wide, 8 px bars and 31 labels
        // give a step of 592 / 30, about 19.7 px.
        float step = (chartRect.width() - barWidth) / (count - 1f);

        for (int i = 0; i < count; i++) {
            String label = (String) labels.get(i);
            // Month mode draws only the 1st, 10th, 20th and last day and just advances x for the
            // others. indexOf matches the loop position because day labels are unique.
            if (viewType == ViewType.MONTH && labels.indexOf(label) != 0
                    && labels.indexOf(label) != (labels.size() - 1)
                    && labels.indexOf(label) != 9 && labels.indexOf(label) != 19) {
                x += step;
                continue;
            }
            // An edge label wider than a bar is aligned to the chart edge instead of centered,
            // which keeps it inside the chart.
            if (i == 0) {
                if (paint.measureText(label) < barWidth) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, x, chartRect.bottom + chartPadding.bottom - paint.getFontMetrics().ascent, paint);
                } else {
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(label, chartRect.left, chartRect.bottom + chartPadding.bottom - paint.getFontMetrics().ascent, paint);
                }
            } else if (i == count - 1) {
                if (paint.measureText(label) < barWidth) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, x, chartRect.bottom + chartPadding.bottom - paint.getFontMetrics().ascent, paint);
                } else {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, chartRect.right, chartRect.bottom + chartPadding.bottom - paint.getFontMetrics().ascent, paint);
                }
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, x, chartRect.bottom + chartPadding.bottom - paint.getFontMetrics().ascent, paint);
            }
            x += step;
        }
    }

    private void drawContent(Canvas canvas) {
        float left = chartRect.left;
        // step is the column spacing shared with drawLabels. Day mode ignores it and places bars
        // by time instead.
        float step = (chartRect.width() - barWidth) / (columnCount - 1f);
        Logs.d(TAG, "mType = " + viewType);
        switch (viewType) {
            case DAY:
                if (isOvernight) {
                    drawDayBars(canvas);
                } else {
                    drawSimpleBars(canvas);
                }
                break;
            case MONTH:
            case WEEK:
                LocalDate monthDate = LocalDate.ofEpochDay(epochDay);
                long startDay;
                long endDay;
                if (viewType == ViewType.WEEK) {
                    // The week range comes from the DateUtils week helpers; the month range runs
                    // from the 1st to the month's last day. Bars are placed by their day offset
                    // from startDay, so a day without data leaves an empty column.
                    startDay = DateUtils.getFirstDayOfWeek(LocalDate.ofEpochDay(epochDay)).toEpochDay();
                    endDay = DateUtils.getLastDayOfWeek(LocalDate.ofEpochDay(epochDay)).toEpochDay();
                } else {
                    startDay = LocalDate.of(monthDate.getYear(), monthDate.getMonthValue(), 1).toEpochDay();
                    endDay = LocalDate.of(monthDate.getYear(), monthDate.getMonthValue(),
                            monthDate.getMonth().length(monthDate.isLeapYear())).toEpochDay();
                }

                drawMonthOrWeekBars(canvas, left, step, startDay, endDay);
                break;
            case YEAR:
                drawYearBars(canvas, left, step);
                break;
            default:
        }
    }


    /**
     * Draws a vertical line from the selected bar's top up to the middle of the tooltip, linking
     * the two. It runs after the bars so it lies on top, and returns when the selection is stale,
     * for example after hitRects has shrunk.
     */
    private void drawSelectionLine(Canvas canvas) {
        final int index = selectedIndex;
        if (index == -1 || index >= hitRects.size()) {
            return;
        }

        RectF barBounds = ((HitRect) hitRects.get(index)).bounds;

        int lineWidth = DensityUtils.dpToPx(getContext(), 2);

        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setColor(getContext().getColor(R.color.chart_selection_line));
        Path linePath = new Path();
        linePath.moveTo(barBounds.centerX(), barBounds.top);
        // Target y: top padding plus the stats header height plus half the tooltip height.
        linePath.lineTo(barBounds.centerX(), getPaddingTop() + statsBinding.statsHeader.getMeasuredHeight() + tooltipBinding.tooltipContainer.getMeasuredHeight() * 0.5f);
        canvas.drawPath(linePath, paint);
    }


    //画月和周
    private void drawMonthOrWeekBars(Canvas canvas, float left, float step, long startDay, long endDay) {
        hitRects.clear();
        // The first pass finds the largest total of deep, light, eye movement and awake minutes
        // among entries in range, nap excluded. The second pass scales so that this bar fills
        // chartHeight. Example: a maximum of 480 minutes and a chartHeight of 240 px give a yScale
        // of 0.5 px per minute.
        int maxTotalMinute = 0;
        Iterator iterator = monthList.iterator();

        while (iterator.hasNext()) {
            MonthSleepData summary = (MonthSleepData) iterator.next();
            if (summary.getEpochDay() >= startDay && summary.getEpochDay() <= endDay) {
                int deepSleepMinutes = summary.getDeepSleepMinutes();
                int lightSleepMinutes = summary.getLightSleepMinutes();
                int eyeMoveMinutes = summary.getEyeMoveMinutes();
                int awakeMinutes = summary.getAwakeMinutes();
                int totalMinute = deepSleepMinutes + lightSleepMinutes + eyeMoveMinutes + awakeMinutes;
                if (maxTotalMinute < totalMinute) {
                    maxTotalMinute = totalMinute;
                }
            }

        }
        // With no positive total, nothing is drawn and hitRects stays empty, which also avoids
        // dividing by zero.
        if (maxTotalMinute > 0) {
            yScale = (float) chartHeight * 1.0f / (float) maxTotalMinute * 1.0f;

            for (int i = 0; i < monthList.size(); ++i) {
                MonthSleepData summary = (MonthSleepData) monthList.get(i);
                if (summary.getEpochDay() >= startDay && summary.getEpochDay() <= endDay) {
                    int deepSleepMinutes = summary.getDeepSleepMinutes();
                    int lightSleepMinutes = summary.getLightSleepMinutes();
                    int eyeMoveMinutes = summary.getEyeMoveMinutes();
                    int awakeMinutes = summary.getAwakeMinutes();
                    if (deepSleepMinutes > 0 || lightSleepMinutes > 0 || eyeMoveMinutes > 0 || awakeMinutes > 0) {
                        // i, the entry's position in monthList, becomes the hit rectangle's
                        // dataIndex for onBarSelected. x is the entry's day offset from startDay
                        // times the column step.
                        drawStackedBar(i, left + (summary.getEpochDay() - startDay) * step,
                                (float) deepSleepMinutes, (float) lightSleepMinutes, (float) eyeMoveMinutes, (float) awakeMinutes, canvas);
                    }
                }
            }
        }
    }

    //画日条目
    private void drawDayBars(Canvas canvas) {
        // Overnight day view: one bar per record, placed by its start time on a 1440-minute axis
        // that ends at endTime (20:00 on the chosen day), with heights scaled by the records'
        // totalMinutes.
        hitRects.clear();
        // setSleepData sets dailyTotalMinute to 1440 at the same time as isOvernight.
        minuteWidth = chartRect.width() / (dailyTotalMinute * 1.0f);
        int maxTotalMinute = 0;
        Iterator iterator = dailySleepList.iterator();

        while (iterator.hasNext()) {
            DaySleepData summary = (DaySleepData) iterator.next();
            // The scale comes from each record's totalMinutes field, not from the sum of the four
            // stages that sets each bar's height.
            int totalMinute = summary.totalMinutes;
            if (maxTotalMinute < totalMinute) {
                maxTotalMinute = totalMinute;
            }
        }

        if (maxTotalMinute > 0) {
            yScale = (float) chartHeight * 1.0f / (float) maxTotalMinute * 1.0f;

            for (int i = 0; i < dailySleepList.size(); ++i) {
                DaySleepData sleepData = (DaySleepData) dailySleepList.get(i);
                int deepSleepMinutes = sleepData.deepSleepMinutes;
                int lightSleepMinutes = sleepData.lightSleepMinutes;
                int eyeMoveMinutes = sleepData.eyeMoveMinutes;
                int awakeMinutes = sleepData.awakeMinutes;
                if (deepSleepMinutes > 0 || lightSleepMinutes > 0 || eyeMoveMinutes > 0 || awakeMinutes > 0) {
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTimeInMillis(sleepData.startTimestamp * 1000L);

                    int startYear = startCalendar.get(Calendar.YEAR);
                    int startMonth = startCalendar.get(Calendar.MONTH) + 1;
                    int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
                    int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
                    int startMinute = startCalendar.get(Calendar.MINUTE);

                    LocalDateTime startTime = LocalDateTime.of(startYear, startMonth, startDay, startHour, startMinute);
                    Log.i(TAG, "drawRoundRectBar start time 1:" + startTime.getYear() + "年" + ":" + startTime.getMonth() + "月"
                            + ":" + startTime.getDayOfMonth() + "日" + startTime.getHour() + "时" + startTime.getMinute() + "分"
                    );
                    Log.i(TAG, "drawRoundRectBar end time:" + endTime.getYear() + "年" + ":" + endTime.getMonth() + "月"
                            + ":" + endTime.getDayOfMonth() + "日" + endTime.getHour() + "时" + endTime.getMinute() + "分"
                    );

                    long start = startTime.toEpochSecond(ZoneOffset.UTC);
                    long end = endTime.toEpochSecond(ZoneOffset.UTC);
                    long diffMinute = (end - start) / 60;
                    // The bar's right edge sits at the record's start time. Example: a 720 px axis
                    // gives 0.5 px per minute, so a record starting at 23:00, 1260 minutes before
                    // a 20:00 endTime, ends 630 px left of the right edge, three hours in from the
                    // left.
                    float left = chartRect.right - (diffMinute * minuteWidth) - barWidth;
                    Log.i(TAG, "drawRoundRectBar:" + left + "  mMinuteWidth:" + minuteWidth + " diffMinute:" + diffMinute);
                    drawRoundRectBar(i, left, (float) deepSleepMinutes, (float) lightSleepMinutes, (float) eyeMoveMinutes, (float) awakeMinutes, canvas);
                }
            }

        }

    }

    private void drawYearBars(Canvas canvas, float left, float step) {
        hitRects.clear();
        // Only entries whose epoch day falls in the year of epochDay count; each is drawn in the
        // column given by its month field, not by its epoch day.
        LocalDate yearDate = LocalDate.ofEpochDay(epochDay);

        long start = LocalDate.of(yearDate.getYear(), 1, 1).toEpochDay();
        long end = LocalDate.of(yearDate.getYear(), 12, 31).toEpochDay();

        // Same two-pass scaling as week and month, but over float stage values.
        float maxTotalMinute = 0.0F;

        Iterator iterator = yearList.iterator();
        while (iterator.hasNext()) {
            YearSleepData summary = (YearSleepData) iterator.next();
            if (summary.getEpochDay() >= start && summary.getEpochDay() <= end) {
                float totalDescend = summary.getDeepSleepDivisor() + summary.getLightSleepDivisor()
                        + summary.getEyeMoveDivisor() + summary.getAwakeDivisor();
                if (maxTotalMinute < totalDescend) {
                    maxTotalMinute = totalDescend;
                }
            }
        }

        if (maxTotalMinute > 0.0F) {
            yScale = (float) chartHeight * 1.0f / maxTotalMinute;

            for (int i = 0; i < yearList.size(); ++i) {
                YearSleepData sleepData = (YearSleepData) yearList.get(i);
                if (sleepData.getEpochDay() >= start && sleepData.getEpochDay() <= end) {
                    float deepSleepMinutes = sleepData.getDeepSleepDivisor();
                    float lightSleepMinutes = sleepData.getLightSleepDivisor();
                    float eyeMoveMinutes = sleepData.getEyeMoveDivisor();
                    float awakeMinutes = sleepData.getAwakeDivisor();
                    // The entry is drawn when any of the four stages is above zero.
                    if (!(deepSleepMinutes <= 0.0F) || !(lightSleepMinutes <= 0.0F) || !(eyeMoveMinutes <= 0.0F) || !(awakeMinutes <= 0.0F)) {
                        drawStackedBar(i, left + (sleepData.getMonth() - 1) * step, deepSleepMinutes, lightSleepMinutes, eyeMoveMinutes, awakeMinutes, canvas);
                    }
                }
            }
        }

    }

    // 绘制虚线网格
    private void drawGridLines(final Canvas canvas) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(gridStrokeWidth);
        paint.setPathEffect(dashEffect);
        gridPath.reset();
        // One extra dashed line near the top of the tooltip band, moved down by one stroke width.
        gridPath.moveTo(chartRect.left, chartRect.top - tooltipBinding.tooltipContainer.getMeasuredHeight() + gridStrokeWidth);
        gridPath.lineTo(chartRect.right, chartRect.top - tooltipBinding.tooltipContainer.getMeasuredHeight() + gridStrokeWidth);
        // Three more lines at the top, one third and two thirds of the chart height; the bottom
        // edge is left to the solid baseline drawn in drawAxis.
        final float step = chartRect.height() / 3.0f;
        for (int s = 0; s < 3; s++) {
            final float y = chartRect.top + s * step;
            gridPath.moveTo(chartRect.left, y);
            gridPath.lineTo(chartRect.right, y);
        }
        paint.setColor(axisColor);
        canvas.drawPath(gridPath, paint);
    }

    /**
     * Fills a rectangle in the given color through the shared path. Resetting path here is
     * harmless inside the stacked-bar routines because their clip has already been applied to the
     * canvas.
     */
    private void drawRectBar(float left, float top, float right, float bottom, int color, Canvas canvas) {
        path.reset();
        paint.reset();
        paint.setColor(color);
        path.addRect(left, top, right, bottom, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /**
     * Fills the chart area plus the tooltip band above it; the fill stops at chartRect.bottom, so
     * the time labels drawn earlier below it stay visible.
     */
    private void drawBackground(Canvas canvas) {
        paint.reset();
        paint.setColor(getContext().getColor(R.color.chart_background));
        canvas.drawRect(chartRect.left, chartRect.top - tooltipBinding.tooltipContainer.getMeasuredHeight(), chartRect.right, chartRect.bottom, paint);
    }


    //画日柱形（按时间长短画）
    private void drawSimpleBars(Canvas canvas) {
        // The stage segments are rebuilt on every draw because their x positions depend on the
        // current chartRect.
        hitRects.clear();
        buildSleepBars();
        paint.reset();
        // The chart is split into four equal rows.
        final float height = chartRect.height() / 4f;
        float y = chartRect.top;
        for (int i = 0; i < sleepBars.size(); i++) {
            SleepBar bar = (SleepBar) sleepBars.get(i);

            float right = bar.left + bar.width;
            float bottom = 0.0F;

            // Each stage is drawn in its own row
            switch (bar.stage) {
                // Rows from the top: awake, nap and other share row 0, eye movement is row 1,
                // light row 2 and deep row 3. An unknown stage keeps the previous segment's row.
                case 1:
                case 5:
                case 6:
                    y = chartRect.top;
                    break;
                case 2:
                    y = chartRect.top + 2 * height;
                    break;
                case 3:
                    y = chartRect.top + 3 * height;
                    break;
                case 4:
                    y = chartRect.top + height;
                    break;
            }
            bottom = y + height;
            paint.setColor(bar.color);
            canvas.drawRect(bar.left, y,
                    right,
                    bottom,
                    paint);
            // barIndex i points into sleepBars for the tooltip's stage and times; dataIndex is the
            // record's index.
            hitRects.add(new HitRect(i, bar.index, new RectF(bar.left, y, right, bottom)));
        }
    }

    //画月、周、年条目
    private void drawStackedBar(int dataIndex, float left, float deepSleepMinute, float lightSleepMinute, float eyemoveMinute, float wakeMinute, Canvas canvas) {
        // Heights are minutes times yScale, stacked from the bottom as deep, light, eye movement
        // and awake. Example: with a yScale of 0.5, 120 deep and 200 light minutes fill 60 px from
        // the bottom and then 100 px above that.
        float deepSleepHeight = deepSleepMinute * yScale;
        float lightSleepHeight = lightSleepMinute * yScale;
        float eyeMoveHeight = eyemoveMinute * yScale;
        float awakeHeight = wakeMinute * yScale;

        Log.d(TAG, "drawRoundRectBar deepSleepHeight:" + deepSleepHeight + "  lightSleepHeight:" + lightSleepHeight
                + " eyeMoveMinutes:" + eyemoveMinute + " awakeHeight:" + awakeHeight + " yRatio:" + yScale);

        float bottom = chartRect.bottom;
        float top = bottom - deepSleepHeight;
        float right = left + barWidth;
        float bodyHeight = top;
        Log.d(TAG, "drawRoundRectBar top:" + top + "  mBarWidth:" + barWidth + " bottom:" + bottom);


        // The clip is a half circle as wide as the bar on top of the full stack, then straight
        // down to the bottom. This rounds only the top end, and every segment is cut to that
        // shape.
        float arcRectTop = chartRect.bottom - deepSleepHeight - lightSleepHeight
                - eyeMoveHeight - awakeHeight;
        RectF arcRect = new RectF(left, arcRectTop, right, arcRectTop + barWidth);
        // save and restore keep the clip to this bar only.
        canvas.save();
        path.reset();
        path.addArc(arcRect, 180, 180);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        canvas.clipPath(path);

        if (deepSleepHeight > 0) {
            drawRectBar(left, top, right, bottom, colorForStage(3), canvas);
            Log.d(TAG, "drawRoundRectBar deep left:" + left + "  top:" + top + " right:" + right + " bottom:" + bottom);
        }

        top = chartRect.bottom - deepSleepHeight - lightSleepHeight;
        if (lightSleepHeight > 0) {
            // Each upper segment runs from its own top down to the top of the segment below it,
            // which bodyHeight tracks.
            drawRectBar(left, top, right, bodyHeight, colorForStage(2), canvas);
            Log.d(TAG, "drawRoundRectBar light left:" + left + "  top:" + top + " right:" + right + " bottom:" + bodyHeight);
        }

        bodyHeight = top;
        top = chartRect.bottom - deepSleepHeight - lightSleepHeight - eyeMoveHeight;
        if (eyeMoveHeight > 0) {
            drawRectBar(left, top, right, bodyHeight, colorForStage(4), canvas);
            Log.d(TAG, "drawRoundRectBar eyemove left:" + left + "  top:" + top + " right:" + right + " bottom:" + bodyHeight);
        }

        bodyHeight = top;
        top = chartRect.bottom - deepSleepHeight - lightSleepHeight - eyeMoveHeight - awakeHeight;
        if (awakeHeight > 0) {
            drawRectBar(left, top, right, bodyHeight, colorForStage(1), canvas);
            Log.d(TAG, "drawRoundRectBar wake left:" + left + "  top:" + top + " right:" + right + " bottom:" + bodyHeight);
        }

        canvas.restore();
        // The hit rectangle covers the whole stack. barIndex is 0 because these modes use only
        // dataIndex.
        hitRects.add(new HitRect(0, dataIndex, new RectF(left, top, right, chartRect.bottom)));
    }

    /**
     * One stage segment of the non-overnight day timeline. It holds x and width in pixels, the
     * color and stage code, and two clock labels: startLabel is the later time and endLabel the
     * earlier one. index points to the record in dailySleepList.
     */
    static class SleepBar {
        CalendarDate dateInfo;
        float left;
        float width;
        int color;
        int stage;
        String startLabel;
        String endLabel;
        int index;

        public SleepBar(float left, float width, int color, int stage, CalendarDate dateInfo, String startLabel, String endLabel, int index) {
            this.left = left;
            this.width = width;
            this.color = color;
            this.stage = stage;
            this.startLabel = startLabel;
            this.endLabel = endLabel;
            this.dateInfo = dateInfo;
            this.index = index;
        }
    }

    /**
     * Touch target from the last draw: bounds in view pixels, barIndex into sleepBars for timeline
     * segments (0 for stacked bars), and dataIndex into the current mode's data list.
     */
    static class HitRect {
        RectF bounds;
        int barIndex;
        int dataIndex;

        public HitRect(int barIndex, int dataIndex, RectF bounds) {
            this.barIndex = barIndex;
            this.dataIndex = dataIndex;
            this.bounds = bounds;
        }
    }

    //画日条目（单色）
    private void drawRoundRectBar(int dataIndex, float left, float deepSleepMinute, float lightSleepMinute,
                                  float eyemoveMinute, float wakeMinute, Canvas canvas) {
        float deepSleepHeight = deepSleepMinute * yScale;
        float lightSleepHeight = lightSleepMinute * yScale;
        float eyeMoveHeight = eyemoveMinute * yScale;
        float awakeHeight = wakeMinute * yScale;

        Log.d(TAG, "drawRoundRectBar deepSleepHeight:" + deepSleepHeight + "  lightSleepHeight:" + lightSleepHeight
                + " eyeMoveMinutes:" + eyemoveMinute + " awakeHeight:" + awakeHeight + " yRatio:" + yScale);

        float bottom = chartRect.bottom;
        float top = bottom - deepSleepHeight;
        float right = left + barWidth;
        float bodyHeight = top;
        Log.d(TAG, "drawRoundRectBar top:" + top + "  mBarWidth:" + barWidth + " bottom:" + bottom);


        float arcRectTop = chartRect.bottom - deepSleepHeight - lightSleepHeight
                - eyeMoveHeight - awakeHeight;
        RectF arcRect = new RectF(left, arcRectTop, right, arcRectTop + barWidth);
        canvas.save();
        path.reset();
        path.addArc(arcRect, 180, 180);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        canvas.clipPath(path);
        // Same geometry and clipping as drawStackedBar, but every segment uses the nap color, so
        // the overnight bar reads as one solid block whose height is the sum of the four stages.
        int statsColor = colorForStage(5);
        if (deepSleepHeight > 0) {
            drawRectBar(left, top, right, bottom, statsColor, canvas);
            Log.d(TAG, "drawRoundRectBar deep left:" + left + "  top:" + top + " right:" + right + " bottom:" + bottom);
        }

        top = chartRect.bottom - deepSleepHeight - lightSleepHeight;
        if (lightSleepHeight > 0) {
            drawRectBar(left, top, right, bodyHeight, statsColor, canvas);
            Log.d(TAG, "drawRoundRectBar light left:" + left + "  top:" + top + " right:" + right + " bottom:" + bodyHeight);
        }

        bodyHeight = top;
        top = chartRect.bottom - deepSleepHeight - lightSleepHeight - eyeMoveHeight;
        if (eyeMoveHeight > 0) {
            drawRectBar(left, top, right, bodyHeight, statsColor, canvas);
            Log.d(TAG, "drawRoundRectBar eyemove left:" + left + "  top:" + top + " right:" + right + " bottom:" + bodyHeight);
        }

        bodyHeight = top;
        top = chartRect.bottom - deepSleepHeight - lightSleepHeight - eyeMoveHeight - awakeHeight;
        if (awakeHeight > 0) {
            drawRectBar(left, top, right, bodyHeight, statsColor, canvas);
            Log.d(TAG, "drawRoundRectBar wake left:" + left + "  top:" + top + " right:" + right + " bottom:" + bodyHeight);
        }

        canvas.restore();
        hitRects.add(new HitRect(0, dataIndex, new RectF(left, top, right, chartRect.bottom)));
    }

    /**
     * Whole hours. The cast truncates value before the division, so 125.9 becomes 125 and gives 2.
     */
    private int toHours(float value) {

        int timeHour = (int) value / 60;
        return timeHour;
    }

    /**
     * Minutes left over after the whole hours, also from the truncated value: 125.9 gives 5.
     */
    private int toMinutes(float value) {
        int timeMinute = (int) value % 60;
        return timeMinute;
    }

    /**
     * Stores the day records and sets up the day axis. time is an epoch day and is used only for
     * overnight data. Otherwise the list is expected in time order, since its first record
     * supplies the axis start and its last record the end.
     */
    public void setSleepData(List list, long time, boolean isOvernight) {
        dailySleepList.clear();

        if (list != null && list.size() > 0) {
            dailySleepList.addAll(list);

            Iterator iterator = dailySleepList.iterator();

            while (iterator.hasNext()) {
                DaySleepData daySleepData = (DaySleepData) iterator.next();
                List sleepItemList = daySleepData.sleepItems;
                if (sleepItemList != null && sleepItemList.size() > 0) {
                    // Reverses each record's item list in place, on the caller's own objects, so
                    // that buildSleepBars can lay items out from the end backward; records passed
                    // in a second time are reversed back.
                    Collections.reverse(sleepItemList);
                }
            }

            hasData = true;
            this.isOvernight = isOvernight;
            if (isOvernight) {
                axisStartLabel = String.format(Locale.getDefault(), "%02d:%02d", 20, 0);
                axisEndLabel = String.format(Locale.getDefault(), "%02d:%02d", 20, 0);
                LocalDate endDate = LocalDate.ofEpochDay(time);
                // Overnight axis: 1440 minutes ending at 20:00 on the given day, so it starts at
                // 20:00 the day before.
                endTime = LocalDateTime.of(endDate.getYear(), endDate.getMonth(), endDate.getDayOfMonth(), 20, 0);
                dailyTotalMinute = 1440;

            } else {
                DaySleepData firstData = (DaySleepData) list.get(0);
                DaySleepData lastData = (DaySleepData) list.get(list.size() - 1);

                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(firstData.startTimestamp * 1000L);
                int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
                int startMinute = startCalendar.get(Calendar.MINUTE);

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(lastData.endTimestamp * 1000L);

                int endYear = endCalendar.get(Calendar.YEAR);
                int endMonth = endCalendar.get(Calendar.MONTH) + 1;
                int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
                int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
                int endMinute = endCalendar.get(Calendar.MINUTE);
                axisEndLabel = String.format(Locale.getDefault(), "%02d:%02d", endHour, endMinute);
                axisStartLabel = String.format(Locale.getDefault(), "%02d:%02d", startHour, startMinute);

                endTime = LocalDateTime.of(endYear, endMonth, endDay, endHour, endMinute);
                // Axis length from the timestamps in seconds. Example: a first start at 23:10 and
                // a last end at 07:40 the next morning give 510 minutes.
                dailyTotalMinute = (lastData.endTimestamp - firstData.startTimestamp) / 60;

            }
            Log.d(TAG, "======exr===>" + dailyTotalMinute);
        } else {
            // Empty input keeps isOvernight, endTime and the axis labels from the previous call.
            hasData = false;
        }
        invalidate();
    }

    // 设置type
    public void setViewType(ViewType type, long time) {
        // Sets the mode-dependent sizes and the date, then rebuilds the labels. It uses
        // statsBinding, so it must run after onFinishInflate, and a new chartHeight takes effect
        // only when onMeasure next runs.
        viewType = type;
        Resources res = getResources();
        switch (viewType) {
            case DAY:
                barWidth = res.getDimensionPixelSize(R.dimen.bar_width_day);
                break;

            case WEEK:
                barWidth = res.getDimensionPixelSize(R.dimen.bar_width_week);
                break;

            case MONTH:
                barWidth = res.getDimensionPixelSize(R.dimen.bar_width_month);
                break;

            case YEAR:
                barWidth = res.getDimensionPixelSize(R.dimen.bar_width_year);
                break;
        }
        barRadius = barWidth * 0.5f;
        if (viewType == ViewType.DAY) {
            chartHeight = res.getDimensionPixelSize(R.dimen.chart_height_day);
        } else {
            chartHeight = res.getDimensionPixelSize(R.dimen.chart_height);
            // Horizontal padding is set only outside DAY mode and is never cleared, so it remains
            // after switching back to DAY.
            chartPadding.left = res.getDimensionPixelSize(R.dimen.chart_padding_horizontal);
            chartPadding.right = res.getDimensionPixelSize(R.dimen.chart_padding_horizontal);
        }
        epochDay = time;
        buildLabels();

        // Stat values start hidden and are shown once a bar is selected.
        statsBinding.deepSleepValue.setVisibility(viewType == ViewType.DAY ? View.GONE : View.INVISIBLE);
        statsBinding.lightSleepValue.setVisibility(viewType == ViewType.DAY ? View.GONE : View.INVISIBLE);
        statsBinding.eyeMoveValue.setVisibility(viewType == ViewType.DAY ? View.GONE : View.INVISIBLE);
        statsBinding.awakeValue.setVisibility(viewType == ViewType.DAY ? View.GONE : View.INVISIBLE);
        statsBinding.napValue.setVisibility(viewType == ViewType.DAY ? View.GONE : View.INVISIBLE);
    }

    /**
     * Draws axes, grid and labels first, then the day background, which ends at the chart bottom
     * and leaves the time labels visible. Bars come next and the selection line last, on top.
     * Without data, only the first two steps run.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 画坐标轴
        drawAxis(canvas);

        if (viewType == ViewType.DAY) {
            drawBackground(canvas);
        }

        if (!hasData) {
            return;
        }

        // 绘制内容
        drawContent(canvas);

        drawSelectionLine(canvas);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both layouts are attached to this FrameLayout as children, so it measures and positions
        // them; they are inflated only here, which is why the bindings are null during
        // construction.
        tooltipBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.sleep_chart_tooltip, this, true);
        statsBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.sleep_chart_stats, this, true);
        // While the header is GONE, FrameLayout does not measure it, so its measured height adds
        // nothing in onMeasure.
        statsBinding.statsHeader.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the tooltip and stats children first, so their heights are available
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int tooltipHeight = tooltipBinding.tooltipContainer.getMeasuredHeight();
        int statsHeight = statsBinding.statsHeader.getMeasuredHeight();

        // Desired height: the chart, the label row, the chart paddings and the view paddings, plus
        // the tooltip and stats rows stacked above the chart.
        int top = chartHeight + labelHeight + this.chartPadding.top + this.chartPadding.bottom + this.getPaddingTop() + this.getPaddingBottom();
        int height = View.resolveSizeAndState(top + tooltipHeight + statsHeight, heightMeasureSpec, 0);
        setMeasuredDimension(widthMeasureSpec, height);
        chartRect.left = chartPadding.left + this.getPaddingLeft();
        // The chart starts below the tooltip and stats rows. Its bottom comes from the final
        // measured height, so any extra height the parent grants goes to the chart.
        chartRect.top = chartPadding.top + this.getPaddingTop() + tooltipHeight + statsHeight;

        chartRect.right = this.getMeasuredWidth() - chartPadding.right - this.getPaddingRight();
        chartRect.bottom = this.getMeasuredHeight() - labelHeight - chartPadding.bottom - this.getPaddingBottom();
    }

    /**
     * Stores entries for both week and month modes; drawContent draws only those in the current
     * range. The entries are copied into monthList, so later additions to or removals from the
     * caller's list are not seen.
     */
    public void setMonthOrWeekData(List<MonthSleepData> data) {
        monthList.clear();
        if (data != null && data.size() > 0) {
            monthList.addAll(data);
        }

        if (monthList.size() > 0) {
            hasData = true;
        }

        invalidate();
    }

    /**
     * Works like setMonthOrWeekData for year entries; drawYearBars keeps only those in the year of
     * epochDay.
     */
    public void setYearlyData(List<YearSleepData> data) {
        yearList.clear();
        if (data != null && data.size() > 0) {
            yearList.addAll(data);
        }

        if (yearList.size() > 0) {
            hasData = true;
        }

        invalidate();
    }
}
