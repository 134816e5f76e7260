/*
 * Draws a heart-rate range chart for a day, week, month or year. Each column is a vertical line
 * from the lowest to the highest rate in its slot, or a round dot when both are equal. The columns
 * sit over a solid x axis, dashed top and middle guidelines, and per-slot labels. setType fixes
 * the period, the pixels-per-bpm scale and the labels. setDayData, setMonthWeekData or
 * setYearlyData supply readings and request a redraw. onMeasure derives the axis positions,
 * guideline positions and bar width, and onDraw paints the axis, then the bars, then the no-data
 * text; mType, isDataValid, the shared Paint and the guideline Path carry state between these
 * steps.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talletia.sports.R;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.operator.data.HeartRateOfDay;
import com.talletia.sports.watch.operator.data.HeartRateStatistics;
import com.talletia.sports.watch.operator.data.YearlyHeartRateData;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class HeartRateView extends View {
    private static final String TAG = "HeartRateView";
    private static final int MONTH_LABEL_10_POSITION = 9;
    private static final int MONTH_LABEL_20_POSITION = 19;
    /**
     * Slot count for the day view. The spacing divides the plot width into 24 steps, so hours 0 to
     * 23 take the first 24 of 25 evenly spaced positions.
     */
    private static final int DAY_BAR_COUNT = 25;
    private static final int WEEK_BAR_COUNT = 7;
    private static final int YEAR_BAR_COUNT = 12;
    /**
     * The widest layout, a 31-day month. Bar width is sized so that this many bars, with minimum
     * gaps between them, fit the plot width.
     */
    private static final int MAX_BAR_COUNT = 31;
    /**
     * Extra pixels added after the left margin before the first bar's edge.
     */
    private static final int BAR_MARGIN_VERTICAL_GUIDE_LINE = 2;
    /**
     * Measured in init so that numTxHeight is the tallest extent of any digit at the label text
     * size.
     */
    private final String DIGS = "0123456789";
    private ViewType mType = ViewType.DAY;
    /**
     * The day whose hour range, week, month or year is charted, in days since the epoch. setType
     * sets it.
     */
    private long mShowingEpochDay = LocalDate.now().toEpochDay();
    /**
     * drawBar divides the plot width into mBarCount - 1 equal steps.
     */
    private int mBarCount = DAY_BAR_COUNT; // changes with the view type
    private HeartRateOfDay mDayData;
    /**
     * Per-day statistics for the week and month views. When drawn, entries whose epoch day lies
     * outside the shown range are skipped.
     */
    List<HeartRateStatistics> mMonthWeekDataList = new ArrayList<>();
    /**
     * Per-month statistics for the year view. Entries outside the shown calendar year are skipped
     * when drawn.
     */
    List<YearlyHeartRateData> mYearlyDataList = new ArrayList<>();
    private Paint mPaint = new Paint();
    /**
     * Holds the vertical label lines and the two horizontal guidelines. drawAxisLabels resets it
     * each frame, and drawAxis then adds the horizontal lines and strokes the whole path with the
     * dashed effect.
     */
    private Path guideline = new Path();
    private List<String> mAxisLabelList = new ArrayList<>();
    private float barWidth;
    private float barInnerSpace;
    private float minBarInnerSpace;
    /**
     * Has 24 rows, one per hour of the day. Index 0 holds the lowest rate and index 1 the highest;
     * 0 in both marks an hour with no reading. splitData builds it.
     */
    private int[][] hourData;
    private PathEffect guidelineEffect = new DashPathEffect(new float[]{10, 10}, 0);
    private int height;
    private int width;
    /**
     * Gates bar drawing in onDraw and the no-data text in drawTitle.
     */
    private boolean isDataValid = false;
    /**
     * Pixels per beat per minute. It stays 0 until setType runs, so bars get height only after
     * setType has been called.
     */
    private float yRatio = 0;

    private int noDataTxSize;

    /**x and y position*/

    private int xAxisYPos;
    private int mBarMarginStart;

    /**Y axis max height*/
    private int yAxisMax;
    /**
     * Height of the digit string, reserved below the x axis for the label row.
     */
    private int numTxHeight;
    private int monthDayTxTop;

    private String noDataTx;
    private int noInfoTipColor;
    private int axisLineColor;

    /**Bar color*/
    private int barStartColor;
    private int barEndColor;

    /**Horizontal guide line*/
    private int middleGuidelineValue;
    private int topGuidelineValue;
    private int middleGuidelineYPos;
    private int topGuidelineYPos;
    private int xAxisLabelMarginBottom;
    private int topGuidelineLabelMarginRight;
    private String topGuidelineLabelTx;
    private String middleGuidelineLabelTx;
    private int topGuidelineTxWidth;

    /**Guideline axis labels*/
    private int axisLabelTxSize;
    private int yGuidelineSpace;
    /**
     * Room kept free on the right for the guideline value labels: the top label's width plus its
     * margin.
     */
    private int mGuidelineLabelMargin;

    public HeartRateView(Context context) {
        super(context);
        init();
    }

    public HeartRateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Reads sizes, colours and the no-data text from resources, then measures the label text once.
     * The two guideline values become the strings drawn beside the dashed lines.
     */
    private void init() {
        Resources res = getResources();
        yAxisMax = res.getDimensionPixelOffset(R.dimen.heart_rate_yaxis_max_height);
        axisLabelTxSize = res.getDimensionPixelSize(R.dimen.step_axis_label_size);
        yGuidelineSpace = res.getDimensionPixelSize(R.dimen.guideline_space);
        xAxisLabelMarginBottom = res.getDimensionPixelSize(R.dimen.axis_label_margin_bottom);
        topGuidelineLabelMarginRight = res.getDimensionPixelSize(R.dimen.heart_rate_guideline_label_margin_right);
        minBarInnerSpace = res.getDimensionPixelSize(R.dimen.bar_min_inner_space);
        mBarMarginStart = res.getDimensionPixelSize(R.dimen.card_unit_margin_left);
        monthDayTxTop = res.getDimensionPixelOffset(R.dimen.axis_label_margin_top);
        noDataTxSize = res.getDimensionPixelOffset(R.dimen.no_data_text_size);
        noInfoTipColor = res.getColor(R.color.color06_transparency09);
        axisLineColor = res.getColor(R.color.color06_transparency09);
        barStartColor = res.getColor(R.color.heart_rate_bar_start);
        barEndColor = res.getColor(R.color.heart_rate_bar_start);
        noDataTx = res.getString(R.string.nubia_detail_not_have_rate_data);
        topGuidelineValue = res.getInteger(R.integer.heart_rate_high);
        middleGuidelineValue = res.getInteger(R.integer.heart_rate_middle);
        middleGuidelineLabelTx = String.valueOf(middleGuidelineValue);
        topGuidelineLabelTx = String.valueOf(topGuidelineValue);
        // Gaps start at their minimum, which is also what the bar width in onMeasure assumes
        // between 31 bars.
        barInnerSpace = minBarInnerSpace;

        Rect textBound = new Rect();
        mPaint.setTextSize(axisLabelTxSize);
        mPaint.getTextBounds(DIGS, 0, DIGS.length(), textBound);
        numTxHeight = textBound.height();

        mPaint.setTextSize(axisLabelTxSize);
        // getTextBounds overwrites textBound, so the same Rect serves for this second measurement.
        mPaint.getTextBounds(topGuidelineLabelTx, 0, topGuidelineLabelTx.length(), textBound);
        topGuidelineTxWidth = textBound.width();
        mGuidelineLabelMargin = topGuidelineTxWidth + topGuidelineLabelMarginRight;
    }

    /**
     * yRatio maps the top guideline value onto the chart height above the label row. With yAxisMax
     * 300, monthDayTxTop 10, numTxHeight 20 and a top value of 180, it is 270 / 180 = 1.5 px per
     * bpm. No redraw or re-measure is requested here; the next data setter invalidates. The bar
     * width only follows a new type on the next measure pass.
     */
    public void setType(ViewType type, long itemData) {
        mType = type;
        mShowingEpochDay = itemData;
        yRatio = (float) (yAxisMax - monthDayTxTop - numTxHeight) / topGuidelineValue;
        calculateInnerSpace();
    }

    /**
     * Null data or an empty reading list marks the data invalid. Otherwise the readings are
     * grouped into hourly min/max pairs before the redraw.
     */
    public void setDayData(HeartRateOfDay data) {
        mDayData = data;
        isDataValid = (mDayData != null) && (mDayData.heartRateList != null) &&
                (mDayData.heartRateList.size() != 0);
        if (isDataValid) {
            splitData();
        }
        invalidate();
    }

    /**
     * Copies the entries into the view's own list, so later changes to the caller's list don't
     * reach the chart. A null or empty list leaves the chart's list empty.
     */
    public void setMonthWeekData(List<HeartRateStatistics> data) {
        mMonthWeekDataList.clear();
        if (data != null && data.size() > 0) {
            mMonthWeekDataList.addAll(data);
        }
        if (mMonthWeekDataList.size() > 0) {
            isDataValid = true;
        }
        invalidate();
    }

    /**
     * Works like setMonthWeekData, but for the per-month year data. A null list clears the chart's
     * list.
     */
    public void setYearlyData(List<YearlyHeartRateData> data) {
        mYearlyDataList.clear();
        if (data != null) {
            mYearlyDataList.addAll(data);
        }
        if (mYearlyDataList.size() > 0) {
            isDataValid = true;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred height: the top margin, two guideline gaps, and the label row under the x
        // axis. The parent's spec may override it.
        int totalHeight = xAxisLabelMarginBottom + yGuidelineSpace * 2
                + numTxHeight + monthDayTxTop;
        setMeasuredDimension(widthMeasureSpec, resolveSizeAndState(totalHeight, heightMeasureSpec, 0));
        height = getMeasuredHeight();
        width = getMeasuredWidth();

        // At the preferred height, the x axis lies two guideline gaps below the top guideline, so
        // the middle guideline sits halfway between them.
        xAxisYPos = height - (numTxHeight + monthDayTxTop);
        topGuidelineYPos = xAxisLabelMarginBottom;
        middleGuidelineYPos = topGuidelineYPos + yGuidelineSpace;

        // Fits 31 bars with minimum gaps into the plot width. For example, width 1000, label
        // margin 60 and gap 10 give (1000 - 60 - 300) / 31 ≈ 20.6 px. Week and year views double
        // this, based on mType at measure time.
        barWidth = (width - mGuidelineLabelMargin -
                minBarInnerSpace * (MAX_BAR_COUNT - 1)) / MAX_BAR_COUNT;
        if (mType == ViewType.WEEK || mType == ViewType.YEAR) {
            barWidth *= 2;
        }
        calculateInnerSpace();
     }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The axis is drawn first so the bars paint over the guidelines. drawTitle runs last
        // because drawing week, month or year bars recomputes isDataValid from the bars actually
        // in range.
        drawAxis(canvas);
        Logs.d(TAG, "onDraw isDataValid = " + isDataValid + " mType = " + mType);
        if (isDataValid) {
            drawBar(canvas);
        }
        drawTitle(canvas);
    }

    private void drawBar(Canvas canvas) {
        // reset drops the text size, path effect and style left by drawAxis. A round cap makes
        // each line extend barWidth / 2 past its ends and turns drawPoint into a dot with diameter
        // barWidth.
        mPaint.reset();
        mPaint.setStrokeWidth(barWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextAlign(Paint.Align.LEFT);
        // Centre of the first bar: the left margin, a small gap, then half a bar width so the
        // rounded bar stays clear of the margin.
        float barXPosition = mBarMarginStart + BAR_MARGIN_VERTICAL_GUIDE_LINE;
        barXPosition += barWidth / 2;

        // The plot width between the left margin and the right label area, split into mBarCount -
        // 1 steps. A 7-day week over 900 px places bars 150 px apart.
        float entireCanvasRange = width - mGuidelineLabelMargin - mBarMarginStart;
        float perBarSpace = entireCanvasRange / (mBarCount - 1);
        switch (mType) {
            case DAY:
                for (int[] bar : hourData) {
                    float startYPosition;
                    float stopYPosition;

                    // An hour with no reading still advances x, so each hour keeps its fixed
                    // column.
                    if (bar[0] == 0 && bar[1] == 0) {
                        barXPosition += perBarSpace;
                        continue;
                    }
                    // Rates grow upward from the x axis. At xAxisYPos 400 and yRatio 1.5, a rate
                    // of 100 bpm sits at y 250.
                    startYPosition = xAxisYPos - bar[0] * yRatio;
                    if (bar[0] != bar[1]) {
                        stopYPosition = (xAxisYPos) - bar[1] * yRatio;
                        mPaint.setShader(new LinearGradient(barXPosition, startYPosition,
                                barXPosition, stopYPosition, barStartColor, barEndColor, Shader.TileMode.REPEAT));
                        canvas.drawLine(barXPosition, startYPosition, barXPosition, stopYPosition, mPaint);
                    } else {
                        mPaint.setColor(barStartColor);
                        canvas.drawPoint(barXPosition, startYPosition, mPaint);
                    }
                    barXPosition += perBarSpace;
                }
                break;
            case WEEK:
                // The week range runs from TimeUtils.getMonday to TimeUtils.getWeekSunday of the
                // shown day, as epoch days, so entries can be filtered and placed by day
                // difference.
                LocalDate firstDayofWeek = TimeUtils.getMonday(LocalDate.ofEpochDay(mShowingEpochDay));
                LocalDate lastDayofWeek = TimeUtils.getWeekSunday(LocalDate.ofEpochDay(mShowingEpochDay));
                drawBarsOfMontOrWeek(canvas, barXPosition, perBarSpace, firstDayofWeek.toEpochDay(), lastDayofWeek.toEpochDay());
                break;
            case MONTH:
                LocalDate showingDate = LocalDate.ofEpochDay(mShowingEpochDay);
                int year = showingDate.getYear();
                int month = showingDate.getMonthValue();
                // The month length accounts for leap years, so February gives 28 or 29 slots.
                int lastDayOfMonth = showingDate.getMonth().length(showingDate.isLeapYear());
                // The week-named variables are reused here to hold the month's first and last day.
                firstDayofWeek = LocalDate.of(year, month, 1);
                lastDayofWeek = LocalDate.of(year, month, lastDayOfMonth);
                drawBarsOfMontOrWeek(canvas, barXPosition, perBarSpace, firstDayofWeek.toEpochDay(), lastDayofWeek.toEpochDay());
                break;
            case YEAR:
                drawBarsOfYear(canvas, barXPosition, perBarSpace);
                break;
        }
    }

    /**
     * Draws one column per month of the shown year. isDataValid is cleared, then raised again only
     * when an in-year entry with a non-zero rate is drawn, which decides whether drawTitle then
     * shows the no-data text.
     */
    private void drawBarsOfYear(Canvas canvas, float startX, float perBarSpace) {
        float maxYPosition;
        float minYPosition;
        float barXPosition;
        int max, min;
        isDataValid = false;
        YearlyHeartRateData data;

        int showingYear = LocalDate.ofEpochDay(mShowingEpochDay).getYear();
        // Calendar bounds of the shown year as epoch days; both ends are inclusive.
        long yearStartDay = LocalDate.of(showingYear, 1, 1).toEpochDay();
        long yearEndDay = LocalDate.of(showingYear, 12, 31).toEpochDay();

        Iterator iter;
        if (mYearlyDataList.size() > 0) {
            iter = mYearlyDataList.iterator();
        } else {
            return;
        }
        while (iter.hasNext()) {
            data = (YearlyHeartRateData) iter.next();
            if (data.getEpochDay() < yearStartDay || data.getEpochDay() > yearEndDay) {
                continue;
            }
            max = data.getMaxRate();
            min = data.getMinRate();
            Logs.d(TAG, "max = " + max + "   min = " + min);

            // Both values zero means no readings for that month, so nothing is drawn.
            if (min == 0 && max == 0) {
                continue;
            }
            isDataValid = true;
            minYPosition = xAxisYPos - min * yRatio;
            // Month numbers are 1-based. With perBarSpace 100, March lands at startX + 200.
            barXPosition = startX + (data.getMonthNum() - 1) * perBarSpace;
            Logs.d(TAG, "barXPosition = " + barXPosition + "  width = " + width + " mBarMarginStart = " + mBarMarginStart);

            if (min != max) {
                maxYPosition = xAxisYPos - max * yRatio;
                mPaint.setShader(new LinearGradient(barXPosition, minYPosition,
                        barXPosition, maxYPosition, barStartColor, barEndColor, Shader.TileMode.REPEAT));
                canvas.drawLine(barXPosition, minYPosition, barXPosition, maxYPosition, mPaint);
            } else {
                mPaint.setColor(barStartColor);
                canvas.drawPoint(barXPosition, minYPosition, mPaint);
            }
        }
    }

    /**
     * Shared by the week and month views. It draws one column per daily entry whose epoch day
     * falls within the inclusive range, and tracks validity the same way as drawBarsOfYear.
     */
    private void drawBarsOfMontOrWeek(Canvas canvas, float startX, float perBarSpace, long epochdayStart, long epochDayEnd) {
        float maxYPosition;
        float minYPosition;
        float barXPosition;
        int max, min;
        isDataValid = false;
        HeartRateStatistics data;
        Logs.d(TAG, "mType = " + getResources().getString(mType.getNameStrId()) + "  startX = " + startX);
        if (mMonthWeekDataList.size() > 0) {
            Iterator<HeartRateStatistics> iter = mMonthWeekDataList.iterator();
            while (iter.hasNext()) {
                data = iter.next();
                if (data.getEpochDay() < epochdayStart || data.getEpochDay() > epochDayEnd) {
                    continue;
                }
                max = data.getMaxRate();
                min = data.getMinRate();
                Logs.d(TAG, "max = " + max + "   min = " + min);

                if (min == 0 && max == 0) {
                    continue;
                }
                isDataValid = true;
                minYPosition = xAxisYPos - min * yRatio;
                // The slot is the number of days since the range start. A Wednesday in a week
                // starting Monday lands at startX + 2 * perBarSpace.
                barXPosition = startX + (data.getEpochDay() - epochdayStart) * perBarSpace;
                Logs.d(TAG, "barXPosition = " + barXPosition + "  width = " + width + " mBarMarginStart = " + mBarMarginStart);

                if (min != max) {
                    maxYPosition = xAxisYPos - max * yRatio;
                    mPaint.setShader(new LinearGradient(barXPosition, minYPosition,
                            barXPosition, maxYPosition, barStartColor, barEndColor, Shader.TileMode.REPEAT));
                    canvas.drawLine(barXPosition, minYPosition, barXPosition, maxYPosition, mPaint);
                } else {
                    mPaint.setColor(barStartColor);
                    canvas.drawPoint(barXPosition, minYPosition, mPaint);
                }
            }
        }
    }

    /**
     * Draws the x labels left-aligned on the bottom edge and adds a vertical line at each drawn
     * label to the guideline path. The labels are spaced evenly by label count, not by mBarCount.
     */
    private void drawAxisLabels(Canvas canvas) {
        // draw x axis texts
        int count = mAxisLabelList.size();
        mPaint.setColor(noInfoTipColor);
        mPaint.setTextAlign(Paint.Align.LEFT);
        float barX = mBarMarginStart;
        float LineStartY = height - monthDayTxTop - numTxHeight;
        float LineEndY = topGuidelineYPos;
        // Clears the previous frame's lines. This must happen before drawAxis adds the horizontal
        // guidelines, or they would be wiped.
        guideline.reset();
        float entireCanvasRange = width - mGuidelineLabelMargin - mBarMarginStart;
        float unitInnerSpace = entireCanvasRange / (count - 1);
        for (String label : mAxisLabelList) {
            // The month view labels only days 1, 10, 20 and the last day; other positions just
            // advance x. indexOf finds the first equal string, which works here because the month
            // labels are distinct numbers.
            if (mType == ViewType.MONTH) {
                boolean firstItem = mAxisLabelList.indexOf(label) == 0;
                boolean lastItem = mAxisLabelList.indexOf(label) == mAxisLabelList.size() - 1;
                boolean labelX10LineItem = mAxisLabelList.indexOf(label) == MONTH_LABEL_10_POSITION;
                boolean labelX20LineItem = mAxisLabelList.indexOf(label) == MONTH_LABEL_20_POSITION;
                if (!firstItem && !lastItem && !labelX10LineItem && !labelX20LineItem) {
                    barX += unitInnerSpace;
                    continue;
                }
            }
            // The text baseline is the view's bottom edge, below the x axis and the monthDayTxTop
            // gap.
            canvas.drawText(label, barX, height, mPaint);
            guideline.moveTo(barX, LineStartY);
            guideline.lineTo(barX, LineEndY);
            barX += unitInnerSpace;
        }
    }

    /**
     * Paints the solid x axis, then the labels and vertical lines, then the right-aligned
     * guideline values, and finally the whole dashed path in one stroke.
     */
    private void drawAxis(Canvas canvas) {
        mPaint.reset();
        mPaint.setTextSize(axisLabelTxSize);

        // draw x axis
        mPaint.setColor(axisLineColor);
        float xAxisStartPos = mBarMarginStart;
        float xAsisEndPos = width;
        // The x axis runs the full width, past the plot area into the value-label column.
        canvas.drawLine(xAxisStartPos, height - monthDayTxTop - numTxHeight, xAsisEndPos,
                height - monthDayTxTop - numTxHeight, mPaint);

        drawAxisLabels(canvas);

        mPaint.setTextAlign(Paint.Align.RIGHT);
        // Half the digit height is added to the baseline so each value label is roughly centred on
        // its guideline.
        float guidelineTxYPosition = topGuidelineYPos + numTxHeight / 2.0f;
        canvas.drawText(topGuidelineLabelTx, width, guidelineTxYPosition, mPaint);
        guidelineTxYPosition = middleGuidelineYPos + numTxHeight / 2.0f;
        canvas.drawText(middleGuidelineLabelTx, width, guidelineTxYPosition, mPaint);

        // draw the top and middle horizontal guidelines
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        // The dash effect applies to every segment in the path, including the vertical label
        // lines.
        mPaint.setPathEffect(guidelineEffect);
        guideline.moveTo(mBarMarginStart, topGuidelineYPos);
        guideline.lineTo(width - mGuidelineLabelMargin, topGuidelineYPos);
        guideline.moveTo(mBarMarginStart, middleGuidelineYPos);
        guideline.lineTo(width - mGuidelineLabelMargin, middleGuidelineYPos);
        mPaint.setColor(axisLineColor);
        canvas.drawPath(guideline, mPaint);
    }

    /**
     * When isDataValid is still false after the bars, shows the no-data text centred horizontally,
     * roughly in the middle of the chart area.
     */
    private void drawTitle(Canvas canvas) {
        mPaint.reset();
        // no info tips
        if (!isDataValid) {
            mPaint.setTextSize(noDataTxSize);
            mPaint.setColor(noInfoTipColor);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataTx, width / 2.0f, (height - numTxHeight + monthDayTxTop) / 2.0f, mPaint);
        }
    }

    /**
     * Groups readings by hour of the day into [min, max] pairs, with 0 meaning no reading yet. For
     * example, readings of 70, 65 and 80 in the 9 o'clock hour leave hourData[9] = {65, 80}.
     */
    private void splitData() {
        int hourCount = 24;
        hourData = new int[hourCount][2];
        for (int[] bar : hourData) {
            for (int data : bar) {
                data = 0;
            }
        }
        List<HeartRateOfDay.ItemData> data = mDayData.heartRateList;
        for (int i = 0; i < data.size(); i++) {
            long time = data.get(i).mTime;
            int heartRate = data.get(i).mHeartValue;
            // mTime is treated as milliseconds since the epoch.
            int hour = getHour(time);
            if (hour < hourCount) {
                if ((hourData[hour][0] == 0) || (hourData[hour][0] > heartRate)) {
                    hourData[hour][0] = heartRate;
                }
                if ((hourData[hour][1] == 0) || (hourData[hour][1] < heartRate)) {
                    hourData[hour][1] = heartRate;
                }
            }
        }
    }

    /**
     * Returns hour 0 to 23 in the device's default time zone.
     */
    private int getHour(long timeStamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Sets mBarCount and rebuilds the x labels for mType. A day takes hourly labels from a
     * resource array. A week takes labels formatted from the month and day of each of its 7 days,
     * from Monday on. A month takes the numbers 1 to the month length, and a year takes a resource
     * array. Gaps are left as they are.
     */
    private void calculateInnerSpace() {
        Resources res = getResources();
        mAxisLabelList.clear();
        switch (mType) {
            case DAY:
                mBarCount = DAY_BAR_COUNT;
                mAxisLabelList.addAll(Utils.loadStringArray(res, R.array.heart_rate_day_axis));
                break;
            case WEEK:
                mBarCount = WEEK_BAR_COUNT;
                LocalDate firstDayOfWeek = TimeUtils.getMonday(LocalDate.ofEpochDay(mShowingEpochDay));
                for (int i = 0; i <  mBarCount; i++) {
                    LocalDate day = TimeUtils.addDay(firstDayOfWeek, i);
                    mAxisLabelList.add(getResources().getString(R.string.month_day_format,
                            day.getMonthValue(), day.getDayOfMonth()) );
                }
                break;
            case MONTH:
                LocalDate showingDate = LocalDate.ofEpochDay(mShowingEpochDay);
                mBarCount = showingDate.getMonth().length(showingDate.isLeapYear());
                int date = 1;
                while (date <= mBarCount) {
                    mAxisLabelList.add(String.valueOf(date++));
                }
                break;

            case YEAR:
                mAxisLabelList.addAll(Utils.loadStringArray(res, R.array.heart_rate_year_axis));
                mBarCount = YEAR_BAR_COUNT;
                break;
        }
    }
}
