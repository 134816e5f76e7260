/*
 * Draws a bar histogram for a day, week, month or year. setDateAndType picks the column count, the
 * axis labels and the bar width limits. setData loads the entries and a threshold and turns them
 * into a pixels-per-unit scale, and onMeasure turns the view size into a plot rectangle, a bar
 * width and a column step. onDraw then paints the right-hand value labels, a dashed line at the
 * threshold, the bars and the bottom axis, all with the one shared mPaint, so each step sets or
 * resets the paint state it needs. Bars above the threshold use the high colours and all others
 * use the low colours.
 */
package com.talletia.sports.widget.histogram;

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
import android.widget.FrameLayout;

import com.talletia.mifavor.widget.DensityUtils;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.operator.data.ChartEntry;
import com.talletia.sports.widget.BaseHistogramView;

import com.talletia.sports.utils.DateUtils;
import com.talletia.sports.utils.ToastUtils;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class WeeklyHistogramView extends FrameLayout {
    private Path mPath;
    private PathEffect mPathEffect;
    /**
     * Width of each bar in pixels. onMeasure computes it from the plot width and caps it at
     * mMaxBarWidth, and drawBars also uses it as the diameter of the rounded bar tops.
     */
    private float mBarWidth = 0;
    private Paint mPaint;
    private List<ChartEntry> mBarData;
    private ViewType mRangeType;
    /**
     * Plot area inside the paddings. Bars grow up from its bottom edge, and the value labels sit
     * to the right of its right edge.
     */
    private RectF mFormRect;
    private Rect mChartPadding;
    /**
     * Pixels per data unit, equal to mChartHeight divided by the count worked out in setData. A
     * value times this scale is its height above mFormRect.bottom.
     */
    private float mUnitScale = 0;
    private boolean mHasData = false;
    private List<AxisLabel> mLabels;
    /**
     * Values that get a dashed line and a right-hand label. setData fills it with the threshold
     * alone.
     */
    private List<Integer> mGridValues;

    /**
     * mTextHeight is measured on a time-shaped sample and reserves a row under the plot for the
     * axis labels. mLabelWidth and mLabelHeight come from the widest duration label and size the
     * right-hand label column.
     */
    private int mTextHeight, mLabelWidth, mLabelHeight;
    private int mChartHeight;

    private ViewType mViewType;

    private float mMinColumnGap;
    private int mColumnCount;
    /**
     * Horizontal distance between the left edges of neighbouring columns.
     */
    private float mColumnStep;
    private float mMaxBarWidth;

    /**
     * Entries strictly above this value are painted with the high colours.
     */
    private int mThreshold;
    private static int defaultBarWidth = DensityUtils.dpToPx(SportsApplication.appContext, 8);
    private LocalDate mAnchorDate;

    /**
     * Bounds of the bars drawn last, kept in the same order as mBarData.
     */
    private List<RectF> mBarRects;

    private int mHighStartColor, mHighEndColor, mLowStartColor, mLowEndColor, mTextColor, mLineColor;

    private float mTextSize;

    public WeeklyHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPath = new Path();
        mPathEffect = new DashPathEffect(new float[]{10, 10}, 0);
        mBarData = new ArrayList<>();
        mFormRect = new RectF();
        mChartPadding = new Rect();
        mGridValues = new ArrayList<>();
        mLabels = new ArrayList<>();
        mBarRects = new ArrayList<>();
        // The collections are created first because initDefaults and the later setters fill them.
        initDefaults();
    }


    private void initDefaults() {
        Resources res = getResources();
        // A FrameLayout, like other ViewGroups, skips onDraw by default, and clearing this flag
        // makes onDraw run.
        setWillNotDraw(false);
        initDimensions(res);
        initColors(res);
    }

    /**
     * Each start/end pair reads the same colour resource, so the gradients built in drawBars paint
     * one solid colour per bar.
     */
    private void initColors(final Resources res) {
        mTextColor = res.getColor(R.color.histogram_axis_color);
        mLineColor = res.getColor(R.color.histogram_axis_color);
        mHighStartColor = res.getColor(R.color.histogram_high_color);
        mHighEndColor = res.getColor(R.color.histogram_high_color);
        mLowStartColor = res.getColor(R.color.histogram_low_color);
        mLowEndColor = res.getColor(R.color.histogram_low_color);
    }

    private void initDimensions(final Resources res) {
        mMaxBarWidth = defaultBarWidth;
        mChartPadding.left = DensityUtils.dpToPx(SportsApplication.appContext, 4);
        mChartPadding.right = DensityUtils.dpToPx(SportsApplication.appContext, 7);
        mChartPadding.bottom = res.getDimensionPixelSize(R.dimen.histogram_axis_label_margin);
        mMinColumnGap = res.getDimensionPixelSize(R.dimen.histogram_column_gap);
        mTextSize = res.getDimensionPixelSize(R.dimen.histogram_text_size);
        final Rect bounds = new Rect();

        mPaint = new Paint();
        mPaint.setTextSize(mTextSize);
        // The height of this time-shaped sample becomes the row height kept free below the plot
        // for the axis labels.
        mPaint.getTextBounds("00:00", 0, "00:00".length(), bounds);
        mTextHeight = bounds.height();

        mChartHeight = res.getDimensionPixelOffset(R.dimen.histogram_chart_height);

        mPaint.setTextSize(mTextSize);
        // The width is measured on the formatted maximum duration, with its prefix and unit, so
        // the right-hand column is wide enough for the largest value it is expected to show.
        final int max = res.getInteger(R.integer.max_duration_value);
        String maxLabel = getContext().getString(R.string.duration_prefix) + ToastUtils.formatNumber(max) + getContext().getString(R.string.duration_unit);
        mPaint.getTextBounds(maxLabel, 0, maxLabel.length(), bounds);
        mLabelHeight = bounds.height();
        mLabelWidth = bounds.width();

    }

    /**
     * Picks the bar width cap and the minimum gap for the range type from dimension resources, and
     * the three weekly types share one set. It then clears the chart with an empty list and a zero
     * threshold, so entries are supplied afterwards through setData.
     */
    public void setDateAndType(LocalDate date, ViewType viewType) {
        mViewType = viewType;
        Context context = SportsApplication.appContext;
        switch (viewType) {
            case DAY: {
                mMaxBarWidth = context.getResources().getDimension(R.dimen.day_bar_max_width);
                mMinColumnGap = context.getResources().getDimension(R.dimen.day_bar_gap);
                break;
            }
            case WEEK:
            case WEEKLY_STEP:
            case WEEKLY_DURATION: {
                mMaxBarWidth = context.getResources().getDimension(R.dimen.week_bar_max_width);
                mMinColumnGap = context.getResources().getDimension(R.dimen.week_bar_gap);
                break;
            }
            case MONTH: {
                mMaxBarWidth = context.getResources().getDimension(R.dimen.month_bar_max_width);
                mMinColumnGap = context.getResources().getDimension(R.dimen.month_bar_gap);
                break;
            }
            case YEAR: {
                mMaxBarWidth = context.getResources().getDimension(R.dimen.year_bar_max_width);
                mMinColumnGap = context.getResources().getDimension(R.dimen.year_bar_gap);
                break;
            }
        }
        setupLabels(date, viewType);
        // The column count, width cap and gap changed, so onMeasure must size the columns again.
        requestLayout();
        setData(null, 0);
    }

    /**
     * Sets mColumnCount and the axis labels. Each label is tied to the column index it is centred
     * under.
     */
    private void setupLabels(LocalDate date, ViewType viewType) {
        Resources res = getResources();
        mLabels.clear();
        mRangeType = viewType;
        mAnchorDate = date;
        switch (viewType) {
            case DAY: {
                // Every sixth hour gets a label. A label that would fall on index 24, one past the
                // last column, is moved to 23 so it stays under the final bar.
                int divLength = 24 / 4;
                mColumnCount = 24;
                List<String> labels = ToastUtils.getStringList(res, R.array.day_hour_labels);
                for (int i = 0; i < labels.size(); i++) {
                    int index = i * divLength;
                    index = (index == mColumnCount) ? index - 1 : index;
                    mLabels.add(new AxisLabel(index, labels.get(i)));
                }
                break;
            }
            case WEEKLY_STEP:
            case WEEKLY_DURATION:
            case WEEK: {
                mColumnCount = 7;
                DateUtils.getDayInWeek(date, 0, DayOfWeek.MONDAY);
                // The array needs at least seven entries, one for each column starting at index 0.
                CharSequence[] labels = getContext().getResources().getTextArray(R.array.week_day_labels);
                for (int i = 0; i < mColumnCount; i++) {
                    mLabels.add(new AxisLabel(i, (String) labels[i]));
                }
                break;
            }
            case MONTH: {
                // Labels go at 0, d and 2d, where d is a third of the month length, plus one on
                // the last day. For 31 days d is 10, giving labels 1, 11, 21 and 31. For 28 days d
                // is 9, giving 1, 10, 19 and 28.
                mColumnCount = date.lengthOfMonth();
                int divLength = mColumnCount / 3;
                for (int i = 0; i < 3; i++) {
                    int index = i * divLength;
                    mLabels.add(new AxisLabel(index, String.valueOf(index + 1)));
                }
                mLabels.add(new AxisLabel(mColumnCount - 1, String.valueOf(mColumnCount)));
                break;
            }
            case YEAR: {
                mColumnCount = 12;
                List<String> labels = ToastUtils.getStringList(res, R.array.year_month_labels);
                for (int i = 0; i < labels.size(); i++) {
                    mLabels.add(new AxisLabel(i, labels.get(i)));
                }
                break;
            }
        }
    }

    /**
     * The entries are copied into mBarData, so later changes to the caller's list do not reach the
     * drawing. A null list counts as empty.
     */
    public void setData(List<ChartEntry> data, int threshold) {
        mThreshold = threshold;
        mBarData.clear();
        if (data != null) {
            mBarData.addAll(data);
        }
        mHasData = mBarData.size() > 0;
        // The top of the scale starts at the threshold, so the threshold line stays inside the
        // chart even when every bar is lower.
        float max = threshold;
        int count;

        if (mHasData) {
            for (ChartEntry e : mBarData) {
                max = Math.max(e.value, max);
            }
            // With data, the top is the larger of the threshold and the highest value, rounded up.
            // For a threshold of 8000 and a highest value of 12000.4 the count is 12001, so that
            // bar nearly fills mChartHeight and the threshold line sits at about two thirds of the
            // height.
            count = (int) Math.ceil(max / 1.0F);
        } else {
            // Without data, the threshold rounded to the nearest whole number becomes the top,
            // which puts its line at the top of the chart.
            count = (int) ((max / 1.0F) + 0.5F);
        }

        mGridValues.clear();
        mGridValues.add(threshold);

        mUnitScale = (float) mChartHeight / count;
        // This only redraws. The bar width and step from onMeasure stay as they are.
        invalidate();

    }

    /**
     * All grid values are collected into one path of horizontal segments and stroked with a single
     * dashed draw call.
     */
    private void drawGridLines(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(BaseHistogramView.hairlineWidth);
        mPaint.setPathEffect(mPathEffect);
        mPath.reset();
        for (Integer e : mGridValues) {
            // Canvas y grows downward, so a value's line sits its scaled height above the plot
            // bottom.
            final float y = mFormRect.bottom - (e * mUnitScale);

            mPath.moveTo(mFormRect.left, y);
            mPath.lineTo(mFormRect.right, y);
        }

        mPaint.setColor(mLineColor);
        canvas.drawPath(mPath, mPaint);

    }

    private void drawYLabels(Canvas canvas) {
        // The reset clears the stroke style and dash effect that the grid step leaves on the
        // shared paint before any text is drawn.
        mPaint.reset();
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);

        for (Integer e : mGridValues) {
            final float y = mFormRect.bottom - (e * mUnitScale);
            String text = String.valueOf(e);
            if (mViewType == ViewType.WEEKLY_STEP) {
                text = getContext().getString(R.string.step_prefix) + ToastUtils.formatNumber(e) + getContext().getString(R.string.step_unit);
            } else if (mViewType == ViewType.WEEKLY_DURATION) {
                text = getContext().getString(R.string.duration_prefix) + ToastUtils.formatNumber(e) + getContext().getString(R.string.duration_unit);
            }
            // Right alignment at the far edge of the label column lines up the label ends. Adding
            // mLabelHeight moves the baseline down so the text sits just under its dashed line.
            canvas.drawText(text, mFormRect.right + mChartPadding.right + mLabelWidth, y + mLabelHeight, mPaint);

        }
    }

    private void drawAxis(Canvas canvas) {
        mPaint.reset();
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        float startX = mFormRect.left;
        for (int i = 0; i < mLabels.size(); i++) {
            AxisLabel label = mLabels.get(i);
            if (label != null) {
                int index = label.getIndex();

                // This is the column's left edge plus half a bar, so the label is centred under
                // its bar.
                float columnX = mFormRect.left + index * mColumnStep + (mBarWidth / 2);

                if (i == 0) {
                    //首位文字需要偏移
                    startX = mPaint.measureText(mLabels.get(i).getLabel()) / 2;
                    // Centred text reaches half its width left of its x. When that half width is
                    // larger than the first column's centre, x becomes the half width, which keeps
                    // the label's left edge at the canvas edge instead of cutting it off.
                    if (!(startX > mFormRect.left + mBarWidth / 2)) {
                        startX = columnX;
                    }
                } else {
                    startX = columnX;
                }
            }

            // The ascent is negative, so subtracting it pushes the baseline down until the top of
            // the text sits mChartPadding.bottom below the axis line.
            canvas.drawText(mLabels.get(i).getLabel(), startX,
                    mFormRect.bottom + mChartPadding.bottom - mPaint.getFontMetrics().ascent, mPaint);
        }

        mPaint.setStrokeWidth(BaseHistogramView.hairlineWidth);
        mPaint.setColor(mLineColor);
        mPaint.setXfermode(null);
        // The axis line is drawn after the bars, so it covers their square bottom edges.
        canvas.drawLine(mFormRect.left, mFormRect.bottom, mFormRect.right, mFormRect.bottom, mPaint);


    }

    /**
     * Pairs a label's text with the column index it is centred under.
     */
    private static class AxisLabel {

        private int index;
        private String label;

        public AxisLabel(int index, String label) {
            this.index = index;
            this.label = label;
        }

        public int getIndex() {
            return index;
        }

        public String getLabel() {
            return label;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order sets the stacking: value labels and the dashed line go first, the bars over
        // them, and the axis line and axis labels last, on top.
        drawYLabels(canvas);
        drawGridLines(canvas);
        if (mHasData) {
            drawBars(canvas);
        }
        drawAxis(canvas);
    }

    private void drawBars(Canvas canvas) {
        mBarRects.clear();
        mPaint.reset();
        // A radius of half the bar width gives fully round tops. The radii come in top-left,
        // top-right, bottom-right, bottom-left pairs, so only the two top corners are rounded.
        final float cornerRadius = mBarWidth / 2;
        Path barPath = new Path();
        float[] radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
        for (ChartEntry entry : mBarData) {
            // Zero or negative entries draw nothing, but each one still adds an empty rect so that
            // mBarRects stays parallel to mBarData.
            if (entry.value <= 0) {
                mBarRects.add(new RectF());
                continue;
            }
            // A bar is at least as tall as it is wide so the rounded top fits. With an 8 px bar, a
            // value that scales to 3 px is drawn 8 px tall.
            float cellHeight = Math.max(entry.value * mUnitScale, mBarWidth);
            final float topY = mFormRect.bottom - cellHeight;
            // entry.index picks the column, so entries may arrive in any order, and columns
            // without an entry stay empty.
            final float startX = mFormRect.left + entry.index * mColumnStep;
            //使用Path绘制圆角矩形，需配合clip使用
            canvas.save();
            barPath.reset();
            barPath.addRoundRect(startX, topY, startX + mBarWidth, mFormRect.bottom, radii, Path.Direction.CW);
            canvas.clipPath(barPath);
            // The gradient runs from the plot bottom up to the bar top. A value exactly equal to
            // the threshold takes the low colours.
            if (entry.value > mThreshold) {
                LinearGradient shader = new LinearGradient(startX, mFormRect.bottom, startX, topY, mHighStartColor, mHighEndColor, Shader.TileMode.CLAMP);
                mPaint.setShader(shader);
            } else {
                LinearGradient shader = new LinearGradient(startX, mFormRect.bottom, startX, topY, mLowStartColor, mLowEndColor, Shader.TileMode.CLAMP);
                mPaint.setShader(shader);
            }
            Logs.log("WeeklyHistogramView", "drawBars(), startX=" + startX + ",topY=" + topY + ",mFormRect=" + mFormRect + ",index=" + entry.index + ",value=" + entry.value);
            canvas.drawRect(startX, topY, startX + mBarWidth, mFormRect.bottom, mPaint);
            // Restoring drops this bar's clip, so it does not limit the next bar or the axis drawn
            // later.
            canvas.restore();
            mBarRects.add(new RectF(startX, topY, startX + mBarWidth, mFormRect.bottom));
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The desired height is the chart height plus the axis label row and all vertical
        // paddings. resolveSizeAndState then fits it to what the parent's spec allows.
        final int desired = mChartHeight + mTextHeight + mChartPadding.top + mChartPadding.bottom +
                getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(widthMeasureSpec, resolveSizeAndState(desired, heightMeasureSpec, 0));

        // The plot is inset by the chart paddings and the view paddings. On the right it also
        // leaves mLabelWidth for the value labels, and at the bottom mTextHeight for the axis
        // labels.
        mFormRect.top = mChartPadding.top + getPaddingTop();
        mFormRect.left = mChartPadding.left + getPaddingLeft();
        mFormRect.right = getMeasuredWidth() - mLabelWidth - mChartPadding.right - getPaddingRight();
        mFormRect.bottom = getMeasuredHeight() - mTextHeight - mChartPadding.bottom - getPaddingBottom();

        // mColumnCount comes from setupLabels. Each bar gets an equal share of the width left
        // after the minimum gaps and is then capped, and the step spreads the rest so the first
        // bar starts at the left edge and the last ends at the right. For example, a 300 px plot
        // with 7 columns and a 10 px gap gives (300 - 60) / 7 ≈ 34.3. With a 20 px cap the bar is
        // 20 px and the step is (300 - 20) / 6 ≈ 46.7.
        mBarWidth = (mFormRect.width() - mMinColumnGap * (mColumnCount - 1)) / mColumnCount;
        mBarWidth = Math.min(mBarWidth, mMaxBarWidth);
        mColumnStep = (mFormRect.width() - mBarWidth) / (mColumnCount - 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

    }

}
