/*
 * Draws a step-count histogram with one rounded, gradient-filled bar per data item with a positive
 * value, placed in its slot (hours of a day, days of a week or month, months of a year), plus
 * dashed horizontal guidelines labelled on the right, dashed vertical lines at the x labels, and a
 * baseline. setDateAndType picks the slot count, the x labels and the bar width cap, then clears
 * the data. setData then scales the y axis to the largest value and lists the guideline values.
 * onMeasure turns the slot count into the plot rectangle, bar width and slot width that every draw
 * method reads. All drawing shares one Paint, so each draw step resets it or sets what it uses
 * before drawing.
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
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talletia.mifavor.widget.Utils;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.operator.data.Step;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class StepHistogramView extends View {
    private static final String TAG = "StepHistogramView";

    private static final String AXIS_START_TEXT = "00:00";

    private Paint mPaint;

    private Step mStepData;

    private int mBarCount;
    private Path guideline = new Path();
    private PathEffect guidelineEffect = new DashPathEffect(new float[]{10, 10}, 0);
    private float mBarWidth = 0;
    /**
     * Upper bound on bar stroke width: BASE_BAR_WIDTH, doubled for WEEK and YEAR in
     * setDateAndType.
     */
    private float mMaxBarWidth;
    private float mMinBarInnerSpace;
    private float axisLabelSize;
    /**
     * Plot area inside padding and margins, set in onMeasure; the right side leaves room for the y
     * labels and the bottom for the x labels.
     */
    private RectF mFormRect = new RectF();
    private Rect mFormMargin = new Rect();
    /**
     * Pixels per step, mBarMaxH / yMax from setData, so a value equal to yMax reaches the top of
     * the plot.
     */
    private float yRatio = 0;
    private int mBarMaxH;
    private int mXAxisLabelH;
    private int mYAxisLabelH;
    private int mYAxisLabelW;
    /**
     * Width of one slot, plot width / mBarCount; bar and label x positions are the slot index
     * times this.
     */
    private float mBarGroupWidth;
    private int mAxisTxColor;
    private int mGuidelineColor;
    private int mBarStartColor;
    private int mBarEndColor;
    private String mYAxisValue;
    private String noDataTx;
    private int noDataTxSize;
    private boolean mHasStepData = false;
    /**
     * Guideline values, multiples of the step MIN_Y_MAX * tempRatio up to yMax.
     */
    private List<Integer> mYAxisValueList = new ArrayList<>();
    private List<XLabel> mXAxisLabelList = new ArrayList<>();
    private ViewType mType;

    /**
     * Evaluated once when the class is initialized, using SportsApplication.sAppContext, so that
     * context must already be set when this class is first used.
     */
    private static int BASE_BAR_WIDTH = Utils.dpToPx(SportsApplication.sAppContext, 5);

    /**
     * An x-axis label: the slot index it sits at and its text.
     */
    private static class XLabel {
        private int mIndex;
        private String mValue;

        public XLabel(int index, String value) {
            mIndex = index;
            mValue = value;
        }

        public int getIndex() {
            return mIndex;
        }

        public String getValue() {
            return mValue;
        }
    }

    public StepHistogramView(Context context) {
        this(context, null);
    }

    public StepHistogramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        final Resources res = getResources();
        initStr(res);
        initSize(res);
        initColor(res);
    }

    /**
     * Static, so one value is shared by all instances; setData overwrites it for each data set,
     * and the no-data branch reuses whatever value was last left here (500 at start).
     */
    private static int MIN_Y_MAX = 500;

    private void resolveAxisLabel(LocalDate date, ViewType type) {
        final Resources res = getResources();
        mXAxisLabelList.clear();
        switch (type) {
            case DAY: {
                mBarCount = 24;
                // 24 hourly slots with a label every 6 hours, at slots 0, 6, 12, 18 and so on, one
                // per string in the array.
                final int interval = mBarCount / 4;
                final List<String> strings = com.talletia.sports.utils.Utils
                        .loadStringArray(res, R.array.heart_rate_day_axis);
                for (int i = 0; i < strings.size(); i++) {
                    mXAxisLabelList.add(new XLabel(i * interval, strings.get(i)));
                }
                break;
            } case WEEK:
                mBarCount = 7;
                // Labels start on the Monday that TimeUtils.getDayOfWeek returns for date, one per
                // day.
                LocalDate monday = TimeUtils.getDayOfWeek(date, 0, DayOfWeek.MONDAY);
                for (int i = 0; i < mBarCount; i++) {
                    mXAxisLabelList.add(new XLabel(i, monday.plusDays(i).format(TimeUtils.DATE_FORMAT12)));
                }
                break;
            case MONTH:
                mBarCount = date.lengthOfMonth();
                // Three evenly spaced labels plus one on the last day: a 31-day month gives
                // interval 10 and slots 0, 10, 20, 30 labelled 1, 11, 21, 31; a 28-day month gives
                // slots 0, 9, 18, 27 labelled 1, 10, 19, 28.
                final int interval = mBarCount / 3;
                for (int i = 0; i < 3; i++) {
                    mXAxisLabelList.add(new XLabel(i * interval, String.valueOf(i * interval + 1)));
                }
                mXAxisLabelList.add(new XLabel(mBarCount - 1, String.valueOf(mBarCount)));
                break;
            case YEAR:
                mBarCount = 12;
                final List<String> strings = com.talletia.sports.utils.Utils
                        .loadStringArray(res, R.array.heart_rate_year_axis);
                for (int i = 0; i < strings.size(); i++) {
                    mXAxisLabelList.add(new XLabel(i, strings.get(i)));
                }
                break;
        }


    }
    private void initStr(Resources res) {
        noDataTx = res.getString(R.string.no_step_data);
    }

    private void initSize(Resources res) {
        mMaxBarWidth = BASE_BAR_WIDTH;
        mFormMargin.left = Utils.dpToPx(SportsApplication.sAppContext, 4);
        mFormMargin.right = Utils.dpToPx(SportsApplication.sAppContext, 7);
        mFormMargin.bottom = res.getDimensionPixelSize(R.dimen.form_margin_bottom);
        mMinBarInnerSpace = res.getDimensionPixelSize(R.dimen.bar_min_inner_space);
        axisLabelSize = res.getDimensionPixelSize(R.dimen.step_axis_label_size);
        // This guideline text is measured below to reserve the width of the y label column.
        mYAxisValue = String.valueOf(res.getInteger(R.integer.step_guideline));
        noDataTxSize = res.getDimensionPixelOffset(R.dimen.no_data_text_size);
        final Rect rect = new Rect();
        mPaint = new Paint();
        mPaint.setTextSize(axisLabelSize);
        // "00:00" serves as the sample for the x label height.
        mPaint.getTextBounds(AXIS_START_TEXT, 0, AXIS_START_TEXT.length(), rect);
        mXAxisLabelH = rect.height();
        mBarMaxH = res.getDimensionPixelOffset(R.dimen.step_bar_max_height);
        mPaint.setTextSize(axisLabelSize);
        mPaint.getTextBounds(mYAxisValue, 0, mYAxisValue.length(), rect);
        mYAxisLabelH = rect.height();
        mYAxisLabelW = rect.width();
    }

    private void initColor(Resources res) {
        mAxisTxColor = res.getColor(R.color.axis_text_color);
        mGuidelineColor = res.getColor(R.color.guideline_color);
        mBarStartColor = res.getColor(R.color.step_bar_start_color);
        mBarEndColor = res.getColor(R.color.step_bar_end_color);
    }

    /**
     * Reacts only when id is today; reloading sizes also sets mMaxBarWidth back to BASE_BAR_WIDTH
     * and recreates mPaint.
     */
    public void setDataId(long id) {
        if (TimeUtils.isToday(id)) {
            initSize(getResources());
            invalidate();
        }
    }

    public void setData(Step data) {
        mStepData = data;
        // Null data, a null list or an empty list all count as no data, and the placeholder text
        // is drawn instead of bars.
        mHasStepData = mStepData != null && mStepData.getItemDataList() != null
                && mStepData.getItemDataList().size() > 0;
        int yMax;
        int tempRatio = 1;
        if (mHasStepData) {
            int tempMax = 0;
            for (Step.ItemData item: mStepData.getItemDataList()) {
                tempMax = Math.max(item.mStepValue, tempMax);
            }
            // Picks the base guideline step from the maximum; for example, 120 steps gives 100.
            if (tempMax < 50) {
                MIN_Y_MAX = 25;
            } else if (tempMax < 100) {
                MIN_Y_MAX = 50;
            } else if (tempMax < 200) {
                MIN_Y_MAX = 100;
            } else if (tempMax < 300) {
                MIN_Y_MAX = 150;
            } else if (tempMax < 400) {
                MIN_Y_MAX = 200;
            } else {
                MIN_Y_MAX = 500;
            }

            // Widen the guideline step for every 2000 steps of the maximum
            for (int i = 0; i < tempMax; i++) {
                // Leaves tempRatio at the ceiling of tempMax / 2000, and at least 1: 4500 gives
                // 2.25, so the loop stops at i = 3.
                if (i >= tempMax / 2000f) {
                    tempRatio = i;
                    break;
                }
            }

            // Rounds the maximum up to a multiple of the step MIN_Y_MAX * tempRatio: 4500 with
            // step 1500 stays 4500, 120 with step 100 becomes 200, and a maximum below the step
            // gives one step.
            if (tempMax < MIN_Y_MAX * tempRatio) {
                yMax = MIN_Y_MAX * tempRatio;
            } else {
                yMax = tempMax / (MIN_Y_MAX * tempRatio) * (MIN_Y_MAX * tempRatio)
                        + (tempMax % (MIN_Y_MAX * tempRatio) > 0 ? MIN_Y_MAX * tempRatio : 0);
            }
        } else {
            // Without data the axis spans two steps of the last MIN_Y_MAX, which is 1000 at start.
            yMax = MIN_Y_MAX * 2;
        }
        mYAxisValueList.clear();
        // One guideline per step: step 1500 with yMax 4500 gives 1500, 3000 and 4500.
        for (int i = 0; i < yMax / (MIN_Y_MAX * tempRatio); i++) {

            mYAxisValueList.add(MIN_Y_MAX * (i + 1) * tempRatio);
        }

        yRatio = (float) mBarMaxH / yMax;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the tallest bar plus the x label height, margins and padding.
        final int height = mBarMaxH + mXAxisLabelH +
                mFormMargin.top + mFormMargin.bottom + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(widthMeasureSpec, resolveSizeAndState(height, heightMeasureSpec, 0));
        mFormRect.top = mFormMargin.top + getPaddingTop();
        mFormRect.left = mFormMargin.left + getPaddingLeft();
        // The right edge leaves room for the y label column.
        mFormRect.right = getMeasuredWidth() - mYAxisLabelW - mFormMargin.right
                - getPaddingRight();
        mFormRect.bottom = getMeasuredHeight() - mXAxisLabelH - mFormMargin.bottom
                - getPaddingBottom();
        // Divides the plot width minus the minimum gaps among the slots; 24 slots over 480 px with
        // 4 px gaps give (480 - 92) / 24 ≈ 16.2 px, which is then capped at mMaxBarWidth.
        // mBarCount comes from setDateAndType.
        mBarWidth = (mFormRect.width() - mMinBarInnerSpace * (mBarCount - 1)) / mBarCount;
        mBarWidth = mBarWidth > mMaxBarWidth ? mMaxBarWidth : mBarWidth;
        mBarGroupWidth = mFormRect.width() / mBarCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The label pass resets the paint first, and the bars, placeholder and axis passes reset
        // it again, which clears the dash effect that drawGuideline leaves on it.
        drawGuidelineTx(canvas);
        drawGuideline(canvas);
        if (mHasStepData) {
            drawBars(canvas);
        } else {
            drawNotData(canvas);
        }
        drawAxis(canvas);
    }

    private void drawGuideline(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        mPaint.setPathEffect(guidelineEffect);
        guideline.reset();
        for (int y : mYAxisValueList) {
            // A value y sits y * yRatio px above the bottom of the plot.
            float scoreY = mFormRect.bottom - y * yRatio;
            guideline.moveTo(mFormRect.left, scoreY);
            guideline.lineTo(mFormRect.right, scoreY);
        }
        float x = mFormRect.left;
        for(int i = 0; i < mXAxisLabelList.size(); i++) {
            XLabel label = mXAxisLabelList.get(i);
            // A null entry reuses the previous x.
            if (label != null) {
                int axisIndex = label.getIndex();
                x = mFormRect.left + axisIndex * mBarGroupWidth;
            }
            guideline.moveTo(x, mFormRect.top);
            guideline.lineTo(x, mFormRect.bottom);
        }
        mPaint.setColor(mGuidelineColor);
        canvas.drawPath(guideline, mPaint);
    }

    private void drawGuidelineTx(Canvas canvas) {
        mPaint.reset();
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setTextSize(axisLabelSize);
        mPaint.setColor(mAxisTxColor);
        for (int y : mYAxisValueList) {
            float scoreY = mFormRect.bottom - y * yRatio;
            // Right-aligned at the outer edge of the label column; adding the text height puts
            // each label just below its guideline.
            canvas.drawText(String.valueOf(y),
                    mFormRect.right + mFormMargin.right + mYAxisLabelW,
                    scoreY + mYAxisLabelH, mPaint);
        }
    }

    private void drawNotData(Canvas canvas) {
        mPaint.reset();
        mPaint.setTextSize(noDataTxSize);
        mPaint.setColor(mAxisTxColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(noDataTx, mFormRect.left + mFormRect.width() / 2,
                mFormRect.top + mFormRect.height() / 2, mPaint);
    }

    private void drawBars(Canvas canvas) {
        mPaint.reset();
        mPaint.setStrokeWidth(mBarWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        List<Step.ItemData> dataList = mStepData.getItemDataList();
        // Item indices are taken as 0-based for DAY (hours) and 1-based for the other types, so
        // those are shifted back by one.
        int indexOffset = mType != ViewType.DAY ? -1 : 0;
        for(Step.ItemData item: dataList) {
            if (item.mStepValue <= 0) {
                continue;
            }

            float barH = item.mStepValue * yRatio;
            // A round-capped line extends barW / 2 past each end, so both ends are pulled in by
            // that much to keep the visible height at barH; a bar shorter than the width is
            // narrowed to barH and becomes a dot of that height.
            float barW = barH < mBarWidth ? barH : mBarWidth;
            float adjust = barW / 2;
            mPaint.setStrokeWidth(barW);
            final float startY = mFormRect.bottom - adjust;
            final float endY = mFormRect.bottom - barH + adjust;
            // Adding half the width puts the bar's left edge at the start of its slot.
            final float barX = mFormRect.left + (item.mIndex + indexOffset) * mBarGroupWidth + adjust;
            // The gradient runs from the start color at the bottom to the end color at the top.
            mPaint.setShader(new LinearGradient(barX, startY, barX, endY, mBarStartColor, mBarEndColor, Shader.TileMode.CLAMP));
            canvas.drawLine(barX, startY, barX, endY,mPaint);
        }
    }

    private void drawAxis(Canvas canvas) {
        mPaint.reset();
        mPaint.setColor(mAxisTxColor);
        mPaint.setTextSize(axisLabelSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        float x = mFormRect.left;
        for(int i = 0; i < mXAxisLabelList.size(); i++) {
            XLabel label = mXAxisLabelList.get(i);
            if (label != null) {
                int axisIndex = label.getIndex();
                x = mFormRect.left + axisIndex * mBarGroupWidth;
            }
            // Each label is left-aligned at its slot start, with its baseline mFormMargin.bottom
            // below the plot.
            canvas.drawText(mXAxisLabelList.get(i).getValue(),
                    x, mFormRect.bottom + mFormMargin.bottom, mPaint);
        }

        mPaint.setStrokeWidth(1f);
        mPaint.setColor(mGuidelineColor);
        mPaint.setXfermode(null);
        // The baseline extends under the y label column.
        canvas.drawLine(mFormRect.left, mFormRect.bottom,
                mFormRect.right + mFormMargin.right + mYAxisLabelW, mFormRect.bottom, mPaint);
    }

    /**
     * Must be called before setData, since it ends by clearing the data.
     */
    public void setDateAndType(LocalDate date, ViewType type) {
        mType = type;
        if (mType == ViewType.WEEK || mType == ViewType.YEAR) {
            // Week and year have only 7 or 12 slots, so their bars may be twice as wide.
            mMaxBarWidth = BASE_BAR_WIDTH * 2;
        } else {
            mMaxBarWidth = BASE_BAR_WIDTH;
        }
        resolveAxisLabel(date, type);
        // The bar count and the width cap changed, so onMeasure must size the bar slots again.
        requestLayout();
        setData(null);
    }
}
