/*
 * Draws a blood-oxygen chart of vertical range bars over four dashed percentage guidelines,
 * labelled from 100% down to 70%. Each bar spans the lowest to highest reading of one hour,
 * weekday, day of month or month. Callers first pass a ViewType and a day to setViewType, which
 * sets the bar count, the axis labels and the pixels per percentage point. They then pass readings
 * to setDailyData, setMonthOrWeekData or setYearData, which fill a map of BarItem keyed by bar
 * index and redraw. onMeasure derives the height and guideline positions from dimension resources
 * and the bar width from the view width.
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
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.operator.data.BloodOxygen;
import com.talletia.sports.watch.operator.data.BloodOxygenStatistics;
import com.talletia.sports.watch.operator.data.YearlyBloodOxygen;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodOxygenView extends View {
    private static final String TAG = "BloodOxygenView";
    /**
     * Measured in init to get one text height that fits every digit.
     */
    private final String DIGS = "0123456789";

    /**
     * Pixels that drawBar adds to the start margin before placing the first bar.
     */
    private static final int BAR_MARGIN_VERTICAL_GUIDE_LINE = 2;

    /**
     * Bar width is computed as if 31 bars share the width, the most any month has; week and year
     * views then double it.
     */
    private static final int MAX_BAR_COUNT = 31;
    private static final int YEAR_BAR_COUNT = 12;
    private static final int DAY_BAR_COUNT = 24;
    private static final int WEEK_BAR_COUNT = 7;

    /**
     * Zero-based label indexes, so they fall on the labels "10" and "20".
     */
    private static final int MONTH_LABEL_10_POSITION = 9;
    private static final int MONTH_LABEL_20_POSITION = 19;

    // Variable for styles
    private int axisLabelTxSize;
    private int noDataTxSize;
    private int labelTextColor;
    private String mLabelPercent_100;
    private String mLabelPercent_90;
    private String mLabelPercent_80;
    private String mLabelPercent_70;
    private int yGuidelineSpace;
    private int topGuidelineLabelMarginRight;
    private int xAxisLabelMarginBottom;
    private int monthDayTxTop;
    private int axisLineColor;
    private int barStartColor;
    private int barEndColor;
    private String noDataTx;
    private int yAxisMax;

    // The real value for painting bar.
    private float barWidth;
    private float minBarInnerSpace;
    /**
     * Starts at the minimum spacing and is recomputed by calculateInnerSpace from the current bar
     * count and width.
     */
    private float barInnerSpace;
    private int numTxHeight;
    private int topGuidelineTxWidth;
    /**
     * Room kept on the right for the percent labels: the measured width of the 100% label plus its
     * right margin. Guidelines and bar spacing stop short of it.
     */
    private int mGuidelineLabelMargin;
    private int mBarMarginStart;

    // Record the ViewType and select time.
    private ViewType mType = ViewType.DAY;
    /**
     * The day, in epoch days, that the week and month views are built around; defaults to today.
     */
    private long mShowingEpochDay = LocalDate.now().toEpochDay();

    // The number of bars
    private int mBarCount = DAY_BAR_COUNT;
    private int mWidth;
    private int mHeight;
    private int xAxisYPos;
    private int topGuidelineYPos;
    private int secondGuideLineYPos;
    private int thirdGuideLineYPos;
    private int fourthGuideLineYPos;

    private PathEffect guidelineEffect = new DashPathEffect(new float[]{10, 10}, 0);
    private boolean isDataValid = false;
    /**
     * Pixels per percentage point, set by setViewType.
     */
    private float yRatio = 0f;

    private Paint mPaint = new Paint();
    /**
     * Shared by two methods: drawAxisLabels resets it and adds the vertical lines, then drawAxis
     * adds the horizontal guidelines and strokes the whole path once.
     */
    private Path guideline = new Path();
    private List<String> mAxisLabelList = new ArrayList<>();

    // Blood oxygen data items.
    private HashMap<Integer, BarItem> mItemMap = new HashMap<>();

    public BloodOxygenView(Context context) {
        this(context, null);
    }

    public BloodOxygenView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BloodOxygenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Load resource for this view.
     */
    private void init() {
        Resources resources = getResources();

        mLabelPercent_100 = resources.getString(R.string.percent_100);
        mLabelPercent_90 = resources.getString(R.string.percent_90);
        mLabelPercent_80 = resources.getString(R.string.percent_80);
        mLabelPercent_70 = resources.getString(R.string.percent_70);

        noDataTx = resources.getString(R.string.no_blood_oxygen_data_tips);

        labelTextColor = resources.getColor(R.color.color06_transparency09);

        axisLineColor = resources.getColor(R.color.color06_transparency09);
        barStartColor = resources.getColor(R.color.heart_rate_bar);
        barEndColor = resources.getColor(R.color.heart_rate_bar);

        yAxisMax = resources.getDimensionPixelOffset(R.dimen.blood_oxygen_yaxis_height);
        axisLabelTxSize = resources.getDimensionPixelSize(R.dimen.step_axis_label_size);
        noDataTxSize = resources.getDimensionPixelOffset(R.dimen.no_data_text_size);
        yGuidelineSpace = resources.getDimensionPixelSize(R.dimen.oxygen_guideline_space);
        minBarInnerSpace = resources.getDimensionPixelSize(R.dimen.bar_min_inner_space);
        barInnerSpace = minBarInnerSpace;
        topGuidelineLabelMarginRight =
                resources.getDimensionPixelSize(R.dimen.heart_rate_guideline_label_margin_right);

        mBarMarginStart = resources.getDimensionPixelSize(R.dimen.card_unit_margin_left);

        xAxisLabelMarginBottom = resources.getDimensionPixelSize(R.dimen.axis_label_margin_bottom);
        monthDayTxTop = resources.getDimensionPixelOffset(R.dimen.axis_label_margin_top);

        Rect rect = new Rect();
        mPaint.setTextSize(axisLabelTxSize);
        // The digit string's bounds give the height used for the label row and for centring the
        // percent labels on their guidelines.
        mPaint.getTextBounds(DIGS, 0, DIGS.length(), rect);
        numTxHeight = rect.height();

        mPaint.setTextSize(axisLabelTxSize);
        mPaint.getTextBounds(mLabelPercent_100, 0, mLabelPercent_100.length(), rect);
        topGuidelineTxWidth = rect.width();
        mGuidelineLabelMargin = topGuidelineTxWidth + topGuidelineLabelMarginRight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wanted height is four guideline spaces plus the label row and its margins. For example,
        // a 40px space, 8px bottom margin, 20px text and 10px top margin give 160+8+20+10 = 198px,
        // which is then fitted to the parent's spec.
        int h =
                yGuidelineSpace * 4 + xAxisLabelMarginBottom + numTxHeight + monthDayTxTop;
        setMeasuredDimension(widthMeasureSpec, resolveSizeAndState(h, heightMeasureSpec, 0));
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
        // MeasuredHeight - number text view height - text margin top
        xAxisYPos = mHeight - (numTxHeight + monthDayTxTop);

        // The 100, 90, 80 and 70 percent guidelines sit one space apart below the top margin, so
        // the axis line at top plus four spaces is where 60 percent falls.
        topGuidelineYPos = monthDayTxTop;
        secondGuideLineYPos = topGuidelineYPos + yGuidelineSpace;
        thirdGuideLineYPos = secondGuideLineYPos + yGuidelineSpace;
        fourthGuideLineYPos = thirdGuideLineYPos + yGuidelineSpace;

        // Example: a 1000px width, 70px label margin and 10px minimum spacing give
        // (1000-70-300)/31, about 20.3px per bar.
        barWidth = (mWidth - mGuidelineLabelMargin - minBarInnerSpace * (MAX_BAR_COUNT - 1)) / MAX_BAR_COUNT;

        //calculateBarWidth
        if (mType == ViewType.YEAR || mType == ViewType.WEEK) {
            barWidth = barWidth * 2;
        }
        // Runs after the bar width is known, because the spacing it derives subtracts the total
        // bar width.
        calculateInnerSpace();

    }

    /**
     * Sets the bar count and axis labels for mType, then divides the width left after the start
     * margin, label margin and bars evenly over the bars.
     */
    private void calculateInnerSpace() {
        Resources resources = getResources();
        mAxisLabelList.clear();

        switch (mType) {
            case DAY:
                mBarCount = DAY_BAR_COUNT;
                mAxisLabelList.addAll(Utils.loadStringArray(resources, R.array.heart_rate_day_axis));
                break;

            case WEEK:
                mBarCount = WEEK_BAR_COUNT;
                // Week labels run from the Monday of the showing day's week, one month/day label
                // per day.
                LocalDate monday = TimeUtils.getMonday(LocalDate.ofEpochDay(mShowingEpochDay));

                for (int i = 0; i < WEEK_BAR_COUNT; i++) {
                    LocalDate date = TimeUtils.addDay(monday, i);
                    String monthDay = getResources()
                            .getString(R.string.month_day_format, date.getMonthValue(), date.getDayOfMonth());
                    mAxisLabelList.add(monthDay);
                }
                break;

            case MONTH:
                LocalDate date = LocalDate.ofEpochDay(mShowingEpochDay);
                // Uses the month's length with leap years counted, so February 2024 gives 29 bars
                // labelled 1 to 29.
                mBarCount = date.getMonth().length(date.isLeapYear());

                for (int i = 1; i <= mBarCount; i++) {
                    mAxisLabelList.add(String.valueOf(i));
                }
                break;

            case YEAR:
                mAxisLabelList.addAll(Utils.loadStringArray(resources, R.array.heart_rate_year_axis));
                mBarCount = YEAR_BAR_COUNT;

                break;
            default:
        }
        barInnerSpace = (mWidth - mBarMarginStart - mGuidelineLabelMargin - barWidth * mBarCount) / mBarCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Axes are still drawn under the no-data message, so the chart frame stays visible.
        if (!isDataValid) {
            drawNoData(canvas);
            drawAxis(canvas);
            return;
        }

        drawAxis(canvas);
        drawBar(canvas);
    }

    private void drawNoData(Canvas canvas) {
        mPaint.setPathEffect(null);
        // Reset drops any shader, stroke width or round cap left by drawBar.
        mPaint.reset();
        mPaint.setTextSize(noDataTxSize);
        mPaint.setColor(labelTextColor);
        mPaint.setTextAlign(Paint.Align.CENTER);

        canvas.drawText(noDataTx, mWidth / 2.0f, mHeight / 2.0f, mPaint);
    }

    private void drawAxis(Canvas canvas) {
        // Reset clears the dash effect and stroke style set at the end of the previous drawAxis
        // call, so the axis line and labels draw solid and filled.
        mPaint.reset();
        mPaint.setTextSize(axisLabelTxSize);
        mPaint.setColor(axisLineColor);

        canvas.drawLine(mBarMarginStart, topGuidelineYPos + yGuidelineSpace * 4, mWidth,
                topGuidelineYPos + yGuidelineSpace * 4, mPaint);

        // Must run before the horizontal guidelines are added, because it resets the shared path.
        drawAxisLabels(canvas);

        mPaint.setTextAlign(Paint.Align.RIGHT);
        // Right-aligned at the view's right edge. Adding half the text height to the guideline y
        // moves the baseline down so the text sits centred on its line.
        canvas.drawText(mLabelPercent_100, mWidth,
                topGuidelineYPos + numTxHeight / 2.0f, mPaint);
        canvas.drawText(mLabelPercent_90, mWidth,
                secondGuideLineYPos + numTxHeight / 2.0f, mPaint);
        canvas.drawText(mLabelPercent_80, mWidth,
                thirdGuideLineYPos + numTxHeight / 2.0f, mPaint);
        canvas.drawText(mLabelPercent_70, mWidth,
                fourthGuideLineYPos + numTxHeight / 2.0f, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1.0f);
        mPaint.setPathEffect(guidelineEffect);

        guideline.moveTo(mBarMarginStart, topGuidelineYPos);
        guideline.lineTo(mWidth - mGuidelineLabelMargin, topGuidelineYPos);

        guideline.moveTo(mBarMarginStart, secondGuideLineYPos);
        guideline.lineTo(mWidth - mGuidelineLabelMargin, secondGuideLineYPos);

        guideline.moveTo(mBarMarginStart, thirdGuideLineYPos);
        guideline.lineTo(mWidth - mGuidelineLabelMargin, thirdGuideLineYPos);

        guideline.moveTo(mBarMarginStart, fourthGuideLineYPos);
        guideline.lineTo(mWidth - mGuidelineLabelMargin, fourthGuideLineYPos);

        mPaint.setColor(axisLineColor);
        canvas.drawPath(guideline, mPaint);
    }

    private void drawAxisLabels(Canvas canvas) {
        int size = mAxisLabelList.size();
        mPaint.setColor(labelTextColor);
        mPaint.setTextAlign(Paint.Align.LEFT);

        float x = mBarMarginStart;
        float bottom = topGuidelineYPos + yGuidelineSpace * 4;
        float top = topGuidelineYPos;
        guideline.reset();
        // Divides the labelled width into size-1 gaps, so the first label sits at the start margin
        // and the last at the guideline end. For example, 24 day labels give 23 gaps. drawBar uses
        // the same spacing, so each bar lines up with its label.
        float spaceY = (mWidth - mGuidelineLabelMargin - mBarMarginStart) / (size - 1.0f);

        for (String label : mAxisLabelList) {
            // In month view only the first, 10th, 20th and last day are labelled.
            if (mType == ViewType.MONTH && mAxisLabelList.indexOf(label) != 0
                    && mAxisLabelList.indexOf(label) != mAxisLabelList.size() - 1
                    && mAxisLabelList.indexOf(label) != MONTH_LABEL_10_POSITION
                    && mAxisLabelList.indexOf(label) != MONTH_LABEL_20_POSITION) {
                // Skipped labels still advance x, so later labels keep their slots.
                x += spaceY;
                continue;
            }

            // Text baseline sits at the bottom edge of the view, below the axis line.
            canvas.drawText(label, x, mHeight, mPaint);
            // Each drawn label gets a vertical dashed line from the axis line up to the top
            // guideline.
            guideline.moveTo(x, bottom);
            guideline.lineTo(x, top);
            x += spaceY;
        }
    }

    /**
     * Moves the passed calendar to the given time and returns the hour of day in that calendar's
     * time zone.
     */
    private int getHour(Calendar calendar, long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public void setDailyData(ArrayList<BloodOxygen> list) {
        mItemMap.clear();
        // A null or empty list marks the data invalid, so onDraw shows the no-data message; the
        // map is cleared in both cases.
        isDataValid = list != null && list.size() != 0;

        if (isDataValid) {
            for (BloodOxygen item : list) {
                // measureTime is read as epoch seconds and converted with the current UTC offset.
                // Only the hour is kept, so readings from the same hour on different days share
                // one bar.
                int hour = LocalDateTime
                        .ofEpochSecond(item.measureTime, 0, OffsetDateTime.now().getOffset())
                        .getHour();
                BarItem bar;
                if (mItemMap.containsKey(hour)) {
                    bar = mItemMap.get(hour);

                    if (bar != null) {
                        bar.position = hour;

                        // Zero counts as not yet set. For example, readings of 97, 95 and 98 in
                        // hour 14 leave bar 14 with low 95 and high 98.
                        if (bar.highValue == 0 || bar.highValue < item.bloodOxygen) {
                            bar.highValue = item.bloodOxygen;
                        }
                        if (bar.lowValue == 0 || bar.lowValue > item.bloodOxygen) {
                            bar.lowValue = item.bloodOxygen;
                        }
                    }
                } else {
                    bar = new BarItem();
                    bar.highValue = item.bloodOxygen;
                    bar.lowValue = item.bloodOxygen;
                    bar.position = hour;
                }
                mItemMap.put(hour, bar);
            }
        }

        invalidate();
    }

    public void setMonthOrWeekData(List<BloodOxygenStatistics> list) {
        mItemMap.clear();
        isDataValid = list != null && list.size() != 0;

        if (isDataValid) {
            for (BloodOxygenStatistics item : list) {
                LocalDate date = LocalDate.ofEpochDay(item.getEpochDay());
                int position;

                // The position depends on mType, so setViewType must have set the type before this
                // is called.
                if (mType == ViewType.WEEK) {
                    // Because the index of bar is zero base
                    position = date.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue();
                } else if (mType == ViewType.MONTH) {
                    // Because the index of bar is zero base
                    position = date.getDayOfMonth() - 1;
                } else {
                    // For any other view type, the method returns at the first item, before
                    // invalidate.
                    return;
                }

                BarItem bar = new BarItem();
                bar.position = position;
                bar.lowValue = item.getDailyMinRate();
                bar.highValue = item.getDailyMaxRate();
                mItemMap.put(position, bar);
            }
        }

        invalidate();
    }

    public void setYearData(List<YearlyBloodOxygen> list) {
        mItemMap.clear();

        isDataValid = list != null && list.size() != 0;

        if (isDataValid) {
            for (YearlyBloodOxygen item : list) {
                // Month numbers 1 to 12 map to bars 0 to 11, matching the twelve year labels.
                int index = item.getMonthNum() - 1;
                BarItem bar = new BarItem();
                bar.position = index;
                bar.lowValue = item.getMonthlyMin();
                bar.highValue = item.getMonthlyMax();
                mItemMap.put(index, bar);
            }
        }

        invalidate();
    }

    /**
     * Draws each bar as a line stroked barWidth wide with round caps, so both ends are rounded.
     */
    private void drawBar(Canvas canvas) {
        mPaint.reset();
        mPaint.setStrokeWidth(barWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // Centre of the first bar: the start margin, plus the fixed offset, plus half the bar
        // width.
        float startX = mBarMarginStart + BAR_MARGIN_VERTICAL_GUIDE_LINE + barWidth / 2.0f;
        // Uses the same spacing as the axis labels, so bar n sits under label n. For example, 7
        // week bars over 900px of labelled width are 150px apart.
        float barSpace = (mWidth - mGuidelineLabelMargin - mBarMarginStart) / (mBarCount - 1.0f);
        for (Map.Entry<Integer, BarItem> entry : mItemMap.entrySet()) {

            BarItem bar = entry.getValue();
            int position = bar.position;
            int low = bar.lowValue;
            int high = bar.highValue;

            // Bars whose low and high are both zero are not drawn.
            if (low == 0 && high == 0) {
                continue;
            }

            float x = startX + position * barSpace;
            float y;

            // A higher percentage gives a smaller y. With yRatio 4, a high of 98 gives top plus
            // 8px and a low of 90 gives top plus 40px, which is the 90 percent guideline.
            y = topGuidelineYPos + (100 - high) * yRatio;
            if(low != high) {
                float bottomY = topGuidelineYPos + (100 - low) * yRatio;
                // The gradient runs from the bar's top to its bottom; both colours are read from
                // the same colour resource in init.
                Shader shader = new LinearGradient(x, y, x, bottomY, barStartColor, barEndColor, Shader.TileMode.REPEAT);
                mPaint.setShader(shader);
                // Draw the bar
                canvas.drawLine(x, y, x, bottomY, mPaint);
            } else {
                // When low equals high, the bar is drawn as a single point, which the round cap
                // turns into a dot barWidth across.
                mPaint.setColor(barStartColor);

                canvas.drawPoint(x, y, mPaint);
            }
        }
    }

    /**
     * Set the blood oxygen bar view type.
     *
     * @param viewType The view type
     * @param epochDay The showing day
     */
    public void setViewType(ViewType viewType, long epochDay) {
        // Must run before the data setters, since yRatio starts at 0 and setMonthOrWeekData reads
        // mType. This method does not invalidate; the data setters do.
        mType = viewType;
        mShowingEpochDay = epochDay;
        // One guideline space covers ten percent.
        yRatio = (float) yGuidelineSpace / (float) 10;
        calculateInnerSpace();
        // The bar width depends on the type, so onMeasure must size the bars again.
        requestLayout();
    }

}
