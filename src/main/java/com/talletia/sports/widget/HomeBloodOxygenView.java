/*
 * Draws a day of blood-oxygen readings as 24 hourly columns, with start and end time labels under
 * the chart. setDailyData groups the samples by hour of day into HourStat entries, each holding
 * that hour's min and max. onMeasure lays out the chart rectangle and the bar width and step.
 * onDraw either draws each hour as a min-to-max gradient bar scaled into a padded value range, or
 * draws 24 placeholder bars when there is no data. Drawing relies on onMeasure having run, since
 * the chart rectangle and bar sizes are set there.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talletia.mifavor.widget.DensityUtils;
import com.talletia.sports.R;
import com.talletia.sports.watch.operator.data.BloodOxygenData;
import com.talletia.sports.watch.operator.data.BloodOxygenSample;

import com.talletia.sports.utils.DateUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 首页血氧bar线控件
 */

public class HomeBloodOxygenView extends FrameLayout {

    /**
     * bar线的binding rect
     */
    private Rect labelRect = new Rect();
    /*
     * bar线控件大小
     */
    private RectF chartRect = new RectF();
    /**
     * Keyed by hour of day; it is cleared only when new non-empty data arrives, so null data keeps
     * the old entries but hasData hides them.
     */
    private HashMap hourStats = new HashMap();
    private int labelTextSize;
    /**
     * Upper limit for the computed bar width on wide views.
     */
    private float maxBarWidth;
    /**
     * Minimum gap between bars, used only to derive the uncapped bar width.
     */
    private float barSpacing;
    private float barWidth;
    /**
     * Distance between the left edges of neighboring bars; it widens when the bar width is capped.
     */
    private float barStep;
    private Paint paint;
    private int cornerRadius;
    /**
     * Pixel height of the chart area, also the span that the value range is scaled into.
     */
    private int chartHeight;
    private int labelHeight;
    private int labelColor;
    private int lowColor;
    private int highColor;
    /**
     * Value that maps to the chart's top edge.
     */
    private int rangeTop;
    private int barCount = 24;//24个小时的数据
    /**
     * Pixels per value unit; it stays 0 until a positive range is computed and keeps its last
     * value otherwise.
     */
    private float scale = 0.0F;
    private String startLabel;
    private String endLabel;
    private boolean hasData = false;
    /**
     * Supplies the day's max and min values for computeScale.
     */
    private BloodOxygenData dailyData;

    public HomeBloodOxygenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBloodOxygenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    /**
     * Example: max 60, min 40 gives margin 10, upper 70, lower 30, difference 40 with remainder 1,
     * so lower becomes 28 and the range is 42.
     */
    private void computeScale() {
        int maxValue = 0;
        int minValue = 0;
        if (this.dailyData != null) {
            maxValue = this.dailyData.getMaxValue();
            minValue = this.dailyData.getMinValue();
        }

        // A max of 0 or less leaves rangeTop and scale unchanged.
        if (maxValue > 0) {
            //上下限在最大/最小值基础上扩展均值的20%，上限不超过100，并调整上下限差值为3的倍数
            float margin = (maxValue + minValue) * 0.5F * 0.2F;
            float upper = maxValue + margin;
            if (upper > 100.0F) {
                // Capping at 100 also shrinks the lower margin to the headroom above max: max 98,
                // min 90 gives margin 2, upper 100, lower 88.
                margin = 100 - maxValue;
                upper = 100.0F;
            }
            float lower = minValue - margin;
            if (lower < 0.0F) {
                lower = 0.0F;
            }
            // The float remainder is truncated to an int before padding the range down to a
            // multiple of 3.
            int remainder = (int) ((upper - lower) % 3.0F);//差值对3取余
            if (remainder != 0) {
                lower -= (float) (3 - remainder);
            }

            //上下限相等时下限再减3
            lower = Float.compare(upper, lower) == 0 ? lower - 3.0F : lower;
            this.rangeTop = Math.round(upper);
            int rangeBottom = Math.round(lower);
            int range = this.rangeTop - rangeBottom;
            // A non-positive range would give a zero or negative scale, so the previous scale is
            // kept.
            if (range > 0) {
                this.scale = (float) this.chartHeight / (float) range;
            }
        }

    }

    /**
     * Each baseline is the chart bottom plus the label margin minus the font ascent, which is
     * negative, so the text's top sits one margin below the chart.
     */
    private void drawLabels(Canvas canvas) {
        this.paint.reset();
        this.paint.setColor(this.labelColor);
        this.paint.setTextSize((float) this.labelTextSize);
        this.paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(this.startLabel, this.chartRect.left, this.chartRect.bottom + (float) this.labelRect.bottom
                - this.paint.getFontMetrics().ascent, this.paint);
        this.paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(this.endLabel, this.chartRect.right, this.chartRect.bottom + (float) this.labelRect.bottom
                - this.paint.getFontMetrics().ascent, this.paint);
    }

    private void drawDataLines(Canvas canvas) {
        // The scale is recomputed on every draw from dailyData, so it follows the chart height
        // loaded in initView.
        this.computeScale();
        this.paint.reset();
        this.paint.setStrokeWidth(this.barWidth);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        // The first bar's center is half a bar width from the chart's left edge; stroked lines are
        // centered on x.
        float startX = this.chartRect.left + this.barWidth / 2.0F;
        float step = this.barStep;
        // HashMap order does not matter here, because each bar's position comes from its hour, not
        // from the iteration order.
        Iterator iterator = this.hourStats.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            HourStat stat = (HourStat) entry.getValue();
            int hour = stat.hour;
            int min = stat.min;
            int max = stat.max;
            // Hours whose min and max are both 0 are skipped.
            if (min != 0 || max != 0) {
                // Example: hour 3 with step 20 and bar width 10 gives x = 3*20 + 5 = 65 px from
                // the chart's left edge.
                float x = (float) hour * step + startX;
                float maxOffset = this.rangeTop - max;
                // y grows downward: a value equal to rangeTop lands on the chart top, and each
                // unit below it moves down by scale pixels.
                float maxY = this.chartRect.top + maxOffset * this.scale;
                if (min != max) {
                    float minOffset = this.rangeTop - min;
                    float minY = this.chartRect.top + minOffset * this.scale;
                    LinearGradient gradient = new LinearGradient(x, maxY, x, minY, this.lowColor, this.highColor, Shader.TileMode.CLAMP);
                    this.paint.setShader(gradient);
                    // The endpoints are inset by half a bar width because round caps extend a line
                    // by half its stroke at each end, keeping the rounded bar between maxY and
                    // minY.
                    canvas.drawLine(x, maxY + this.barWidth / 2.0F, x, minY - this.barWidth / 2.0F, this.paint);
                } else {
                    // An hour with a single distinct value is drawn as one round dot, offset the
                    // same way as a bar's top.
                    this.paint.setColor(this.lowColor);
                    canvas.drawPoint(x, maxY + this.barWidth / 2.0F, this.paint);
                }
            }
        }


    }

    /**
     * Draws one rounded rectangle per hour at full chart height, using the same left positions as
     * the data bars.
     */
    private void drawEmptyBars(Canvas canvas) {
        this.paint.reset();
        this.paint.setColor(this.getContext().getColor(R.color.blood_oxygen_empty_bar));
        this.paint.setAntiAlias(true);
        float step = this.barStep;

        for (int index = 0; index < this.barCount; ++index) {
            float left = this.chartRect.left + (float) index * step;
            float top = this.chartRect.top;
            float right = left + this.barWidth;
            float bottom = this.chartRect.bottom;
            int radiusX = this.cornerRadius;
            int radiusY = this.cornerRadius;
            canvas.drawRoundRect(left, top, right, bottom, (float) radiusX, (float) radiusY, this.paint);
        }

    }

    private void initView() {
        // A FrameLayout skips onDraw by default; this flag turns drawing back on.
        this.setWillNotDraw(false);
        Resources resources = this.getResources();
        this.loadColors(resources);
        this.setDefaultLabels();
        // loadDimensions creates the shared paint, so it has to run before any draw.
        this.loadDimensions(resources);
    }

    private void setDefaultLabels() {
        this.startLabel = "00:00";
        this.endLabel = "24:00";
    }

    private void loadColors(Resources resources) {
        this.lowColor = resources.getColor(R.color.blood_oxygen_gradient_start);
        this.highColor = resources.getColor(R.color.blood_oxygen_gradient_end);
        this.labelColor = resources.getColor(R.color.blood_oxygen_label_text);
    }

    /**
     * Only labelRect.bottom is set and serves as the gap between chart and labels; its other sides
     * stay 0.
     */
    private void loadDimensions(Resources resources) {
        this.chartHeight = resources.getDimensionPixelOffset(R.dimen.blood_oxygen_chart_height);
        this.labelTextSize = resources.getDimensionPixelSize(R.dimen.blood_oxygen_label_text_size);
        this.maxBarWidth = resources.getDimension(R.dimen.blood_oxygen_bar_max_width);
        this.barSpacing = resources.getDimension(R.dimen.blood_oxygen_bar_spacing);
        this.labelRect.bottom = resources.getDimensionPixelSize(R.dimen.blood_oxygen_label_margin);
        this.cornerRadius = DensityUtils.dp2px(this.getContext(), 2);
        Rect textBounds = new Rect();
        this.paint = new Paint();
        this.paint.setTextSize((float) this.labelTextSize);
        // The label height is measured from "00:00", the same text as the default labels.
        this.paint.getTextBounds("00:00", 0, "00:00".length(), textBounds);
        this.labelHeight = textBounds.height();
    }

    /**
     * Example: width 470, spacing 10, 24 bars gives width (470-230)/24 = 10 and step (470-10)/23 =
     * 20; a capped width widens the step so the last bar still ends at the right edge.
     */
    private void computeBarSizes(float width) {
        this.barWidth = (width - this.barSpacing * (float) (this.barCount - 1)) / (float) this.barCount;
        this.barWidth = this.barWidth > this.maxBarWidth ? this.maxBarWidth : this.barWidth;
        this.barStep = (width - this.barWidth) / (float) (this.barCount - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.drawLabels(canvas);
        if (this.hasData) {
            this.drawDataLines(canvas);
        } else {
            this.drawEmptyBars(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Desired height is chart plus label height plus label margins plus vertical padding; it
        // is then resolved against the parent's height spec.
        int desiredHeight = this.chartHeight + this.labelHeight + this.labelRect.top + this.labelRect.bottom + this.getPaddingTop() + this.getPaddingBottom();
        this.setMeasuredDimension(widthMeasureSpec, resolveSizeAndState(desiredHeight, heightMeasureSpec, 0));
        // The chart rectangle is the padded area minus the label band at the bottom, and bar sizes
        // are derived from its width.
        this.chartRect.left = (float) (this.labelRect.left + this.getPaddingLeft());
        this.chartRect.top = (float) (this.labelRect.top + this.getPaddingTop());
        this.chartRect.right = (float) (this.getMeasuredWidth() - this.labelRect.right - this.getPaddingRight());
        this.chartRect.bottom = (float) (this.getMeasuredHeight() - this.labelHeight - this.labelRect.bottom - this.getPaddingBottom());
        this.computeBarSizes(this.chartRect.width());
    }

    public void setDailyData(BloodOxygenData data) {
        // hasData is false for null data, a null list or an empty list; in those cases only the
        // redraw below happens.
        this.hasData = data != null && data.getDataList() != null && data.getDataList().size() != 0;
        if (this.hasData) {
            this.hourStats.clear();
            this.dailyData = data;

            Iterator iterator = data.getDataList().iterator();

            while (iterator.hasNext()) {
                BloodOxygenSample sample = (BloodOxygenSample) iterator.next();
                HourStat stat;
                // Samples are bucketed by the hour of their timestamp, from 0 to 23.
                int hour = DateUtils.toCalendar(sample.time).getHour();
                if (this.hourStats.containsKey(hour)) {
                    stat = (HourStat) this.hourStats.get(hour);
                    if (stat != null) {
                        stat.hour = hour;
                        // A stored 0 counts as unset, so the next sample replaces it.
                        if (stat.max == 0 || stat.max < sample.value) {
                            stat.max = sample.value;
                        }

                        if (stat.min == 0 || stat.min > sample.value) {
                            stat.min = sample.value;
                        }
                    }
                } else {
                    stat = new HourStat();
                    // The first sample of an hour starts both min and max at its value.
                    stat.max = stat.min = sample.value;
                    stat.hour = hour;
                }
                // Re-inserting the same stat under an existing hour only replaces the entry with
                // itself.
                this.hourStats.put(hour, stat);
            }
        }
        // Redraws even when no data was accepted, so the view switches to the placeholder bars.
        invalidate();

    }
}
