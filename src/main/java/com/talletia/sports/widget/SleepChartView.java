/*
 * Draws a sleep chart in one of two layouts chosen by setViewType. The day layout is a single
 * horizontal strip of colored sleep-stage segments, with start and wake times under it. The week,
 * month and year layouts are stacked vertical bars of deep, light and eye-move minutes, with date
 * labels below. Callers set the type and showing epoch day before layout, because onMeasure uses
 * them to size the bars and to build labels through calculateInnerSpace. Data then arrives through
 * setSleepData, setMonthOrWeekData or setYearlyData, which all set the shared isDataValid flag and
 * invalidate. onDraw draws the axis labels, then either the bars or a centered no-data text,
 * reusing one Paint and one Path for every shape.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talletia.sports.R;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.operator.data.Day;
import com.talletia.sports.watch.operator.data.SleepDataOfDay.SleepItem;
import com.talletia.sports.watch.operator.data.SleepStatisticsDataUI;
import com.talletia.sports.watch.operator.data.YearlySleepStatisticsDataUI;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 睡眠数据自定义View.
 */
public class SleepChartView extends View {

    private static final String TAG = "SleepChartView";

    /**
     * Day-view axis labels shown until setSleepData receives valid data, which replaces them with
     * computed times.
     */
    private static final String DEFULT_START_TIME = "21:00";
    private static final String DEFULT_END_TIME = "09:00";
    /**
     * Zero-based indexes into the month label list; besides the first and last entries, only the
     * entries at these positions ("10" and "20") are drawn in month view.
     */
    private static final int MONTH_LABEL_10_POSITION = 9;
    private static final int MONTH_LABEL_20_POSITION = 19;

    // 绘制周，月，年统计数据的矩形样式
    private static final int ARC_NONE = 4;
    /**
     * Corner selectors for drawRoundRect: ARC_TOP rounds the two top corners, ARC_BOTTOM the two
     * bottom ones, ARC_TOP_BOTTOM all four. ARC_NONE, like any other value, falls to the default
     * and leaves square corners.
     */
    private static final int ARC_TOP = 1;
    private static final int ARC_BOTTOM = 2;
    private static final int ARC_TOP_BOTTOM = 3;

    private static final int WEEK_BAR_COUNT = 7;
    /**
     * The 31-slot month layout sets the base bar width for every non-day view; week and year views
     * double that width but keep a fixed count of 7 or 12 bars.
     */
    private static final int MAX_BAR_COUNT = 31;
    private static final int YEAR_BAR_COUNT = 12;

    /**
     * Measured once so that labelHeight covers the digit glyph bounds at the axis text size.
     */
    private static final String DIGS = "0123456789";

    /**
     * Shared by every draw routine, each of which resets it or sets color and size before drawing.
     */
    private Paint mPaint;

    /**
     * Captured in onMeasure; every drawing coordinate is derived from these two values.
     */
    private int mWidth;
    private int mHeight;

    private int labelTextColor;

    /**
     * Width of each vertical bar in the week, month and year views; also half of it is the corner
     * radius.
     */
    private float barWidth;
    /**
     * Gap assumed between 31 bars when deriving barWidth; the actual spacing is computed later
     * from mBarCount.
     */
    private float minBarInnerSpace;
    private int mBarHeight;
    private int mBarMarginTop;
    /**
     * Baseline shared by both layouts: bars grow upward from it and the day strip ends at it.
     */
    private int xAxisYPos;

    // 周、月、年图：矩形圆角
    private float mRectRadius;

    // 文本
    private String axisStartLabel;
    private String axisEndLabel;
    private int xAxisLabelSize;
    private int labelMarginTop;
    private int labelHeight;
    private String noDataTx;
    private int noDataTxSize;
    /**
     * Number of bar slots for the current non-day type, set by calculateInnerSpace and used by
     * drawBar to space the bars.
     */
    private int mBarCount;
    /**
     * Pixels per minute of the day strip, recomputed from mWidth on each day draw.
     */
    private float mMinuteWidth;
    // 每秒占用的像素
    private float pixPerSec = 0;

    // 数据是否有效
    private boolean isDataValid = false;
    // 当前Ui类型
    private ViewType mType = ViewType.DAY;
    private int deepBarColor;
    private int lightBarColor;
    private int eyeMoveBarColor;
    private int awakeBarColor;
    /**
     * Total minutes spanned by the day strip; the whole width represents this many minutes.
     */
    private int mDailyTotalMinute;
    /**
     * Raw day items copied from setSleepData, and their pixel widths and colors derived from them
     * on each draw.
     */
    private List<SleepItem> itemList = new ArrayList<>();
    private ArrayList<SleepUiItem> sleepItemList = new ArrayList<>();
    private List<String> mAxisLabelList = new ArrayList<>();
    /**
     * Day whose week, month or year is shown; it selects the date range of drawn entries and the
     * axis labels.
     */
    private long mShowingEpochDay;
    /**
     * Vertical pixels per minute for stacked bars, set from the first in-range entry's maximum so
     * that value fills mBarHeight.
     */
    private float yRatio = 0;
    private Path mPath;

    /**
     * One day-view segment: its pixel width and fill color.
     */
    static class SleepUiItem {
        public SleepUiItem(float width, int color) {
            this.width = width;
            this.color = color;
        }

        float width;
        int color;
    }

    /**
     * Data for the statistic views, owned by this view and refilled by copying in the setters.
     */
    List<SleepStatisticsDataUI> mMonthOrWeekDataList;
    List<YearlySleepStatisticsDataUI> mYearlyDataList;

    public SleepChartView(Context context) {
        this(context, null);
    }

    public SleepChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so colors, strings and sizes are loaded once per
     * instance.
     */
    public SleepChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMonthOrWeekDataList = new ArrayList<>();
        mYearlyDataList = new ArrayList<>();
        mPath = new Path();
        init();
    }

    private void init() {
        Resources res = getResources();
        initColor(res);
        initStr(res);
        initSize(res);
    }

    private void initColor(Resources res) {
        deepBarColor = res.getColor(R.color.sleep_deep_color, null);
        lightBarColor = res.getColor(R.color.sleep_shallow_color, null);
        eyeMoveBarColor = res.getColor(R.color.sleep_eye_move_color, null);
        awakeBarColor = res.getColor(R.color.sleep_awake_color, null);
        labelTextColor = res.getColor(R.color.sleep_view_label_text_color, null);
    }

    /**
     * 睡眠类型：1清醒，2浅睡，3深睡，4眼动.
     */
    private int getSleepTypeColor(int type) {
        // Any status outside 1 to 4 falls back to the awake color.
        int ret;
        switch (type) {
            case 1:
                ret = awakeBarColor;
                break;
            case 2:
                ret = lightBarColor;
                break;
            case 3:
                ret = deepBarColor;
                break;
            case 4:
                ret = eyeMoveBarColor;
                break;
            default:
                ret = awakeBarColor;
                break;
        }
        return ret;
    }

    private void initStr(Resources res) {
        // The text is drawn centered whenever isDataValid is false.
        noDataTx = res.getString(R.string.no_sleep_data_tips);
        // 日视图默认坐标标签
        axisStartLabel = DEFULT_START_TIME;
        axisEndLabel = DEFULT_END_TIME;
    }

    /**
     * mBarMarginTop and labelMarginTop read the same dimension, so the gap above the strip equals
     * the gap above the labels.
     */
    private void initSize(Resources res) {
        mBarHeight = res.getDimensionPixelSize(R.dimen.sleep_bar_height);
        mBarMarginTop = res.getDimensionPixelSize(R.dimen.sleep_label_margin_top);
        xAxisLabelSize = res.getDimensionPixelSize(R.dimen.sleep_bottom_label_text_size);
        labelMarginTop = res.getDimensionPixelSize(R.dimen.sleep_label_margin_top);
        // getDimensionPixelOffset truncates the scaled size instead of rounding it.
        noDataTxSize = res.getDimensionPixelOffset(R.dimen.no_data_text_size);
        mPaint = new Paint();
        mPaint.setTextSize(xAxisLabelSize);
        Rect rect = new Rect();
        mPaint.getTextBounds(DIGS, 0, DIGS.length(), rect);
        labelHeight = rect.height();
        minBarInnerSpace = res.getDimensionPixelSize(R.dimen.sleep_bar_min_inner_space);
    }

    /**
     * Stores the values without invalidating or requesting layout; bar count, bar width and labels
     * change only at the next onMeasure.
     */
    public void setViewType(ViewType type, long epochDay) {
        mType = type;
        mShowingEpochDay = epochDay;
    }

    /**
     * The list argument must be non-null, because it is copied before any check. Data counts as
     * valid only when the total is positive and at least one item exists. When invalid, the labels
     * and mDailyTotalMinute keep their previous values.
     */
    public void setSleepData(List<SleepItem> sleepItemList, int dailyTotalMinute, Day wakeUpDay, int realWakeTime, int realWakeTimeMinutes) {
        itemList.clear();
        itemList.addAll(sleepItemList);
        Logs.d(TAG, "itemList.size() = " + itemList.size());
        if (dailyTotalMinute <= 0 || itemList == null || itemList.size() <= 0) {
            // 数据无效，不绘制
            isDataValid = false;
        } else {
            isDataValid = true;
            // The end label is the wake time itself, so a wake time of 7 with 5 minutes shows
            // "07:05".
            axisEndLabel = String.format(Locale.getDefault(), "%02d:%02d", realWakeTime, realWakeTimeMinutes);
            axisStartLabel = getStartTimeStr(wakeUpDay, realWakeTime, realWakeTimeMinutes, dailyTotalMinute);
            mDailyTotalMinute = dailyTotalMinute;
        }
        invalidate();
    }

    /**
     * Reverses the item order so that drawSleepColorSquares, which places the first entry at the
     * right edge, shows the items left to right in their original order. With mWidth 600 and a
     * 480-minute total, a minute is 1.25 px and a 40-minute item is 50 px wide.
     */
    private void setSleepItemList() {
        if (mDailyTotalMinute > 0) {
            mMinuteWidth = mWidth / (mDailyTotalMinute * 1.0f);
            Logs.d(TAG, "mWidth = " + mWidth + ", mMinuteWidth = " + mMinuteWidth);
            sleepItemList.clear();
            for (int i = itemList.size() - 1; i >= 0; i--) {
                SleepItem item = itemList.get(i);
                sleepItemList.add(new SleepUiItem(item.getDurationMinutes() * mMinuteWidth, getSleepTypeColor(item.getSleepStatus())));
            }
            Logs.d(TAG, "sleepItemList.size() = " + sleepItemList.size());
        }
    }

    /**
     * Subtracts the total from the full wake date-time, so a crossing of midnight is handled.
     * Waking at 07:00 after 480 minutes gives "23:00" on the previous date; only hours and minutes
     * are returned.
     */
    private String getStartTimeStr(Day day, int realWakeTime, int realWakeTimeMinutes, int dailyTotalMinute) {
        LocalDateTime sleepTimeDs = LocalDateTime.of(day.getYear(), day.getMonth(), day.getDay(), realWakeTime, realWakeTimeMinutes);
        sleepTimeDs = sleepTimeDs.minusMinutes(dailyTotalMinute);
        return String.format(Locale.getDefault(), "%02d:%02d", sleepTimeDs.getHour(), sleepTimeDs.getMinute());
    }

    /**
     * Both layouts request the same height: bar height, both margins and the label height,
     * resolved against the height spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度跟随内容变化
        if (mType == ViewType.DAY) {
            setMeasuredDimension(widthMeasureSpec, resolveSizeAndState(mBarHeight
                            + mBarMarginTop
                            + labelMarginTop
                            + labelHeight,
                    heightMeasureSpec, 0));
            mHeight = getMeasuredHeight();
            mWidth = getMeasuredWidth();
            xAxisYPos = mBarHeight + mBarMarginTop;
            Logs.d(TAG, "mType == ViewType.DAY, mWidth = " + mWidth);
        } else {
            setMeasuredDimension(widthMeasureSpec, resolveSizeAndState(mBarHeight
                            + mBarMarginTop
                            + labelHeight
                            + labelMarginTop,
                    heightMeasureSpec, 0));
            mHeight = getMeasuredHeight();
            mWidth = getMeasuredWidth();
            xAxisYPos = mBarHeight + mBarMarginTop;
            // Fits 31 bars and 30 minimum gaps into the width: with mWidth 620 and a gap of 4,
            // barWidth is (620 - 120) / 31 ≈ 16.1 px, doubled to about 32.3 px for week and year.
            barWidth = (mWidth - minBarInnerSpace * (MAX_BAR_COUNT - 1)) / MAX_BAR_COUNT;
            if (mType == ViewType.WEEK || mType == ViewType.YEAR) {
                barWidth *= 2;
            }
            // A radius of half the bar width makes the rounded ends semicircular.
            mRectRadius = barWidth / 2f;
            // Runs here because the bar count and labels depend on mType and mShowingEpochDay,
            // which therefore must be set before layout.
            calculateInnerSpace();
            Logs.d(TAG, "mType != ViewType.DAY, mWidth = " + mWidth);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 需要先绘制坐标轴
        drawAxis(canvas);
        // Axis labels are drawn before the bars or no-data text.
        Logs.d(TAG, "isDataValid = " + isDataValid + ", mShowingEpochDay = " + TimeUtils.DATE_FORMAT5.format(LocalDate.ofEpochDay(mShowingEpochDay)));
        if (isDataValid) {
            // 再绘制睡眠柱形图
            drawBar(canvas);
        } else {
            // 绘制无数据提示
            drawNotData(canvas);
        }
    }

    /**
     * The step between bar left edges is (mWidth - barWidth) / (mBarCount - 1), so the first bar
     * starts at 0 and the last ends at mWidth. For a 30-day month with mWidth 620 and barWidth
     * 16.1, the step is about 20.8 px; the day branch ignores it.
     */
    private void drawBar(Canvas canvas) {
        int spaceCount = (mBarCount - 1);
        // 计算相邻柱之间的间距
        float width = (mWidth - barWidth) / (spaceCount * 1f);
        Logs.d(TAG, "mType = " + mType);
        switch (mType) {
            case DAY:
                drawSleepColorSquares(canvas);
                break;
            case WEEK:
                // Only entries between the dates from TimeUtils.getMonday and getWeekSunday for
                // the shown day are drawn.
                drawBarsOfMontOrWeek(canvas, 0f, width, TimeUtils.getMonday(LocalDate.ofEpochDay(mShowingEpochDay)).toEpochDay(), TimeUtils.getWeekSunday(LocalDate.ofEpochDay(mShowingEpochDay)).toEpochDay());
                break;
            case MONTH:
                LocalDate date = LocalDate.ofEpochDay(mShowingEpochDay);
                int year = date.getYear();
                int month = date.getMonthValue();
                // The month length is the last day number, which bounds the month's entry range.
                final int dayOfMonth = date.getMonth().length(date.isLeapYear());
                drawBarsOfMontOrWeek(canvas, 0f, width, LocalDate.of(year, month, 1).toEpochDay(), LocalDate.of(year, month, dayOfMonth).toEpochDay());
                break;
            case YEAR:
                drawBarsOfYear(canvas, 0f, width);
                break;
            default:
                break;
        }

    }

    /**
     * Only entries dated within the shown calendar year are drawn. The first matching entry's
     * monthly total sets yRatio; if it is not positive, the method returns and no bar is drawn. A
     * max of 12000 minutes with mBarHeight 300 gives 0.025 px per minute. Each bar's x comes from
     * its month number, 1 to 12.
     */
    private void drawBarsOfYear(Canvas canvas, float startX, float lineWidth) {
        int year = LocalDate.ofEpochDay(mShowingEpochDay).getYear();
        long startEpochDay = LocalDate.of(year, 1, 1).toEpochDay();
        long endEpochDay = LocalDate.of(year, 12, 31).toEpochDay();
        if (mYearlyDataList.size() > 0) {
            boolean hasMaxValue = false;
            for (YearlySleepStatisticsDataUI item : mYearlyDataList) {
                if (item.getEpochDay() >= startEpochDay && item.getEpochDay() <= endEpochDay) {
                    if (!hasMaxValue) {
                        int max = item.getMonthlyTotalMinutes();
                        if (max <= 0) {
                            return;
                        }
                        yRatio = mBarHeight / (max * 1.0f);
                        hasMaxValue = true;
                    }
                    int monthlyDeep = item.getMonthlyDeepSleepMinutes();
                    int monthlyLight = item.getMonthlyLightSleepMinutes();
                    int monthlyEyeMove = item.getMonthlyEyeMoveMinutes();
                    // 绘制
                    drawRoundRectBar(startX + (item.getMonthNum() - 1) * lineWidth, monthlyDeep, monthlyLight, monthlyEyeMove, canvas);
                }
            }
        }
    }

    /**
     * Same scheme as the yearly bars: the first in-range entry's getMaxMinutes sets the scale, or
     * aborts drawing if it is not positive. Each bar's x offset is its day distance from firstDay
     * times the step.
     */
    private void drawBarsOfMontOrWeek(Canvas canvas, float startX, float lineWidth, long firstDay, long lastDay) {
        if (mMonthOrWeekDataList.size() > 0) {
            boolean hasMaxValue = false;
            for (SleepStatisticsDataUI item : mMonthOrWeekDataList) {
                if (item.getEpochDay() >= firstDay && item.getEpochDay() <= lastDay) {
                    if (!hasMaxValue) {
                        int max = item.getMaxMinutes();
                        if (max <= 0) {
                            return;
                        }
                        yRatio = mBarHeight / (max * 1.0f);
                        hasMaxValue = true;
                    }
                    int dailyDeep = item.getDailyDeepSleepMinutes();
                    int dailyLight = item.getDailyLightSleepMinutes();
                    int dailyEyeMove = item.getDailyEyeMoveMinutes();
                    // 绘制
                    drawRoundRectBar(startX + (item.getEpochDay() - firstDay) * lineWidth, dailyDeep, dailyLight, dailyEyeMove, canvas);
                }
            }
        }
    }

    /**
     * Stacks deep minutes at the bottom, light above, then eye-move, each segment minutes × yRatio
     * tall. Corners are chosen so the whole stack has rounded outer ends: the lowest segment
     * rounds its bottom, the highest its top, a lone segment both, and a middle one none. Deep
     * 120, light 200 and eye 60 at ratio 0.5 with baseline 320 span 260–320, 160–260 and 130–160.
     */
    private void drawRoundRectBar(float left, int dailyDeep, int dailyLight, int dailyEyeMove, Canvas canvas) {
        //  绘制深睡部分矩形
        float deepSleepTopPos = xAxisYPos - dailyDeep * yRatio;
        float deepSleepBottomPos = xAxisYPos;
        float deepSleepRightPos = left + barWidth;

        if (dailyDeep != 0) {
            int deepColor = getSleepTypeColor(3);
            if (dailyLight != 0) {
                drawRoundRect(left,
                        deepSleepTopPos,
                        deepSleepRightPos,
                        deepSleepBottomPos,
                        ARC_BOTTOM,
                        deepColor,
                        canvas);
            } else if (dailyEyeMove != 0) {
                drawRoundRect(left,
                        deepSleepTopPos,
                        deepSleepRightPos,
                        deepSleepBottomPos,
                        ARC_BOTTOM,
                        deepColor,
                        canvas);
            } else {
                drawRoundRect(left,
                        deepSleepTopPos,
                        deepSleepRightPos,
                        deepSleepBottomPos,
                        ARC_TOP_BOTTOM,
                        deepColor,
                        canvas);
            }
        }

        //  绘制浅睡部分矩形
        float lightSleepTopPos = xAxisYPos - (dailyDeep + dailyLight) * yRatio;
        // Each segment starts where the one below ends, so the stack has no gaps; with no deep
        // minutes this equals the baseline.
        float lightSleepBottomPos = deepSleepTopPos;

        if (dailyLight != 0) {
            int lightColor = getSleepTypeColor(2);
            if (dailyDeep != 0 && dailyEyeMove != 0) {
                drawRoundRect(left,
                        lightSleepTopPos,
                        deepSleepRightPos,
                        lightSleepBottomPos,
                        ARC_NONE,
                        lightColor,
                        canvas);
            }
            if (dailyDeep != 0 && dailyEyeMove == 0) {
                drawRoundRect(left,
                        lightSleepTopPos,
                        deepSleepRightPos,
                        lightSleepBottomPos,
                        ARC_TOP,
                        lightColor,
                        canvas);
            }

            if (dailyDeep == 0 && dailyEyeMove != 0) {
                drawRoundRect(left,
                        lightSleepTopPos,
                        deepSleepRightPos,
                        lightSleepBottomPos,
                        ARC_BOTTOM,
                        lightColor,
                        canvas);
            }

            if (dailyDeep == 0 && dailyEyeMove == 0) {
                drawRoundRect(left,
                        lightSleepTopPos,
                        deepSleepRightPos,
                        lightSleepBottomPos,
                        ARC_TOP_BOTTOM,
                        lightColor,
                        canvas);
            }
        }
        //  绘制眼动部分矩形
        float eyeMoveSleepTopPos = xAxisYPos - (dailyDeep + dailyLight + dailyEyeMove) * yRatio;
        // The eye-move segment sits directly on the light segment's top, or on the deep top or
        // baseline when light is zero, since lightSleepTopPos already collapses to those
        // positions.
        float eyeMoveSleepBottomPos = lightSleepTopPos;
        if (dailyEyeMove != 0) {
            int eyeMoveColor = getSleepTypeColor(4);
            if (dailyLight != 0) {
                drawRoundRect(left,
                        eyeMoveSleepTopPos,
                        deepSleepRightPos,
                        eyeMoveSleepBottomPos,
                        ARC_TOP,
                        eyeMoveColor,
                        canvas);
            } else if (dailyDeep != 0) {
                drawRoundRect(left,
                        eyeMoveSleepTopPos,
                        deepSleepRightPos,
                        eyeMoveSleepBottomPos,
                        ARC_TOP,
                        eyeMoveColor,
                        canvas);
            } else {
                drawRoundRect(left,
                        eyeMoveSleepTopPos,
                        deepSleepRightPos,
                        eyeMoveSleepBottomPos,
                        ARC_TOP_BOTTOM,
                        eyeMoveColor,
                        canvas);
            }
        }
    }

    /**
     * Path.addRoundRect takes eight radii as x/y pairs in the order top-left, top-right,
     * bottom-right, bottom-left. ARC_TOP therefore fills the first four values and ARC_BOTTOM the
     * last four. The paint is reset so text settings left from label drawing do not carry over.
     */
    private void drawRoundRect(float left, float top, float right, float bottom, int arc, int color, Canvas canvas) {
        mPath.reset();
        mPaint.reset();
        mPaint.setColor(color);
        float[] radii = new float[]{
                0f, 0f,
                0f, 0f,
                0f, 0f,
                0f, 0f};
        switch (arc) {
            case ARC_TOP:
                radii = new float[]{
                        mRectRadius, mRectRadius,
                        mRectRadius, mRectRadius,
                        0f, 0f,
                        0f, 0f};
                break;
            case ARC_BOTTOM:
                radii = new float[]{
                        0f, 0f,
                        0f, 0f,
                        mRectRadius, mRectRadius,
                        mRectRadius, mRectRadius};
                break;
            case ARC_TOP_BOTTOM:
                radii = new float[]{
                        mRectRadius, mRectRadius,
                        mRectRadius, mRectRadius,
                        mRectRadius, mRectRadius,
                        mRectRadius, mRectRadius};
                break;
            default:
                break;
        }
        mPath.addRoundRect(left, top, right, bottom, radii, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * A null or empty argument leaves the stored list empty; in that case isDataValid keeps its
     * previous value, because this setter only ever sets it to true.
     */
    public void setMonthOrWeekData(List<SleepStatisticsDataUI> mMonthOrWeekDataList) {
        this.mMonthOrWeekDataList.clear();
        if (mMonthOrWeekDataList != null && mMonthOrWeekDataList.size() > 0) {
            this.mMonthOrWeekDataList.addAll(mMonthOrWeekDataList);
        }
        if (this.mMonthOrWeekDataList.size() > 0) {
            isDataValid = true;
        }
        invalidate();
    }

    /**
     * Replaces the stored yearly entries; as with the week and month setter, an empty result
     * leaves isDataValid unchanged.
     */
    public void setYearlyData(List<YearlySleepStatisticsDataUI> yearlyDataList) {
        this.mYearlyDataList.clear();
        if (yearlyDataList != null) {
            this.mYearlyDataList.addAll(yearlyDataList);
        }
        if (this.mYearlyDataList.size() > 0) {
            isDataValid = true;
        }
        invalidate();
    }

    /**
     * The x coordinate is the horizontal center with center alignment, and half the height is used
     * as the text baseline.
     */
    private void drawNotData(Canvas canvas) {
        mPaint.setPathEffect(null);
        mPaint.reset();
        mPaint.setTextSize(noDataTxSize);
        mPaint.setColor(labelTextColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(noDataTx,
                (mWidth * 1.0f) / 2,
                (mHeight * 1.0f) / 2,
                mPaint);
        Logs.d(TAG, "noDataTx = " + noDataTx + ", labelTextColor = " + labelTextColor);
    }

    /**
     * The day labels sit on the bottom edge: the start time is left-aligned at 0 and the wake time
     * right-aligned at mWidth, matching the ends of the strip.
     */
    private void drawAxis(Canvas canvas) {
        if (mType == ViewType.DAY) {
            mPaint.reset();
            mPaint.setColor(labelTextColor);
            mPaint.setTextSize(xAxisLabelSize);
            //  绘制坐标起点时间
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(axisStartLabel, 0f, mHeight, mPaint);
            //  绘制坐标终点时间
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(axisEndLabel, mWidth, mHeight, mPaint);
            Logs.d(TAG, "axisStartLabel = " + axisStartLabel + ", axisEndLabel = " + axisEndLabel);
        } else {
            drawAxisLabels(canvas);
        }
    }

    /**
     * 根据当前的铺满整个view的Bar的宽度和中间的间隙，绘制标签.
     */
    private void drawAxisLabels(Canvas canvas) {
        // Places each label under its bar center. The first label sits at barWidth / 2 and each
        // next one moves by (mWidth - barWidth) / (length - 1), the same step drawBar uses when
        // the label count equals mBarCount. For a 31-day month, only indexes 0, 9, 19 and 30 are
        // drawn: "1", "10", "20" and "31". indexOf matches i here because month labels are
        // distinct numbers.
        int length = mAxisLabelList.size();
        mPaint.reset();
        mPaint.setTextSize(xAxisLabelSize);
        mPaint.setColor(labelTextColor);
        // 左起始点
        float left = barWidth / 2.0f;
        float spaceWidth = (mWidth - barWidth) / (length - 1f);
        for (int i = 0; i < length; i++) {
            // 月视图只绘制第一个、最后一个Label，以及10日、20日
            String dayOfMonth = mAxisLabelList.get(i);
            if (mType == ViewType.MONTH && mAxisLabelList.indexOf(dayOfMonth) != 0
                    && mAxisLabelList.indexOf(dayOfMonth) != mAxisLabelList.size() - 1
                    && mAxisLabelList.indexOf(dayOfMonth) != MONTH_LABEL_10_POSITION
                    && mAxisLabelList.indexOf(dayOfMonth) != MONTH_LABEL_20_POSITION) {
                left += spaceWidth;
                continue;
            }
            float textWidth;
            // An edge label wider than a bar is pinned to the view edge, so it is not cut off by
            // centering on a bar near the border.
            if (i == 0) {
                textWidth = mPaint.measureText(dayOfMonth);
                if (textWidth < barWidth) {
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(dayOfMonth, left, mHeight, mPaint);
                } else {
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(dayOfMonth, 0f, mHeight, mPaint);
                }
            } else if (i == length - 1) {
                textWidth = mPaint.measureText(dayOfMonth);
                if (textWidth < barWidth) {
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(dayOfMonth, left, mHeight, mPaint);
                } else {
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(dayOfMonth, mWidth, mHeight, mPaint);
                }
            } else {
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(dayOfMonth, left, mHeight, mPaint);
            }
            left += spaceWidth;
        }
    }

    /**
     * 根据周、月、年视图计算柱的数量并生成坐标轴标签.
     */
    private void calculateInnerSpace() {
        // Rebuilds the labels and bar count for the current type. A week gives seven labels from
        // the month_day_format resource, starting at the shown week's Monday. A month gives "1" up
        // to its length of 28 to 31. A year takes its labels from a resource array and uses 12
        // bars. The day view leaves the list empty and mBarCount unchanged.
        Resources res = getResources();
        mAxisLabelList.clear();
        switch (mType) {
            case WEEK:
                mBarCount = WEEK_BAR_COUNT;
                // 周图，显示具体日期
                LocalDate monday = TimeUtils.getMonday(LocalDate.ofEpochDay(mShowingEpochDay));
                for (int i = 0; i < WEEK_BAR_COUNT; i++) {
                    LocalDate weekday = TimeUtils.addDay(monday, i);
                    mAxisLabelList.add(getResources().getString(R.string.month_day_format, weekday.getMonthValue(), weekday.getDayOfMonth()));
                }
                break;
            case MONTH:
                LocalDate date = LocalDate.ofEpochDay(mShowingEpochDay);
                mBarCount = date.getMonth().length(date.isLeapYear());
                for (int i = 1; i <= mBarCount; i++) {
                    mAxisLabelList.add(String.valueOf(i));
                }
                break;
            case YEAR:
                mAxisLabelList.addAll(Utils.loadStringArray(res, R.array.heart_rate_year_axis));
                mBarCount = YEAR_BAR_COUNT;
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the segments from the current width on each draw, then fills them from the right
     * edge leftward, each from the top down to xAxisYPos. Widths 50 and 100 with mWidth 600 cover
     * 550–600 and then 450–550. The strip reaches exactly 0 only when the durations add up to
     * mDailyTotalMinute.
     */
    private void drawSleepColorSquares(Canvas canvas) {
        setSleepItemList();
        float rightWidth = mWidth;
        float leftWidth;
        Logs.d(TAG, "sleepItemList.size() = " + sleepItemList.size() + ", currentSquareEnd = mWidth = " + mWidth);
        if (sleepItemList.size() > 0) {
            for (SleepUiItem item : sleepItemList) {
                leftWidth = rightWidth - item.width;
                mPaint.setColor(item.color);
                canvas.drawRect(leftWidth, 0f, rightWidth, xAxisYPos, mPaint);
                rightWidth = leftWidth;
            }
        }
    }
}
