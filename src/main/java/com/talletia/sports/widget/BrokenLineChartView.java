/*
 * Draws a line chart of values over time, with start and end time labels below, an optional dashed
 * grid with value labels to the right, and either the data curve with a gradient fill or an
 * empty-state text. One of the setData methods or setDayData stores ChartPoint records, computes
 * the grid top and step, builds grid labels and prepares a rescale that needs the chart height.
 * onMeasure sizes the view and the plot rectangle chartRect, and onSizeChanged runs the pending
 * rescale. onDraw then reads maxValue, scale, timeRange and records to place each point.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talletia.sports.R;
import com.talletia.sports.watch.operator.data.DayData;

import com.talletia.sports.utils.DateUtils;
import com.talletia.sports.utils.ToastUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 折线图表
 */
public class BrokenLineChartView extends FrameLayout {
    //!< 线条宽度，单位，像素
    public static int lineStrokeWidth = 1;

    /**
     * Plot height in pixels, required from layout attributes; onMeasure adds label and padding
     * heights to it.
     */
    private int contentHeight;
    /**
     * Number of grid intervals; the default of 1 turns off both the grid and its value labels.
     */
    private int gridLines;
    /**
     * Height of the time label row, measured from the text "00:00".
     */
    private int labelHeight;
    private int lineColor;
    private int gradientStartColor;
    private int gradientEndColor;
    private int backgroundColor;

    /**
     * When true, each point is reached by a horizontal line and then a vertical one, instead of a
     * diagonal.
     */
    private final boolean stepped;
    /**
     * Used only in the empty state: when true, chartRect is filled with the background color
     * instead of showing the empty text.
     */
    private final boolean fillBackground;

    private Rect chartPadding;
    private RectF chartRect;
    private String startLabel;
    private String endLabel;
    private String emptyText;
    private int lineWidth;
    private int textSize;
    private int axisColor;

    private Paint labelPaint;

    private int valueTextSize;
    private int valueTextColor;
    private boolean hasData = false;

    /**
     * Length of the x axis in the same units as ChartPoint minutes; the chart width divided by it
     * gives pixels per unit.
     */
    private float timeRange = 1f;
    /**
     * Value at the top grid line; gridStep is the value covered by one grid interval.
     */
    private int maxValue;
    private int gridStep;

    /**
     * Pixels per value unit, set by rescale.
     */
    private float scale = 0f;

    private Paint axisPaint;

    private Paint backgroundPaint;
    private List<ChartPoint> records;
    private List<String> labels;
    /**
     * Bounds of the top grid label text, measured in onMeasure; its width is reserved to the right
     * of chartRect.
     */
    private Rect labelBounds;

    private PathEffect dashEffect;
    /**
     * Rescale step deferred until the chart has a height, kept so that onSizeChanged can rerun it.
     */
    private Runnable pendingLayout;

    public BrokenLineChartView(Context context, AttributeSet attrs)
            throws Exception {
        this(context, attrs, 0);
    }

    public BrokenLineChartView(Context context, AttributeSet attrs, int defStyleAttr)
            throws Exception {
        super(context, attrs, defStyleAttr);

        // Grid dash pattern: 10 px drawn, then 10 px skipped.
        dashEffect = new DashPathEffect(new float[]{10f, 10f}, 0);
        chartPadding = new Rect();
        chartRect = new RectF();
        records = new ArrayList<>();
        labels = new ArrayList<>();
        labelBounds = new Rect();
        emptyText = "";
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.BrokenLineChartView, defStyleAttr, 0);
        contentHeight = a.getDimensionPixelSize(R.styleable.BrokenLineChartView_content_height, -1);
        // -1 is the default returned when content_height is absent, so construction fails without
        // that attribute.
        if (contentHeight == -1) {
            throw new Exception("must set attr of content_height");
        }
        chartPadding.left = a.getDimensionPixelSize(R.styleable.BrokenLineChartView_chart_padding_left, 0);
        chartPadding.right = a.getDimensionPixelSize(R.styleable.BrokenLineChartView_chart_padding_right, 0);
        chartPadding.top = a.getDimensionPixelSize(R.styleable.BrokenLineChartView_chart_padding_top, 0);
        chartPadding.bottom = a.getDimensionPixelSize(R.styleable.BrokenLineChartView_chart_padding_bottom, 0);
        gridLines = a.getInt(R.styleable.BrokenLineChartView_grid_lines, 1);
        stepped = a.getBoolean(R.styleable.BrokenLineChartView_stepped, false);
        //绘制线条的颜色
        lineColor = a.getColor(R.styleable.BrokenLineChartView_line_color,
                this.getResources().getColor(R.color.chart_line));
        //渐变颜色
        gradientStartColor = a.getColor(R.styleable.BrokenLineChartView_gradient_start_color,
                this.getResources().getColor(R.color.chart_gradient_start));
        gradientEndColor = a.getColor(R.styleable.BrokenLineChartView_gradient_end_color,
                this.getResources().getColor(R.color.chart_gradient_end));
        fillBackground = a.getBoolean(R.styleable.BrokenLineChartView_fill_background, false);
        a.recycle();
        initViews();
    }

    //设置显示值
    public void setDayData(DayData heartDayData) {
        // Uses a day-long x axis. With margin 0 and factor 1 over the view's grid intervals, the
        // grid top is the data maximum rounded up to whole steps. Visibility is not changed, and
        // without samples the old records are kept but not drawn.
        timeRange = 1440f;
        // Samples with non-positive values are dropped later by buildRecords, so a day of only
        // zeros counts as data here but draws nothing.
        hasData = heartDayData != null && heartDayData.samples != null && heartDayData.samples.size() != 0;
        if (hasData) {
            buildRecords(heartDayData.samples);
            setupChart(heartDayData.getMaxValue(), 0, 0f, this.gridLines, 1f, null);
        }
        invalidate();
    }

    /**
     * Turns grid values into label text; DEFAULT prints the plain number.
     */
    public interface ValueFormatter {
        ValueFormatter DEFAULT = new ValueFormatter() {
            @Override
            public String format(int value) {
                return String.valueOf(value);
            }
        };

        String format(int value);
    }

    //每一个点的信息
    public static class ChartPoint {

        private int value;//值

        private int minute;//一天中的分钟

        /**
         * Minutes since the previous kept point; drawSegments starts a new line when this exceeds
         * 60.
         */
        private int delta;

        public ChartPoint(int value, int minute, int delta) {
            this.value = value;
            this.minute = minute;
            this.delta = delta;
        }

        static int getMinute(ChartPoint chartPoint) {
            return chartPoint.minute;
        }

        static int getDelta(ChartPoint chartPoint) {
            return chartPoint.delta;
        }

        static int getValue(ChartPoint chartPoint) {
            return chartPoint.value;
        }
    }

    private int getChartHeight() {
        return (int) chartRect.height();
    }

    // 按上下边距扩展取值范围，并计算网格的最大值和步长
    private void computeGrid(int maxInput, int minInput, float margin,
                             int gridIntervals, float factor) {
        // Pads both ends by margin times the inputs' average, clamps the bottom at zero, then
        // splits the span into gridIntervals equal integer steps. Example: max 100, min 40, margin
        // 0.2 and 4 intervals give padding 14, top 114, bottom 26, step ceil(88/4) = 22, maxValue
        // 26+88 = 114 and gridStep 22. factor multiplies both results, so 100 turns a top of 3
        // into 300.
        int padding = (int) ((maxInput + minInput) / 2.0f * margin);
        int top = maxValue = maxInput + padding;
        int bottom = minInput - padding;
        if (bottom < 0) {
            bottom = 0;
        }
        int steps = (int) Math.ceil((float) (top - bottom) / gridIntervals);

        maxValue = (int) ((bottom + gridIntervals * steps) * factor);
        gridStep = (int) (steps * factor);
    }

    /**
     * Called with gridStep, chart height and grid line count, so the span gridStep * gridLines
     * fills the chart height: 220 px over 4 steps of 22 gives 2.5 px per unit. A zero gridStep
     * leaves the old scale in place.
     */
    private void rescale(int gridMax, int chartHeight, int height) {
        if (gridStep != 0) {
            scale = chartHeight / (float) (gridMax * height);
        }
    }

    private void setChartVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void drawTimeLabels(Canvas canvas) {
        axisPaint.reset();
        axisPaint.setColor(axisColor);
        axisPaint.setTextSize(textSize);
        axisPaint.setAntiAlias(true);
        axisPaint.setTextAlign(Paint.Align.LEFT);
        // The baseline sits the font's ascent below the chart's bottom padding, so label tops
        // start just under it. The start label aligns left to chartRect.left and the end label
        // aligns right to chartRect.right.
        canvas.drawText(startLabel, chartRect.left,
                chartRect.bottom + chartPadding.bottom - axisPaint.getFontMetrics().ascent, axisPaint);
        axisPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(endLabel, chartRect.right,
                chartRect.bottom + chartPadding.bottom - axisPaint.getFontMetrics().ascent, axisPaint);
        // The grid is drawn from here, so it appears on every draw, including the empty state.
        drawGrid(canvas);
    }

    private void drawCurve(Canvas canvas, Paint paint, List<ChartPoint> points,
                           int baseValue, float xScale, float yScale, int left, int top,
                           int bottom) {
        Path path = new Path();
        // The reset clears the gradient shader left on the shared paint by the previous segment's
        // fill.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);

        Point currentPos = new Point();
        Point prevPos = null;
        for (int i = 0; i < points.size(); ++i) {
            // x grows with minute, and y is measured down from top by how far the value lies below
            // maxValue: with maxValue 114 and yScale 2.5, value 70 sits 110 px below top.
            currentPos.x = (int) (left + ChartPoint.getMinute(points.get(i)) * xScale);
            currentPos.y = (int) (top + (baseValue - ChartPoint.getValue(points.get(i))) * yScale);

            // A point that does not move right of the previous one is skipped, keeping the path
            // moving left to right. currentPos is reset so that the closing line and the fill end
            // at the last kept point.
            if (prevPos != null && currentPos.x <= prevPos.x) {
                currentPos.set(prevPos.x, prevPos.y);
                continue;
            }

            if (i == 0) {
                // Starting on the bottom edge lets the path enclose the area under the curve for
                // the fill.
                path.moveTo(currentPos.x, bottom);
            }

            if (stepped && prevPos != null) {
                path.lineTo(currentPos.x, prevPos.y);
            }

            path.lineTo(currentPos.x, currentPos.y);

            if (prevPos == null) {
                prevPos = new Point(currentPos);
            } else {
                prevPos.set(currentPos.x, currentPos.y);
            }
        }

        if (!path.isEmpty()) {
            // Drops back to the bottom edge at the last kept point's x.
            path.lineTo(currentPos.x, bottom);
        }
        canvas.drawPath(path, paint);
        canvas.save();
        // Clipping treats the path as closed back to its start along the bottom, so the gradient
        // rectangle fills only the area under the curve.
        canvas.clipPath(path);
        paint.setStyle(Paint.Style.FILL);

        Shader shader = new LinearGradient(
                left, top, left, bottom, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawRect(left, top, currentPos.x, bottom, paint);
        canvas.restore();
    }

    private void drawSeries(Canvas canvas, Paint paint, List<ChartPoint> points,
                            float xScale) {
        // Each segment uses the grid top and scale from the latest setupChart and rescale, and the
        // plot rectangle's edges truncated to whole pixels.
        int baseValue = this.maxValue;
        float yScale = this.scale;
        RectF rect = this.chartRect;
        drawCurve(canvas, paint, points, baseValue, xScale, yScale, (int) rect.left, (int) rect.top, (int) rect.bottom);
    }

    private void drawContent(Canvas canvas) {
        // Background fill and empty text are alternatives; only one is drawn.
        if (fillBackground) {
            canvas.drawRect(chartRect, backgroundPaint);
        } else {
            drawCenteredText(canvas, emptyText, this.chartRect
                    .height(), this.chartRect.width(), this.labelPaint);
        }
    }

    private void drawSegments(Canvas canvas) {
        List segment = new ArrayList();
        // Pixels per time unit from the whole-pixel chart width: a width of 720 over a timeRange
        // of 1440 gives 0.5.
        float width = ((int) chartRect.width()) / timeRange;
        Paint paint = new Paint();
        for (ChartPoint item : records) {
            // Points within 60 of the previous one stay in the current run. A larger delta closes
            // the run and starts a new one, leaving a break in the line.
            if (ChartPoint.getDelta(item) <= 60) {
                segment.add(item);
                continue;
            }
            drawSeries(canvas, paint, segment, width);
            segment.clear();
            segment.add(item);
        }
        // Draws the last run, which the loop itself never closes.
        if (segment.size() > 0) {
            drawSeries(canvas, paint, segment, width);
        }
    }

    private void drawCenteredText(Canvas canvas, String text,
                                  float height, float width, Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(valueTextSize);
        paint.setColor(valueTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        // Wraps the text at three quarters of the given width. The translation centers the
        // layout's height within height, measured from the canvas origin.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(),
                new TextPaint(paint), (int) (width * 0.75f))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(true).build();
        int layoutHeight = layout.getHeight();
        canvas.save();
        canvas.translate(width / 2.0F, (height - layoutHeight) / 2.0F);
        layout.draw(canvas);
        canvas.restore();
    }

    private void drawGrid(Canvas canvas) {
        // One interval means no grid lines and no value labels.
        if (gridLines == 1) {
            return;
        }
        Path path = new Path();
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(lineStrokeWidth);
        axisPaint.setPathEffect(dashEffect);
        labelPaint.reset();
        labelPaint.setColor(axisColor);
        labelPaint.setTextSize(textSize);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        // Lines are contentHeight / gridLines apart, starting at chartRect.top. When the measured
        // height is the one requested, chartRect's height equals contentHeight, so the gridLines +
        // 1 lines run from top to bottom.
        float height = (float) contentHeight / gridLines;

        for (int i = 0; i <= gridLines; ++i) {
            float top = chartRect.top + i * height;
            path.moveTo(chartRect.left, top);
            path.lineTo(chartRect.right, top);

            // labels holds gridLines entries, so the bottom line gets no label. Each label is
            // right-aligned to the view's right edge, with its baseline one text height below its
            // line.
            if (i < labels.size()) {
                canvas.drawText(labels.get(i), getMeasuredWidth(),
                        top + labelBounds.height(), labelPaint);
            }
        }
        axisPaint.setColor(axisColor);
        canvas.drawPath(path, axisPaint);
    }

    private void initViews() {
        // A FrameLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        Resources resources = getResources();
        // Order matters: initPaints uses the backgroundColor set by initColors, and initSizes
        // creates axisPaint.
        initColors(resources);
        initTexts(resources);
        initSizes(resources);
        initPaints();
    }

    private void initColors(Resources resources) {
        axisColor = resources.getColor(R.color.chart_axis);
        backgroundColor = resources.getColor(R.color.chart_background);
        valueTextColor = resources.getColor(R.color.chart_empty_text);
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        labelPaint = new Paint();
    }

    private void initSizes(Resources resources) {
        lineWidth = ToastUtils.dpToPx(0.5f);
        textSize = resources.getDimensionPixelSize(R.dimen.chart_label_text_size);
        Rect bounds = new Rect();
        axisPaint = new Paint();
        axisPaint.setTextSize(textSize);
        // Measures a time string at label size; its height reserves the time label row in
        // onMeasure.
        axisPaint.getTextBounds("00:00", 0, "00:00".length(), bounds);
        labelHeight = bounds.height();
        valueTextSize = resources.getDimensionPixelSize(R.dimen.chart_empty_text_size);
    }

    private void initTexts(Resources resources) {
        startLabel = "00:00";
        endLabel = "24:00";
        emptyText = resources.getString(R.string.chart_no_data);

    }

    private boolean hasNonZero(List<ChartPoint> points) {
        // Null lists, empty lists and lists holding only zeros count as no data.
        if (points != null && points.size() > 0) {
            for (ChartPoint point : points) {
                if (point != null && ChartPoint.getValue(point) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    //每一个点，详细的信息
    private void buildRecords(ArrayList<DayData.DataSample> values) {
        // Builds points from samples in order, skipping non-positive values. minute is the local
        // time of day, and delta is the minutes since the previous kept point, 0 for the first.
        // Samples at 08:00 and 09:30 give minutes 480 and 570 with delta 90, so drawSegments
        // breaks the line between them.
        records.clear();
        ChartPoint previousPoint = null;
        for (DayData.DataSample valueItem : values) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(valueItem.timeMillis);
            if (valueItem.value <= 0) {
                continue;
            }

            int timeInMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

            if (previousPoint == null) {
                previousPoint = new ChartPoint(valueItem.value, timeInMinutes, 0);
                records.add(previousPoint);
            } else {
                previousPoint = new ChartPoint(valueItem.value, timeInMinutes, timeInMinutes - ChartPoint.getMinute(previousPoint));
                records.add(previousPoint);
            }
        }
    }

    //更新标签
    private void updateLabels(LocalDateTime startDateTime, int durationSeconds) {
        // Labels show the start time and the start plus durationSeconds.
        DateTimeFormatter formatter = DateUtils.TIME_FORMATTER;
        startLabel = formatter.format(startDateTime);
        endLabel = formatter.format(startDateTime.plusSeconds((long) durationSeconds));
    }

    private void buildGridLabels(ValueFormatter formatter) {
        labels.clear();
        // Labels run from the top down: maxValue 114 and gridStep 22 over 4 intervals give 114,
        // 92, 70 and 48.
        if (gridLines > 1) {
            if (formatter == null) {
                formatter = ValueFormatter.DEFAULT;
            }

            for (int i = 0; i < gridLines; ++i) {
                String label = formatter.format(maxValue - gridStep * i);
                labels.add(label);
            }
        }
    }

    /**
     * 设置画图
     */
    private void setupChart(int max, int min, float percent,
                            int lines, float scaleVal, ValueFormatter formatter) {

        computeGrid(max, min, percent, lines, scaleVal);
        buildGridLabels(formatter);
        // The chart height is known only after onMeasure, so rescale is stored for onSizeChanged
        // and also run at once when a height already exists.
        pendingLayout = new Runnable() {
            @Override
            public void run() {
                rescale(gridStep, getChartHeight(), lines);
            }
        };

        if (getChartHeight() > 0) {
            pendingLayout.run();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Time labels and grid are drawn first, then either the curve or the empty state.
        drawTimeLabels(canvas);
        if (hasData) {
            drawSegments(canvas);
        } else {
            drawContent(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The requested height stacks the plot, the time label row, the chart paddings and the
        // view paddings, then resolves against the parent's spec.
        int height = (contentHeight + labelHeight);
        height = height + chartPadding.top + chartPadding.bottom;
        height = height + getPaddingTop() + getPaddingBottom();
        height = View.resolveSizeAndState(height, heightMeasureSpec, 0);
        setMeasuredDimension(widthMeasureSpec, height);
        if (gridLines != 1) {
            String yLabel;
            // The top label is measured to size the right margin; before labels exist, maxValue's
            // text is used. With one grid interval, labelBounds keeps its earlier size, which
            // starts empty.
            if (!labels.isEmpty()) {
                yLabel = labels.get(0);
            } else {
                yLabel = String.valueOf(maxValue);
            }
            labelPaint.reset();
            labelPaint.setColor(axisColor);
            labelPaint.setTextSize(textSize);
            labelPaint.getTextBounds(yLabel, 0, yLabel.length(), labelBounds);
        }
        // chartRect sits inside both paddings and leaves labelHeight at the bottom for the time
        // labels and the label width at the right.
        chartRect.left = chartPadding.left + getPaddingLeft();
        chartRect.top = chartPadding.top + getPaddingTop();
        chartRect.right = getMeasuredWidth() - chartPadding.right - getPaddingRight() - labelBounds.width();
        chartRect.bottom = (getMeasuredHeight() - labelHeight - chartPadding.bottom - getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Applies a scale prepared before the view had a size, or refreshes it for the new height.
        if (pendingLayout != null) {
            pendingLayout.run();
        }
    }

    public void setData(List<ChartPoint> items, int timeRange, int max,
                        int min, LocalDateTime startTime) {
        // Uses margin 0.2 and factor 1. Items are copied into records only when data exists;
        // otherwise the old records stay but the view is hidden. Labels and layout are updated in
        // both cases.
        this.timeRange = timeRange;
        hasData = hasNonZero(items);
        //设置显示的内容
        if (hasData) {
            this.records.clear();
            this.records.addAll(items);
            hasData = true;
            setupChart(max, min, 0.2f, this.gridLines, 1f, null);
        }
        setChartVisible(hasData);
        updateLabels(startTime, timeRange);
        requestLayout();
        invalidate();
    }

    public void setScaledData(List<ChartPoint> items, int timeRange, int max,
                              int min, LocalDateTime startTime) {
        this.timeRange = timeRange;
        hasData = hasNonZero(items);
        if (hasData) {
            records.clear();
            records.addAll(items);
            hasData = true;
            // Grid inputs are divided by 100, and factor 100 restores them, so grid values are
            // multiples of 100. The formatter divides labels back, so a grid top of 300 shows as
            // 3.
            setupChart((int) Math.ceil(max / 100), (int) Math.ceil(min / 100), 0.2f, this.gridLines, 100f,
                    new ValueFormatter() {
                        @Override
                        public String format(int value) {
                            return String.valueOf(value / 100);
                        }
                    });
        }

        setChartVisible(hasData);
        updateLabels(startTime, timeRange);
        requestLayout();
        invalidate();
    }

    /**
     * Works like setData but leaves visibility to the caller and returns whether any non-zero
     * point was found.
     */
    public boolean setDataKeepVisibility(List<ChartPoint> points, int timeRange, int max,
                                         int min, LocalDateTime startTime) {
        this.timeRange = timeRange;
        hasData = hasNonZero(points);
        if (hasData) {
            records.clear();
            records.addAll(points);
            setupChart(max, min, 0.2f, this.gridLines, 1f, null);
        }

        updateLabels(startTime, timeRange);
        requestLayout();
        invalidate();

        return hasData;
    }
}
