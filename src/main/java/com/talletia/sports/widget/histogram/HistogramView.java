/*
 * Draws a bar chart of ChartEntry values for a day, week, month or year, with dashed grid lines,
 * value labels on the right, slot labels along the bottom and an inflated header that shows the
 * bar under the finger. Callers first call setDateRange, which picks the bar width cap and gap,
 * builds the axis labels and slotCount, requests layout and clears the data. They then call
 * setData, which sets the grid step and the pixels-per-unit scale. onMeasure turns slotCount into
 * bar width and step, and onDraw fills barRects, which the touch listener hit-tests to set
 * selectedIndex, fill the header and center it over the bar.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.talletia.mifavor.widget.DensityUtils;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.operator.data.ChartEntry;

import com.talletia.sports.utils.DateUtils;
import com.talletia.sports.utils.ToastUtils;

import com.talletia.sports.databinding.StressViewBinding;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class HistogramView extends FrameLayout {
    /**
     * Initial cap on bar width, 8 dp, used until setDateRange picks a per-range value;
     * loadDimensions restores it.
     */
    private static int defaultGap = DensityUtils.dpToPx(SportsApplication.appContext, 8);
    /**
     * Reused on every draw for the top line and the grid lines, and reset before each rebuild.
     */
    private Path gridPath = new Path();
    private float barWidth = 0f;

    public int lineWidth;
    /**
     * Entries in caller order; barRects is built in the same order, so a bar index is also a data
     * index.
     */
    private List<ChartEntry> dataPoints = new ArrayList<>();
    private RectF chartArea = new RectF();
    /**
     * Slot count set by buildLabels: 24, 7, the days in the month, or 12. onMeasure divides by it
     * and by slotCount - 1, so it must be set before layout.
     */
    private int slotCount;

    private Rect labelPadding = new Rect();
    /**
     * Pixels per data unit, set by setData so that three grid steps span labelOffset pixels.
     */
    private float unitScale = 0;
    private float maxBarWidth;
    /**
     * Distance between the left edges of neighbouring slots.
     */
    private float barStep;
    private float barGap;
    /**
     * True once setData has received at least one entry; bars and the selection line are drawn
     * only then.
     */
    private boolean hasData = false;

    /**
     * The three values where dashed lines and right-side labels are drawn, each a multiple of the
     * grid step.
     */
    private List<Integer> gridValues = new ArrayList<>();

    /**
     * A bottom-axis label made of a 0-based slot index and its text.
     */
    private static class AxisLabel {
        private int position;
        private String text;

        public AxisLabel(int position, String text) {
            this.position = position;
            this.text = text;
        }

        public int getPosition() {
            return position;
        }

        public String getText() {
            return text;
        }
    }

    private List<AxisLabel> labels = new ArrayList<>();   // 坐标轴刻度

    private List<RectF> barRects = new ArrayList<>();     // 存储每个柱形的坐标矩形
    private int selectedIndex = -1; // 当前选中的刻度/柱形

    protected int barStartColor;
    protected int barEndColor;
    private int textColor;
    private int gridColor;

    private PathEffect dashEffect;
    private float textSize;
    /**
     * Widest expected value label, measured to reserve the right-side label column.
     */
    private String maxValueText;
    private int labelWidth;
    private int labelTextHeight;
    private int timeTextHeight;
    /**
     * Pixel height of the value range: setData maps the top grid value to it, and onMeasure adds
     * it to the view height.
     */
    private int labelOffset;

    private Paint paint;
    private StressViewBinding binding;

    /**
     * Range the axis labels were built for; updateInfoText formats the date by it.
     */
    private ViewType labelType;
    /**
     * Range passed to setDateRange; drawBars shifts positions by one slot for every range except
     * DAY.
     */
    private ViewType currentType;

    // 显示当前的日期信息
    private LocalDate anchorDate;

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        Resources resources = getResources();
        // FrameLayout skips onDraw by default, and the chart is painted there.
        setWillNotDraw(false);
        loadDimensions(resources);
        initColors(resources);

        // Returns true for every event, so this view keeps the whole gesture.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                // 处理滑动事件，更新选中索引
                switch (action) {
                    // There is no break here: a down touch falls through to the move handling, so
                    // the first touch already selects a bar.
                    case MotionEvent.ACTION_DOWN:
                        Logs.debug("HistogramView", "Bar Rect size " + barRects.size());
                        // 不让父布局拦截触摸事件
                        getParent().requestDisallowInterceptTouchEvent(true);
                    case MotionEvent.ACTION_MOVE: {
                        float touchX = event.getX();
                        float touchY = event.getY();
                        // Hit-tests against rects from the last draw. The empty rects stored for
                        // zero-value bars never contain a point, so those bars cannot be picked.
                        for (int i = 0; i < barRects.size(); i++) {
                            if (barRects.get(i).contains(touchX, touchY)) {
                                updateInfoText(i);
                                Logs.debug("HistogramView", "onItemBarSelected : " + i);
                                // Repositioning only on a new index avoids adding a layout
                                // listener on every move over the same bar.
                                if (i != selectedIndex) {
                                    alignInfoToBar(i);
                                }
                                return true;
                            }
                        }
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Releasing clears the selection, hides the details and redraws without
                        // the selection line.
                        if (selectedIndex != -1) {
                            selectedIndex = -1;
                            binding.infoContainer.setVisibility(GONE);
                            invalidate();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Records the selected bar and moves the info container over it. The move waits for the next
     * global layout because the text and visibility set by updateInfoText change the container's
     * measured width. The listener removes itself after one run.
     */
    private void alignInfoToBar(int index) {
        selectedIndex = index;
        // 需要监听总结View的宽度变化
        binding.infoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RectF rectF = barRects.get(index);

                float leftX = rectF.centerX();
                int infoWidth = binding.infoContainer.getMeasuredWidth();
                float selectedLeftX = leftX - infoWidth / 2f; //格子中线

                // Clamped to stay inside the chart: a bar center of 20 with width 100 gives a left
                // edge of -30, which becomes 0. Near the right edge the container is pulled back
                // so its right side meets chartArea.right.
                if (selectedLeftX < 0) {
                    selectedLeftX = 0;
                } else if (selectedLeftX + infoWidth > chartArea.right) {
                    selectedLeftX = chartArea.right - infoWidth;
                }
                binding.infoContainer.setTranslationX(selectedLeftX);
                binding.infoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Draws a 2 dp vertical stroke from the selected bar's top up to the vertical middle of the
     * info container.
     */
    private void drawSelectedLine(Canvas canvas) {
        // The bound check covers a selection left over after the data shrank barRects.
        if (selectedIndex != -1 && selectedIndex < barRects.size()) {
            RectF rectF = barRects.get(selectedIndex);
            int lineWidth = DensityUtils.dpToPx(getContext(), 2);

            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setColor(getContext().getColor(getSelectBarLineColorRes()));

            Path path = new Path();
            path.moveTo(rectF.centerX(), rectF.top);
            path.lineTo(rectF.centerX(), getPaddingTop() + binding.infoContainer.getMeasuredHeight() * 0.5f);
            canvas.drawPath(path, paint);
        }
    }

    protected abstract int getSelectBarLineColorRes();

    private void drawXAxis(Canvas canvas) {
        paint.reset();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        // Ascent is negative, so subtracting it moves the baseline one text height below the axis
        // plus the padding.
        float fontHeight = paint.getFontMetrics().ascent;
        float x = chartArea.left;
        float barHalfWidth = barWidth / 2;
        for (int i = 0; i < labels.size(); i++) {
            int position = 0;
            if (labels.get(i) != null) {
                position = labels.get(i).getPosition();
                // Centered under its slot: slot 6 with barStep 12 and barWidth 8 gives
                // chartArea.left + 76.
                x = chartArea.left + position * barStep + barHalfWidth;
                // If half the first label's width exceeds its center x, the label would be cut at
                // the left edge, so its center moves to half its width and the text starts at 0.
                if (i == 0) {
                    float realX = paint.measureText(labels.get(i).getText()) / 2;
                    float originX = chartArea.left + barHalfWidth;
                    if (realX > originX) {
                        x = realX;
                    }
                }
            }
            float y = chartArea.bottom + labelPadding.bottom - fontHeight;
            canvas.drawText(labels.get(i).getText(), x, y, paint);
        }

        // Solid baseline under the bars; the earlier paint.reset has already cleared the dash
        // effect.
        paint.setStrokeWidth(lineWidth);
        paint.setColor(gridColor);
        paint.setXfermode(null);
        canvas.drawLine(chartArea.left, chartArea.bottom, chartArea.right, chartArea.bottom, paint);
    }

    /**
     * Sets the default bar cap and gap, the paddings, the text size, the dash pattern and the text
     * metrics that onMeasure uses to reserve room for labels. setDataId also calls it, so it
     * overwrites any per-range bar width and gap.
     */
    private void loadDimensions(Resources resources) {
        maxBarWidth = defaultGap;

        labelPadding.left = DensityUtils.dpToPx(SportsApplication.appContext, 4);
        labelPadding.right = DensityUtils.dpToPx(SportsApplication.appContext, 7);
        labelPadding.bottom = resources.getDimensionPixelSize(R.dimen.axis_label_padding_bottom);
        barGap = resources.getDimensionPixelSize(R.dimen.bar_gap);

        //Text
        textSize = (float) resources.getDimensionPixelSize(R.dimen.axis_text_size);
        maxValueText = String.valueOf(resources.getInteger(R.integer.max_axis_value));
        lineWidth = ToastUtils.dpToPx(0.25f);
        int dashGap = DensityUtils.dpToPx(getContext(), 1);
        dashEffect = new DashPathEffect(new float[]{dashGap, dashGap}, 0);

        final Rect boundsRect = new Rect();

        paint = new Paint();
        //计算坐标轴文字大小
        paint.setTextSize(textSize);
        // The height of a time-shaped string sets the space kept below the chart for the bottom
        // labels.
        paint.getTextBounds("00:00", 0, 5, boundsRect);
        timeTextHeight = boundsRect.height();

        labelOffset = resources.getDimensionPixelOffset(R.dimen.chart_height);
        paint.setTextSize(textSize);
        // The bounds of the max value text give the width of the right column and the vertical
        // offset of the value labels.
        paint.getTextBounds(maxValueText, 0, maxValueText.length(), boundsRect);
        labelTextHeight = boundsRect.height();
        labelWidth = boundsRect.width();
    }

    protected abstract void applyBarColors(Resources resources);

    /**
     * Runs from the constructor, so the subclass's applyBarColors executes before the subclass's
     * own field initializers; it writes only the protected color fields.
     */
    private void initColors(Resources resources) {
        applyBarColors(resources);
        textColor = resources.getColor(R.color.axis_text);
        gridColor = resources.getColor(R.color.grid_line);
    }

    /**
     * Positions are 0-based hours for DAY and 1-based otherwise. For WEEK and MONTH, position 1 is
     * the Monday of anchorDate's week or the first day of its month. For YEAR, position 1 is
     * January, and only the month name is shown.
     */
    private void updateInfoText(int index) {
        if (index < 0 || index >= dataPoints.size()) return;
        ChartEntry entry = dataPoints.get(index);
        int position = entry.position;
        binding.infoContainer.setVisibility(VISIBLE);
        binding.valueText.setText(String.valueOf(entry.value));
        switch (labelType) {
            case DAY:
                // Hour slot n is shown as the range from n to n+1.
                binding.dateText.setText(getContext().getString(R.string.hour_range_format, position, position + 1));
                break;
            case WEEK:
            case MONTH:
                if (anchorDate != null) {
                    // Counted from the first day of the week or month, as the axis labels are.
                    LocalDate start = labelType == ViewType.WEEK ? DateUtils.getWeekStart(anchorDate, 0, DayOfWeek.MONDAY) : anchorDate.withDayOfMonth(1);
                    // Position 1 is start itself, so one is subtracted.
                    LocalDate date = start.plusDays(position - 1);
                    binding.dateText.setText(getContext().getString(R.string.month_day_format, date.getMonth().getDisplayName(TextStyle.SHORT, Locale.getDefault()), date.getDayOfMonth()));
                }
                break;
            case YEAR:
                if (anchorDate != null) {
                    // Only the month of this fixed base date is read, so its year has no effect.
                    LocalDate date = LocalDate.of(2021, Month.JANUARY, 1).plusMonths(position - 1);
                    binding.dateText.setText(getContext().getString(R.string.month_format, date.getMonth().getDisplayName(TextStyle.SHORT, Locale.getDefault())));
                }
                break;
        }
    }

    /**
     * Rebuilds the bottom labels and slotCount for a range, and stores the range and date that
     * updateInfoText reads. Label positions are 0-based slot indices.
     */
    private void buildLabels(LocalDate selectedDate, ViewType type) {
        Resources resources = getResources();
        labels.clear();
        labelType = type;
        anchorDate = selectedDate;

        switch (type) {
            case DAY:
                // 当前日，默认显示24小时
                slotCount = 24;
                // Labels every sixth hour. A label that would land on slot 24 moves to the last
                // slot, 23, so it still sits under a bar.
                int step = slotCount / 4;
                List<String> txtHours = ToastUtils.getStringList(resources, R.array.day_hour_labels);
                for (int i = 0; i < txtHours.size(); i++) {
                    int position = i * step;
                    if (position == slotCount) {
                        position--;
                    }
                    labels.add(new AxisLabel(position, txtHours.get(i)));
                }
                break;
            case WEEK:
                // 固定为一周的7天
                slotCount = 7;
                LocalDate startOfWeek = DateUtils.getWeekStart(selectedDate, 0, DayOfWeek.MONDAY);
                // 显示每天的日期
                for (int i = 0; i < slotCount; i++) {
                    // Seven labels, Monday first, each showing that date's day of the month.
                    labels.add(new AxisLabel(i, String.valueOf(startOfWeek.plusDays(i).getDayOfMonth())));
                }
                break;
            case MONTH:
                // 显示当前月的天数
                slotCount = selectedDate.lengthOfMonth();
                // Three evenly spaced labels plus the last day. For 31 days the interval is 10,
                // giving labels 1, 11 and 21 at slots 0, 10 and 20, and 31 at slot 30. For 28 days
                // the labels are 1, 10, 19 and 28.
                int markInterval = slotCount / 3;
                for (int i = 0; i < 3; i++) {
                    labels.add(new AxisLabel(i * markInterval, String.valueOf(i * markInterval + 1)));
                }
                labels.add(new AxisLabel(slotCount - 1, String.valueOf(slotCount)));
                break;

            case YEAR:
                // 显示12个月
                slotCount = 12;
                List<String> months = ToastUtils.getStringList(resources, R.array.year_month_labels);
                for (int i = 0; i < months.size(); i++) {
                    labels.add(new AxisLabel(i, months.get(i)));
                }
                break;
            // Other types, ALL included, leave the labels empty and slotCount unchanged.
            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The call order sets the layering: grid under bars, selection line over bars, axis last.
        drawYAxisLabels(canvas);
        drawGridLines(canvas);
        if (hasData) {
            drawBars(canvas);
            drawSelectedLine(canvas);
        }
        drawXAxis(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Attaches the header layout as a child. The methods that read binding rely on this having
        // run, which happens after inflation from XML.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.histogram_header, this, true);
        bindHeader(binding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Already measured by super.onMeasure, since the header is a child of this FrameLayout.
        int infoHeight = binding.infoContainer.getMeasuredHeight();
        // Sums the header, labelOffset, the bottom label text and the paddings, so at the
        // requested height chartArea is exactly labelOffset pixels tall.
        int height = infoHeight + timeTextHeight + labelOffset + labelPadding.top + labelPadding.bottom + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(widthMeasureSpec, resolveSizeAndState(height, heightMeasureSpec, 0));
        chartArea.top = infoHeight + getPaddingTop() + labelPadding.top;
        chartArea.left = getPaddingLeft() + labelPadding.left;
        // The right side keeps room for the value label column.
        chartArea.right = getMeasuredWidth() - labelWidth - labelPadding.right - getPaddingRight();
        chartArea.bottom = getMeasuredHeight() - timeTextHeight - labelPadding.bottom - getPaddingBottom();

        // Bars fill the width with barGap between them, capped at maxBarWidth, and barStep then
        // spreads them so the last bar ends at chartArea.right. With width 300, 7 slots and gap
        // 20, the width is (300-120)/7, about 25.7; capped at 16, the step is (300-16)/6, about
        // 47.3.
        barWidth = (chartArea.width() - barGap * (slotCount - 1)) / slotCount;
        barWidth = barWidth > maxBarWidth ? maxBarWidth : barWidth;
        barStep = (chartArea.width() - barWidth) / (slotCount - 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    protected abstract void bindHeader(StressViewBinding binding);

    private void drawGridLines(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setPathEffect(dashEffect);

        gridPath.reset();
        // The top line sits at paddingTop + labelPadding.top + lineWidth, above the header,
        // because chartArea.top already includes the header height.
        gridPath.moveTo(chartArea.left, chartArea.top - binding.infoContainer.getMeasuredHeight() + lineWidth);
        gridPath.lineTo(chartArea.right, chartArea.top - binding.infoContainer.getMeasuredHeight() + lineWidth);
        for (Integer value : gridValues) {
            // Value 0 sits at chartArea.bottom, and each unit moves the line up by unitScale
            // pixels.
            float y = chartArea.bottom - (value * unitScale);
            gridPath.moveTo(chartArea.left, y);
            gridPath.lineTo(chartArea.right, y);
        }

        paint.setColor(gridColor);
        canvas.drawPath(gridPath, paint);
    }

    private void drawBars(Canvas canvas) {
        // Rebuilt on every draw with one rect per entry, so touch indices match dataPoints.
        barRects.clear();
        paint.reset();

        float barRadius = (barWidth / 2);
        Path path = new Path();
        float[] radius;
        int index = 0;
        // Positions outside DAY start at 1 and are shifted down one slot; DAY hours start at 0.
        if (currentType != ViewType.DAY) {
            index = -1;
        }
        // The top two corners are rounded by half the bar width, and the bottom corners stay
        // square.
        radius = new float[]{barRadius, barRadius, barRadius, barRadius, 0, 0, 0, 0};
        for (ChartEntry entry : dataPoints) {
            if (entry.value <= 0) {
                // An empty placeholder keeps indices aligned with dataPoints.
                barRects.add(new RectF());
                continue;
            }
            float heightPx = entry.value * unitScale;
            // Short bars are raised to barWidth so the rounded top fits.
            if (heightPx < barWidth) {
                heightPx = barWidth;
            }
            float top = chartArea.bottom - heightPx;
            float left = chartArea.left + barStep * (entry.position + index);

            canvas.save();
            path.reset();
            path.addRoundRect(left, top, left + barWidth, chartArea.bottom, radius, Path.Direction.CW);
            // Clipping to the rounded path shapes the plain rect drawn next; save and restore drop
            // the clip before the next bar.
            canvas.clipPath(path);
            // The gradient runs from barStartColor at the baseline to barEndColor at the bar's
            // top, so every bar shows the full color range whatever its height.
            LinearGradient shader = new LinearGradient(left, chartArea.bottom, left, top, barStartColor, barEndColor, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(left, top, left + barWidth, chartArea.bottom, paint);
            canvas.restore();

            barRects.add(new RectF(left, top, left + barWidth, chartArea.bottom));
        }
    }

    private void drawYAxisLabels(Canvas canvas) {
        paint.reset();
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(textSize);
        paint.setColor(textColor);

        for (Integer value : gridValues) {
            float y = chartArea.bottom - (value * unitScale);
            // Right-aligned at the edge of the reserved column; adding the text height places the
            // label just below its grid line.
            canvas.drawText(String.valueOf(value),
                    chartArea.right + labelPadding.right + labelWidth, y + labelTextHeight, paint);
        }
    }

    /**
     * Copies the entries into the view's own list, then derives the grid. The max starts at 3, so
     * the step is at least 1, and step = ceil(max / 3). A max of 100 gives step 34, grid values
     * 34, 68 and 102, and unitScale labelOffset / 102. Null or empty input gives step 1, grid
     * values 1, 2 and 3, and no bars.
     */
    public void setData(List<ChartEntry> entries) {
        dataPoints.clear();
        if (entries != null) {
            dataPoints.addAll(entries);
        }

        hasData = dataPoints.size() > 0;
        float maxValue;
        if (hasData) {
            maxValue = 3;
            for (ChartEntry entry : dataPoints) {
                maxValue = Math.max(entry.value, maxValue);
            }
            maxValue = (float) Math.ceil((maxValue / 3));
        } else {
            maxValue = (int) 1.5f;
        }

        gridValues.clear();
        for (int i = 0; i < 3; i++) {
            gridValues.add((i + 1) * (int) maxValue);
        }
        // Three steps span labelOffset pixels, so the top grid value reaches chartArea.top.
        unitScale = (float) labelOffset / ((int) maxValue * 3);
        invalidate();
    }

    /**
     * Replaces the header title and background set by bindHeader.
     */
    public void setSummary(String info, int summaryBgColor) {
        binding.titleText.setText(info);
        binding.setSummaryBgColor(summaryBgColor);
        invalidate();
    }

    public void setDataId(long dataId) {
        // Reloads the default dimensions only when DateUtils.checkDataId passes.
        if (DateUtils.checkDataId(dataId)) {
            loadDimensions(getResources());
            invalidate();
        }
    }

    /**
     * Must precede setData, because it ends by clearing the data. YEAR and ALL share the same bar
     * size.
     */
    public void setDateRange(LocalDate date, ViewType type) {
        this.currentType = type;
        Context context = SportsApplication.appContext;
        switch (type) {
            case DAY:
                maxBarWidth = context.getResources().getDimension(R.dimen.day_bar_width);
                barGap = context.getResources().getDimension(R.dimen.day_bar_gap);
                break;
            case WEEK:
                maxBarWidth = context.getResources().getDimension(R.dimen.week_bar_width);
                barGap = context.getResources().getDimension(R.dimen.week_bar_gap);
                break;
            case MONTH:
                maxBarWidth = context.getResources().getDimension(R.dimen.month_bar_width);
                barGap = context.getResources().getDimension(R.dimen.month_bar_gap);
                break;
            case YEAR:
            case ALL:
                maxBarWidth = context.getResources().getDimension(R.dimen.year_bar_width);
                barGap = context.getResources().getDimension(R.dimen.year_bar_gap);
                break;
        }
        buildLabels(date, type);
        // The slot count, width cap and gap changed, so onMeasure must size the bars again.
        requestLayout();
        // Leaves no bars and a grid of 1, 2 and 3 until setData is called with entries.
        setData(null);
    }
}
