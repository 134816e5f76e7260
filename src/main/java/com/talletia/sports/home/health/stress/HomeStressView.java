/*
 * Draws a 24-column chart of one day's stress readings. setDailyData groups samples into per-hour
 * min/max buckets by the hour of each timestamp and then invalidates the view. onMeasure sizes the
 * view as the chart height plus one label row, then computes each bar's width and the step between
 * columns. onDraw always draws the start and end time labels. It then draws either one vertical
 * bar per hour, spanning that hour's max down to its min and scaled by computeScale, or 24
 * placeholder bars when no samples were given. contentRect, barWidth and stepWidth are set in
 * onMeasure and read by every draw, and hasData chooses which branch runs.
 */
package com.talletia.sports.home.health.stress;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talletia.mifavor.widget.DensityUtils;
import com.talletia.sports.R;
import com.talletia.sports.watch.operator.data.DailyStressData;
import com.talletia.sports.widget.HourStat;

import com.talletia.sports.utils.ToastUtils;
import com.talletia.sports.utils.DateUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HomeStressView extends FrameLayout {
    /**
     * Top of the value axis, rounded from computeScale; each bar's y position is measured down
     * from this value.
     */
    private int maxValue;
    private int cornerRadius;
    private String startLabel;
    private String endLabel;
    /**
     * Chart height in pixels. It is both the base of the measured height and the pixel span that
     * computeScale maps onto the visible value range.
     */
    private int topOffset;
    private int textColor;
    private int textSize;
    /**
     * Height of the sample string "00:00" at the label text size; this much room is reserved below
     * the chart for the labels.
     */
    private int textHeight;
    private int highColor;
    private int lowColor;
    /**
     * Number of columns; computeBarSizes divides by hourCount - 1, so this must stay above 1.
     */
    private int hourCount = 24;
    private float barWidth;
    private float maxBarWidth;
    private float barSpacing;
    /**
     * Distance between the left edges of neighbouring columns, set in computeBarSizes.
     */
    private float stepWidth;
    /**
     * Pixels per stress unit. It stays 0 until computeScale sees a positive max, and at 0 every
     * bar sits at contentRect.top.
     */
    private float scale = 0.0f;
    private Paint paint;
    /**
     * Used as margins around the content area; only bottom, the gap above the labels, is set, so
     * top, left and right stay 0.
     */
    private Rect bounds = new Rect();
    private RectF contentRect = new RectF();
    private boolean hasData = false;
    private DailyStressData dailyData;
    /**
     * Keyed by hour of day; cleared and rebuilt on each setDailyData call that has samples.
     */
    private HashMap<Integer, HourStat> hourlyBuckets = new HashMap<>();

    public HomeStressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeStressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Pads the day's max and min by 20% of their midpoint and clamps to 0..100. Example: max 70
     * and min 30 give span 50 and step 10, so the axis runs 80 to 20. The range of 60 is already a
     * multiple of 3, so maxValue is 80 and scale is topOffset / 60.
     */
    private void computeScale() {
        int maxStress = 0;
        int minStress = 0;

        if (dailyData != null) {
            maxStress = dailyData.getMaxStress();
            minStress = dailyData.getMinStress();
        }

        // With no data or a max of 0, maxValue and scale keep whatever they held before.
        if (maxStress > 0) {
            float span = (maxStress + minStress) * 0.5f;
            float step = span * 0.2f;
            float scaleMax = maxStress + step;
            // Caps the top at 100 and shrinks the step so the bottom pad matches. Example: max 95
            // and min 50 give step 14.5, so the top is capped at 100, the step becomes 5 and
            // scaleMin becomes 45.
            if (scaleMax > 100) {
                step = 100 - maxStress;
                scaleMax = 100;
            }

            float scaleMin = minStress - step;
            if (scaleMin < 0) {
                scaleMin = 0;
            }

            // Align the visible range to a multiple of 3
            int minus = (int) ((scaleMax - scaleMin) % 3);
            // Lowers scaleMin by 3 minus the truncated remainder. For 100 - 45 = 55 the remainder
            // is 1, so scaleMin becomes 43 and the range is 57.
            if (minus != 0) {
                scaleMin = scaleMin - (3 - minus);
            }
            // A zero range gives a remainder of 0 and so is not widened above; it is opened by 3
            // here. Example: max and min both 100 give 100 to 97.
            if (Float.compare(scaleMax, scaleMin) == 0) {
                scaleMin = scaleMin - 3.0f;
            }

            maxValue = (int)Math.round(scaleMax);
            int minValue = (int)Math.round(scaleMin);
            // Keeps scale from dividing by zero.
            if ((maxValue - minValue) > 0) {
                scale = topOffset * 1.0f / (maxValue - minValue);
            }
        }
    }

    /**
     * The baseline is contentRect.bottom plus the label margin minus the font ascent; the ascent
     * is negative, so the text top sits one margin below the chart. Labels are drawn left-aligned
     * at the left edge and right-aligned at the right edge.
     */
    private void drawLabels(Canvas canvas) {
        paint.reset();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(startLabel, contentRect.left,
                contentRect.bottom + bounds.bottom - paint.getFontMetrics().ascent, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(endLabel, contentRect.right,
                contentRect.bottom + bounds.bottom - paint.getFontMetrics().ascent, paint);
    }

    private void drawHourlyBars(Canvas canvas) {
        int hourIndex;
        int minValue;
        int maxValue;
        int avgValue;
        float startY;
        float startX;
        float endY;
        float endX;
        LinearGradient linearGradient;

        // The scale is recomputed on every draw from dailyData, so it follows the latest
        // setDailyData call.
        computeScale();

        paint.reset();
        paint.setStrokeWidth(barWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Center of the first column; the stroke is centered on x, so offsetting by half the bar
        // width lines the bar up with its column.
        startX = contentRect.left - 0 + barWidth / 2;
        float offsetX = stepWidth;

        // HashMap order does not matter, because each bar is placed by its own hour.
        Iterator iter = hourlyBuckets.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            HourStat stat = (HourStat) entry.getValue();
            hourIndex = stat.hour;
            minValue = stat.min;
            maxValue = stat.max;
            // Buckets whose samples were all 0 draw nothing.
            if (minValue == 0 && maxValue == 0) {
                continue;
            }

            endX = startX + hourIndex * offsetX;
            // Screen y grows downward, so higher values sit nearer the top. Example: maxValue 80,
            // bucket max 70 and scale 2 give startY = top + 20.
            startY = contentRect.top + (this.maxValue - maxValue) * scale;
            // Integer average of the hour's min and max, used to pick the bar color.
            avgValue = (minValue + maxValue) / 2;
            if (minValue != maxValue) {
                endY = contentRect.top + (this.maxValue - minValue) * scale;
                linearGradient = new LinearGradient(endX, startY, endX, endY,
                ToastUtils.getStressColor(avgValue), ToastUtils.getStressColor(avgValue), Shader.TileMode.CLAMP);
                paint.setShader(linearGradient);
                // Round caps extend half the stroke width past each endpoint, so both ends are
                // pulled in by barWidth / 2 to keep the caps inside the value span.
                canvas.drawLine(endX, startY + barWidth / 2, endX, endY - barWidth / 2, paint);
            } else {
                paint.setShader(null);
                paint.setColor(ToastUtils.getStressColor(avgValue));
                // When one value fills the hour, the round cap turns the point into a dot with a
                // diameter of barWidth.
                canvas.drawPoint(endX, startY + barWidth / 2, paint);
            }
        }
    }

    /**
     * Each placeholder fills the full content height with 2dp corners. Because of computeBarSizes,
     * the last column's right edge, left + 23 * stepWidth + barWidth, lands on contentRect.right.
     */
    private void drawEmptyBars(Canvas canvas) {
        paint.reset();
        paint.setColor(getContext().getColor(R.color.stress_empty_bar));
        paint.setAntiAlias(true);
        float leftSide = stepWidth;

        for (int i = 0; i < hourCount; i++) {
            canvas.drawRoundRect(contentRect.left + (i * leftSide),
                    contentRect.top,
                    contentRect.left + (i * leftSide) + barWidth,
                    contentRect.bottom,
                    cornerRadius,
                    cornerRadius,
                    paint);
        }
    }

    private void initView() {
        // A FrameLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false);

        Resources res = getResources();
        loadColors(res);
        setDefaultLabels();
        // This also creates paint, which every draw method resets and reuses.
        loadDimensions(res);
    }

    private void setDefaultLabels() {
        startLabel = "00:00";
        endLabel = "24:00";
    }

    private void loadColors(Resources res) {
        lowColor = res.getColor(R.color.stress_low);
        highColor = res.getColor(R.color.stress_high);
        textColor = res.getColor(R.color.chart_label_text);
    }

    private void loadDimensions(Resources res) {
        topOffset = res.getDimensionPixelOffset(R.dimen.chart_height);
        textSize = res.getDimensionPixelSize(R.dimen.chart_label_text_size);
        maxBarWidth = res.getDimension(R.dimen.chart_bar_max_width);
        barSpacing = res.getDimension(R.dimen.chart_bar_spacing);
        // Only the bottom margin is set; it separates the chart from the time labels.
        bounds.bottom = res.getDimensionPixelSize(R.dimen.chart_label_margin_top);
        cornerRadius = DensityUtils.dpToPx(getContext(), 2);

        Rect sampleBounds = new Rect();
        paint = new Paint();
        paint.setTextSize(textSize);
        paint.getTextBounds("00:00", 0, 5, sampleBounds);
        textHeight = sampleBounds.height();
    }

    /**
     * Example: width 460, spacing 4 and 24 columns give (460 - 92) / 24 ≈ 15.3. With a 12px cap
     * the width becomes 12 and the step (460 - 12) / 23 ≈ 19.5, so capping widens the gaps while
     * the first and last bars stay flush with the edges.
     */
    private void computeBarSizes(float contentWidth) {
        barWidth = (contentWidth - (barSpacing * (hourCount - 1))) / hourCount;
        barWidth = barWidth > maxBarWidth ? maxBarWidth : barWidth;
        stepWidth = (contentWidth - barWidth) / (hourCount - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The labels are drawn whether or not there is data.
        drawLabels(canvas);
        if (hasData) {
            drawHourlyBars(canvas);
        } else {
            drawEmptyBars(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height needed is chart height, label height, margins and vertical padding, then
        // resolved against the parent's height spec.
        int contentHeight = topOffset + textHeight
                            + bounds.top + bounds.bottom
                            + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(widthMeasureSpec,
                     View.resolveSizeAndState(contentHeight, heightMeasureSpec, 0));

        contentRect.left = bounds.left + getPaddingLeft();
        contentRect.top = bounds.top + getPaddingTop();
        contentRect.right = getMeasuredWidth() - bounds.right - getPaddingRight();
        // The bottom is raised by the label height and margin so the labels fit under the chart.
        contentRect.bottom = getMeasuredHeight() - textHeight - bounds.bottom - getPaddingBottom();

        // Bar sizes follow the content width on every measure pass.
        computeBarSizes(contentRect.width());
    }

    public void setDailyData(DailyStressData data) {
        // hasData is true only for a non-null, non-empty sample list. Otherwise the old buckets
        // are kept, but onDraw shows the placeholders.
        hasData = data != null && data.getSamples() != null && data.getSamples().size() != 0;
        if (hasData) {
            hourlyBuckets.clear();

            dailyData = data;
            for (DailyStressData.StressSample sample : data.getSamples()) {
                int currentHour = DateUtils.toDateTime(sample.timestamp).getHour();

                HourStat hourStat = null;
                // An existing bucket is widened to take in the new value.
                if (hourlyBuckets.containsKey(currentHour)) {
                    hourStat = hourlyBuckets.get(currentHour);
                    if (hourStat == null) {
                        continue;
                    }
                    hourStat.hour = currentHour;
                    // A stored 0 counts as unset. Example: values 40, 55 and 30 in the same hour
                    // give min 30 and max 55.
                    if (hourStat.max == 0 || hourStat.max < sample.value) {
                        hourStat.max = sample.value;
                    }
                    if (hourStat.min == 0 || hourStat.min > sample.value) {
                        hourStat.min = sample.value;
                    }
                } else {
                    hourStat = new HourStat();
                    hourStat.max = sample.value;
                    hourStat.min = sample.value;
                    hourStat.hour = currentHour;
                }

                // Stores new and updated buckets alike under their hour.
                hourlyBuckets.put(currentHour, hourStat);
            }
        }
        // Redraws even when there is no data, so the view switches to placeholders.
        invalidate();
    }
}
