/*
 * Draws a stress histogram for one day, week, month or year, with one bar per hour, day or month
 * that spans the minimum to maximum stress value and is coloured by its average. Callers pick the
 * period with setDisplay and pass data through setDayData, setMonthWeekData or setYearlyData,
 * which fill the matching item list and request a redraw. onMeasure derives the grid line
 * positions from the tooltip height, and onDraw paints grid, scale labels, bars and the selection
 * line in that order, rebuilding hitAreas on each pass. The touch listener hit-tests hitAreas to
 * fill and place the bound tooltip, and clears it on release.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.talletia.mifavor.widget.DensityUtils;
import com.talletia.sports.R;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.operator.data.DailyStressData;
import com.talletia.sports.watch.operator.data.StressRecord;
import com.talletia.sports.watch.operator.data.StressYearData;

import com.talletia.sports.utils.DateUtils;
import com.talletia.sports.utils.ToastUtils;

import com.talletia.sports.databinding.StressViewBinding;


import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StressView extends BaseHistogramView {

    private static final String TAG = "StressView";
    private int defaultBarColor;
    private int lowColor;
    private int colorMid;
    private int colorHigh;
    private StressViewBinding binding;
    private final String digitSample = "0123456789";
    /**
     * Selects which item list drawBars and bindDetail read; together with epochDay it fixes the
     * date window of the bars.
     */
    private ViewType viewType = ViewType.DAY;
    private long epochDay = LocalDate.now().toEpochDay();

    private int viewHeight;
    private int viewWidth;
    /**
     * Holds 24 HourStat entries in hour order, so the list position of an entry equals its hour.
     */
    List dayItems = new ArrayList<>();
    /**
     * Shared by the week and month views; entries outside the current window stay in the list but
     * are skipped when drawing.
     */
    List weekMonthItems = new ArrayList<>();
    List yearItems = new ArrayList<>();

    private int topOffset;
    private int labelTextSize;
    private int gridSpacing;
    private int firstBarMarginStart;
    private int labelOffset;
    private int chartPadding;
    private int gridColor;
    private String unitText;
    private int maxValue;
    private String maxValueText;
    private int textHeight;
    private int labelWidth;
    private int axisY;
    /**
     * Despite its name, this is the smallest y of the three grid lines, so it is the highest one
     * on screen and carries the largest scale label.
     */
    private int chartBottom;
    private int middleY;
    private int topY;
    private Path linePath = new Path();
    private boolean hasData = false;
    /**
     * Rebuilt on every drawBars call; each entry's RectF is filled in later by drawRangeBar, so
     * the list and the drawn bars share the same rectangle objects.
     */
    private List<BarHitArea> hitAreas = new ArrayList<>();
    /**
     * Position in hitAreas of the touched bar, not an index into the item lists; -1 means no
     * selection and no selection line.
     */
    private int selectedIndex = -1;
    private int halfDpPx;
    private float pxPerMinute;

    public StressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Runs once at construction, before any measure or draw, because onMeasure and the label
        // code read textHeight and labelWidth.
        loadDimensions();
    }

    /**
     * Places bar i at xPosition + i * spacing; because dayItems holds one entry per hour in order,
     * the slot equals the hour of day.
     */
    private void drawDayBars(Canvas canvas, float xPosition, float spacing) {
        hasData = false;
        Logs.debug(TAG, "mType = " + getResources().getString(viewType.getNameStrId()) + "  startX = " + xPosition);
        if (dayItems.size() > 0) {
            float barXPosition;
            int maxValue;
            int minValue;
            for (int i = 0; i < dayItems.size(); i++) {
                HourStat hourStat = (HourStat) dayItems.get(i);
                RectF hitRect = new RectF();
                // A hit area is registered even for empty hours, but its RectF stays empty and
                // RectF.contains never matches an empty rectangle, so empty hours cannot be
                // selected.
                hitAreas.add(new BarHitArea(i, hitRect));
                maxValue = hourStat.getMax();
                minValue = hourStat.getMin();
                int avgValue = hourStat.getAverage();
                Logs.debug(TAG, "max = " + maxValue + "   min = " + minValue);
                // Hours with no samples were stored as min 0 and max 0 by buildHourlyStats, so
                // this skips them.
                if (minValue == 0 && maxValue == 0) continue;
                hasData = true;
                barXPosition = xPosition + i * spacing;
                Logs.debug(TAG, "barXPosition = " + barXPosition
                        + "  width = " + viewWidth + " mFirstBarMarginStart = " + firstBarMarginStart);
                drawRangeBar(canvas, hitRect, barXPosition, minValue, maxValue, barWidth / 2.0f,avgValue);
            }

        }
    }

    private void drawAxisLabels(Canvas canvas) {
        setupValuePaint();
        // Without a positive extent from setup, fixed placeholder labels 60, 90 and 120 are shown.
        if (this.extent > 0) {
            drawScaleLabels(canvas, this.extent);
        } else {
            drawThreeLabels(canvas, "60", "90", "120");
        }
    }

    private void drawScaleLabels(Canvas canvas, int maxValue) {
        if (maxValue > 0) {
            // The three labels step down from the maximum by the value of one grid spacing, so
            // each label matches the value at its grid line.
            String midLabel = String.valueOf(Math.round(maxValue - gridSpacing * 2 / (float) scale));
            String midHighLabel = String.valueOf(Math.round(maxValue - gridSpacing / (float) scale));
            String maxLabel = String.valueOf(maxValue);
            drawThreeLabels(canvas, midLabel, midHighLabel, maxLabel);
        } else {
            drawThreeLabels(canvas, "60", "90", "120");
        }
    }

    private void drawThreeLabels(Canvas canvas, String topLabel, String middleLabel,
                                 String baseLabel) {
        // The x position is the view's full width; where the text actually lands depends on the
        // alignment that setupValuePaint gives to paint.
        canvas.drawText(topLabel, viewWidth, topY + textHeight * 0.5f, paint);
        canvas.drawText(middleLabel, viewWidth, middleY + textHeight * 0.5f, paint);
        canvas.drawText(baseLabel, viewWidth, chartBottom + textHeight * 0.5f, paint);
    }

    private void drawRangeBar(Canvas canvas, RectF hitRect, float xCenter,
                              int minVal, int maxVal, float halfBarWidth,int avgValue) {
        // Maps a value to y by its distance from extent, so a value equal to extent lands on
        // chartBottom. Example with chartBottom 50, extent 120 and scale 2: max 100 gives top 90,
        // and min 60 gives bottom 170.
        float top = chartBottom + (extent - maxVal) * scale;
        float left = xCenter - halfBarWidth;
        if (minVal != maxVal) {
            float bottom = chartBottom + (extent - minVal) * scale;
            // Writes into the RectF already stored in hitAreas, so touch hit-testing uses exactly
            // the drawn bar bounds.
            hitRect.set(left, top, left + barWidth, bottom);
            drawBar(canvas, hitRect, halfBarWidth, ToastUtils.getStressColor(avgValue), ToastUtils.getStressColor(avgValue));
            return;
        } else {
            // Equal min and max: draw a square of the bar width
            hitRect.set(left, top - halfBarWidth, left + barWidth, top - halfBarWidth + barWidth);
            drawBar(canvas, hitRect, halfBarWidth, ToastUtils.getStressColor(avgValue), ToastUtils.getStressColor(avgValue));
            return;
        }
    }


    /**
     * Only stores the period and rebuilds the base labels and dimensions; no redraw is requested
     * here, so callers follow with one of the data setters, which call invalidate.
     */
    public void setDisplay(ViewType newType, long epochDay) {
        this.viewType = newType;
        this.epochDay = epochDay;
        buildLabels(LocalDate.ofEpochDay(epochDay), this.viewType);
        loadDimens(this.viewType);
    }

    /**
     * Loads dimensions and initial settings.
     */
    private void loadDimensions() {
        // The view hosts the inflated tooltip layout as a child, and a ViewGroup skips onDraw
        // unless this flag is cleared.
        setWillNotDraw(false);
        Resources resources = getResources();
        setupTouchListener();
        topOffset = resources.getDimensionPixelOffset(R.dimen.chart_top_offset);
        labelTextSize = resources.getDimensionPixelSize(R.dimen.chart_label_text_size);
        gridSpacing = resources.getDimensionPixelSize(R.dimen.chart_grid_spacing);
        firstBarMarginStart = resources.getDimensionPixelSize(R.dimen.chart_first_bar_margin_start);
        labelOffset = resources.getDimensionPixelOffset(R.dimen.chart_label_offset);
        chartPadding = resources.getDimensionPixelOffset(R.dimen.chart_padding);

        defaultBarColor = resources.getColor(R.color.chart_default_color);
        gridColor = resources.getColor(R.color.chart_default_color);

        unitText = resources.getString(R.string.stress_unit);
        maxValue = resources.getInteger(R.integer.stress_max_value);
        maxValueText = String.valueOf(maxValue);

        Rect textBounds = new Rect();

        paint.setTextSize(labelTextSize);
        // Text height is measured on all ten digits so that every numeric label fits the same
        // vertical slot.
        paint.getTextBounds(digitSample, 0, digitSample.length(), textBounds);
        textHeight = textBounds.height();

        paint.setTextSize(labelTextSize);
        paint.getTextBounds(maxValueText, 0, maxValueText.length(), textBounds);
        int textWidth = textBounds.width();
        // The label column is sized to the widest expected value, the configured maximum, plus
        // extra space; bars and grid lines stop short of this column.
        labelWidth = textWidth + resources.getDimensionPixelSize(R.dimen.chart_label_extra_width);
    }

    private void setupTouchListener() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int action = event.getAction();
                final int actionCode = action & MotionEvent.ACTION_MASK;

                // Claiming the gesture on the first touch keeps a scrolling parent from taking
                // over while the finger slides across bars.
                if (actionCode == MotionEvent.ACTION_DOWN) {
                    Logs.debug(TAG, "Bar Rect size " + hitAreas.size());
                    //Disallow parent to intercept touch event
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                // Events other than down and move end here; only up and cancel clear the
                // selection, and the event is still consumed.
                if (actionCode != MotionEvent.ACTION_DOWN
                        && actionCode != MotionEvent.ACTION_MOVE) {
                    if (actionCode == MotionEvent.ACTION_UP
                            || actionCode == MotionEvent.ACTION_CANCEL) {
                        if (selectedIndex != -1) {
                            selectedIndex = -1;
                            binding.tooltipLayout.setVisibility(GONE);
                            invalidate();
                        }
                    }

                    return true;
                }

                float touchX = event.getX();
                float touchY = event.getY();
                for (int i = 0; i < hitAreas.size(); i++) {

                    if (hitAreas.get(i).containsPoint(touchX, touchY)) {
                        // The stored index points into the item list of the current period, which
                        // can differ from the hit-area position i when items outside the window
                        // were skipped.
                        bindDetail(BarHitArea.getIndex(hitAreas.get(i)));
                        Logs.debug(TAG, "onItemBarSelected : " + i);
                        //Move the tool tip only when another bar is touched
                        if (i != selectedIndex) {
                            selectBar(i);
                        }

                        return true;
                    }
                }

                // Touches between bars are consumed too, keeping the parent blocked for the rest
                // of the gesture.
                return true;
            }
        });
    }

    private void computeBarScale() {
        int availableWidth = viewWidth - labelWidth - firstBarMarginStart;
        // Spreads the plot width over the 1440 minutes of a day; for example 720 px gives 0.5 px
        // per minute.
        pxPerMinute = availableWidth / (float) 1440;
    }


    /**
     * Fills the tooltip with the range, a level text for the average, and a time label whose form
     * depends on the period.
     */
    private void bindDetail(int index) {
        binding.tooltipLayout.setVisibility(VISIBLE);
        switch (viewType) {
            case DAY:
                if (index < dayItems.size()) {
                    final HourStat stressDailyItem = (HourStat) dayItems.get(index);
                    binding.rangeText.setText(getContext().getString(R.string.stress_range_format, stressDailyItem.getMin(), stressDailyItem.getMax()));
                    binding.averageText.setText(ToastUtils.getStressLevelText(stressDailyItem.getAverage()));

                    LocalTime startTime = LocalTime.of(0, 0).plusHours(HourStat.getHour(stressDailyItem));
                    String start = startTime.format(DateUtils.TIME_FORMATTER);
                    // LocalTime wraps past midnight, so hour 23 produces the label 23:00-00:00 in
                    // the configured time format.
                    LocalTime endTime = LocalTime.of(0, 0).plusHours(HourStat.getHour(stressDailyItem) + 1);
                    String end = endTime.format(DateUtils.TIME_FORMATTER);
                    binding.timeText.setText(start + "-" + end);
                }
                break;
            case WEEK:
            case MONTH:
                if (index < weekMonthItems.size()) {
                    final StressRecord item = (StressRecord) weekMonthItems.get(index);
                    if (item == null)
                        break;
                    int min = item.getMin();
                    int max = item.getMax();
                    binding.rangeText.setText(getContext().getString(R.string.stress_range_format, min, max));
                    binding.averageText.setText(ToastUtils.getStressLevelText(item.getAverage()));
                    // Week and month records carry their own epoch day, so the label shows that
                    // record's short month name and day of month.
                    LocalDate localDate = LocalDate.ofEpochDay(item.getEpochDay());
                    binding.timeText.setText(getContext().getString(R.string.month_day_format, localDate.getMonth().getDisplayName(TextStyle.SHORT, Locale.getDefault()), localDate.getDayOfMonth()));
                }
                break;
            case YEAR:
                if (index < yearItems.size()) {
                    final StressYearData item = (StressYearData) yearItems.get(index);
                    if (item == null)
                        break;
                    int min = item.getMin();
                    int max = item.getMax();
                    binding.rangeText.setText(getContext().getString(R.string.stress_range_format, min, max));
                    binding.averageText.setText(ToastUtils.getStressLevelText(item.getAverage()));
                    LocalDate localDate = LocalDate.ofEpochDay(item.getEpochDay());
                    // Year entries are labelled by month only, taken from the entry's epoch day.
                    binding.timeText.setText(getContext().getString(R.string.month_format, localDate.getMonth().getDisplayName(TextStyle.SHORT, Locale.getDefault())));
                }
                break;
        }
    }

    /**
     * Per-hour summary built by buildHourlyStats; a 0/0 min and max marks an hour without samples.
     */
    private static class HourStat {
        private int average;
        private int hour;
        private int max;
        private int min;

        public HourStat(int hour, int data, int max, int min) {
            this.average = data;
            this.hour = hour;
            this.max = max;
            this.min = min;
        }

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }

        public int getAverage() {
            return average;
        }

        static int getHour(HourStat item) {
            return item.hour;
        }
    }

    /**
     * Links the bounds of one drawn bar to the index of its item in the current item list.
     */
    private static class BarHitArea {
        private RectF bounds;
        private int index;

        public BarHitArea(int index, RectF bounds) {
            this.index = index;
            this.bounds = bounds;
        }

        public static int getIndex(BarHitArea h) {
            return h.index;
        }

        public static RectF getBounds(BarHitArea h) {
            return h.bounds;
        }

        public boolean containsPoint(float x, float y) {
            return bounds.contains(x, y);
        }
    }

    // Groups the samples by hour of day into average, max and min values
    private void buildHourlyStats(List<DailyStressData.StressSample> samples) {
        // Makes 24 passes over the samples, one per hour, and converts each timestamp from seconds
        // to milliseconds in the device time zone.
        dayItems.clear();
        int sum;
        int count;
        int i;
        Calendar localTime = Calendar.getInstance();
        for (int j = 0; j < 24; j++) {
            sum = 0;
            i = 0;
            count = 0;
            int max = 0;
            int min = 0;
            for (DailyStressData.StressSample sample : samples) {
                localTime.setTimeInMillis(sample.timestamp * 1000L);
                int hour = localTime.get(Calendar.HOUR_OF_DAY);
                if (hour == j) {
                    // min starts at 0 and is seeded by the first matching sample. Example for hour
                    // 9 with values 40, 55 and 30: min goes 40 then 30, max ends at 55, and the
                    // average is 125 / 3 = 41 by integer division.
                    if (min == 0)
                        min = sample.value;
                    if (sample.value > max)
                        max = sample.value;
                    if (sample.value < min)
                        min = sample.value;
                    int value = sample.value;
                    sum += value;
                    i++;
                }
            }
            // Despite its name, count holds the integer average of the hour; hours with no samples
            // store 0.
            count = i > 0 ? sum / i : 0;
            Logs.debug(TAG, "hour=" + j + ",data=" + count + ", max=" + max + ",min=" + min);
            // An entry is added for every hour, even an empty one, which keeps hour and list
            // position aligned for drawDayBars and bindDetail.
            dayItems.add(new HourStat(j, count, max, min));
        }
    }

    private static final float TOOLTIP_OFFSET_RATIO = 0.5f;
    private static final int TOOLTIP_GAP_DP = 2;

    // Centers the tool tip on the bar while keeping it inside the view
    private void positionTooltip(float centerX) {
        // The tooltip width is known only after layout, so the offset is computed in a one-shot
        // layout listener that removes itself.
        this.binding.tooltipLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int toolTipWidth = binding.tooltipLayout.getMeasuredWidth();
                        int chartWidth = getMeasuredWidth();
                        // Clamps the tooltip inside the view. Example with width 100: a centre of
                        // 20 gives -30, clamped to 0; a centre of 300 in a 320 px view gives 250,
                        // whose right edge 350 is pulled back to 220.
                        float tx = centerX - toolTipWidth * TOOLTIP_OFFSET_RATIO;
                        if (tx < 0) {
                            tx = 0;
                        } else if (tx + toolTipWidth > chartWidth) {
                            tx = chartWidth - toolTipWidth;
                        }
                        binding.tooltipLayout.setTranslationX(tx);
                        binding.tooltipLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );
    }

    /**
     * Stores the hit-area position for drawSelectionLine, then moves the tooltip over the centre
     * of that bar.
     */
    private void selectBar(int index) {
        selectedIndex = index;
        RectF barRectF = BarHitArea.getBounds(hitAreas.get(index));
        float centerX = barRectF.centerX();
        positionTooltip(centerX);
    }

    private void drawGrid(Canvas canvas) {
        //Clear path and paint objects
        paint.reset();
        linePath.reset();

        //Draw axis
        drawAxisLine(canvas, 0.0F, axisY, viewWidth - labelWidth, axisY);
        drawLabels(canvas, firstBarMarginStart, barWidth, gap, axisY + labelOffset);

        //Now draw grid.
        setupValuePaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(hairlineWidth);
        paint.setPathEffect(dashEffect);
        // With chartBottom equal to the tooltip height as onMeasure sets it, this first dashed
        // line sits just below the top edge of the view.
        linePath.moveTo(0, chartBottom - binding.tooltipLayout.getMeasuredHeight() + hairlineWidth);
        linePath.lineTo(viewWidth - labelWidth, chartBottom - binding.tooltipLayout.getMeasuredHeight() + hairlineWidth);
        linePath.moveTo(0, chartBottom);
        linePath.lineTo(viewWidth - labelWidth, chartBottom);
        linePath.moveTo(0, middleY);
        linePath.lineTo(viewWidth - labelWidth, middleY);
        linePath.moveTo(0, topY);
        linePath.lineTo(viewWidth - labelWidth, topY);
        paint.setColor(gridColor);
        canvas.drawPath(linePath, paint);

    }

    private void drawSelectionLine(Canvas canvas) {
        // A selection can outlive a data change that shrinks hitAreas, so an out-of-range index
        // draws nothing.
        if (selectedIndex == -1 || selectedIndex >= hitAreas.size())
            return;
        RectF barRectF = BarHitArea.getBounds(hitAreas.get(selectedIndex));
        int tooltipGapPx = DensityUtils.dpToPx(getContext(), TOOLTIP_GAP_DP);
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(tooltipGapPx);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setColor(getContext().getColor(R.color.selection_line_color));
        Path linePath = new Path();
        linePath.moveTo(barRectF.centerX(), barRectF.top);
        // Joins the top of the selected bar to the vertical middle of the tooltip area, linking
        // the bar to its detail box.
        linePath.lineTo(barRectF.centerX(), getPaddingTop() + binding.tooltipLayout.getMeasuredHeight() * 0.5f);
        canvas.drawPath(linePath, paint);
    }

    /**
     * Each bar's slot is its day offset from startEpochDay, so missing days leave gaps instead of
     * shifting later bars left.
     */
    private void drawWeekMonthBars(Canvas canvas, float xPosition, float spacing,
                                   long startEpochDay, long endEpochDay) {
        hasData = false;
        Logs.debug(TAG, "mType = " + getResources().getString(viewType.getNameStrId()) + "  startX = " + xPosition);
        if (weekMonthItems.size() > 0) {
            float barXPosition;
            int maxValue;
            int minValue;
            for (int i = 0; i < weekMonthItems.size(); i++) {
                StressRecord record = (StressRecord) weekMonthItems.get(i);
                // Records outside the window are skipped before a hit area is made, so hit-area
                // positions and list indexes can diverge.
                if (record.getEpochDay() < startEpochDay || record.getEpochDay() > endEpochDay)
                    continue;
                RectF hitRect = new RectF();
                hitAreas.add(new BarHitArea(i, hitRect));
                maxValue = record.getMax();
                minValue = record.getMin();
                int avgValue = record.getAverage();
                Logs.debug(TAG, "max = " + maxValue + "   min = " + minValue + ",avg=" + avgValue);
                if (minValue == 0 && maxValue == 0) continue;
                hasData = true;
                barXPosition = xPosition + (record.getEpochDay() - startEpochDay) * spacing;
                Logs.debug(TAG, "barXPosition = " + barXPosition
                        + "  width = " + viewWidth + " mFirstBarMarginStart = " + firstBarMarginStart);
                drawRangeBar(canvas, hitRect, barXPosition, minValue, maxValue, barWidth / 2.0f,avgValue);
            }

        }
    }

    /**
     * The year window runs from January 1 to December 31 of epochDay's year; bars are placed by
     * each entry's month, so January is slot 0 and December slot 11.
     */
    private void drawYearBars(Canvas canvas, float xPosition, float spacing) {
        hasData = false;
        LocalDate localDate = LocalDate.ofEpochDay(epochDay);
        int year = localDate.getYear();
        long yearStart = LocalDate.of(year, 1, 1).toEpochDay();
        long yearEnd = LocalDate.of(year, 12, 31).toEpochDay();

        if (yearItems.size() > 0) {
            float barXPosition;
            int maxValue;
            int minValue;
            for (int i = 0; i < yearItems.size(); i++) {
                StressYearData yearData = (StressYearData) yearItems.get(i);
                if (yearData.getEpochDay() < yearStart || yearData.getEpochDay() > yearEnd)
                    continue;
                RectF hitRect = new RectF();
                hitAreas.add(new BarHitArea(i, hitRect));
                maxValue = yearData.getMax();
                minValue = yearData.getMin();
                int avgValue = yearData.getAverage();
                Logs.debug(TAG, "max = " + maxValue + "   min = " + minValue);
                if (minValue == 0 && maxValue == 0) continue;
                hasData = true;
                barXPosition = xPosition + (yearData.getMonth() - 1) * spacing;
                Logs.debug(TAG, "barXPosition = " + barXPosition
                        + "  width = " + viewWidth + " mFirstBarMarginStart = " + firstBarMarginStart);
                drawRangeBar(canvas, hitRect, barXPosition, minValue, maxValue, barWidth / 2.0f,avgValue);
            }

        }
    }

    private void drawBars(Canvas canvas) {
        //Always clear hit test areas since we are about to rebuild it
        hitAreas.clear();
        setupBarPaint();
        // Centre of the first bar: its left edge sits 2 px past the start margin, plus half the
        // bar width.
        float xPosition = firstBarMarginStart + 2 + barWidth / 2.0f;
        float spacing = gap;
        switch (viewType) {
            case DAY:
                drawDayBars(canvas, xPosition, spacing);
                break;
            case WEEK:
                drawWeekMonthBars(canvas, xPosition, spacing, DateUtils.getFirstDayOfWeek(LocalDate.ofEpochDay(epochDay)).toEpochDay(), DateUtils.getLastDayOfWeek(LocalDate.ofEpochDay(epochDay)).toEpochDay());
                break;
            case MONTH:
                LocalDate localDate = LocalDate.ofEpochDay(epochDay);
                int year = localDate.getYear();
                int month = localDate.getMonthValue();
                // Uses the true month length, so February of a leap year gives the window of the
                // 1st to the 29th.
                int days = localDate.getMonth().length(localDate.isLeapYear());
                long monthStart = LocalDate.of(year, month, 1).toEpochDay();
                long monthEnd = LocalDate.of(year, month, days).toEpochDay();
                drawWeekMonthBars(canvas, xPosition, spacing, monthStart, monthEnd);
                break;
            case YEAR:
                drawYearBars(canvas, xPosition, spacing);
                break;
        }
    }

    @Override
    protected void initColors(Resources resources) {
        super.initColors(resources);
        colorHigh = resources.getColor(R.color.stress_high_color);
        colorMid = resources.getColor(R.color.stress_mid_color);
        lowColor = resources.getColor(R.color.stress_low_color);
    }

    @Override
    protected void initDimens(Resources resources) {
        super.initDimens(resources);
        halfDpPx = ToastUtils.dpToPx(0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawAxisLabels(canvas);
        Logs.debug(TAG, "onDraw isDataValid = " + hasData + " mType = " + viewType);

        // The draw helpers recompute hasData from the items inside the window, so a period without
        // values stops drawing bars after one pass.
        if (hasData) {
            drawBars(canvas);
            drawSelectionLine(canvas);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates and attaches the tooltip layout; onMeasure, drawGrid and the touch listener all
        // read binding, so the view relies on being inflated from XML.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.stress_view, this, true);
        binding.setTooltipColor(getContext().getColor(R.color.tooltip_background_color));
        binding.averageText.setTextColor(getContext().getColor(R.color.stress_mid_color));
        binding.rangeText.setTextColor(getContext().getColor(R.color.stress_mid_color));
    }

    @Override
    protected void onMeasure(int widthSize, int heightSize) {
        super.onMeasure(widthSize, heightSize);
        int toolTipHeight = binding.tooltipLayout.getMeasuredHeight();
        // Height for three grid spacings, the tooltip above them, and the axis label row below,
        // plus padding.
        int desiredHeight = gridSpacing * 3 + toolTipHeight + textHeight + labelOffset
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(widthSize, resolveSizeAndState(desiredHeight, heightSize, 0));
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // The x-axis sits above the label row, leaving room for labelOffset and the text height.
        axisY = (viewHeight - textHeight - labelOffset - getPaddingBottom());
        // Grid lines start below the tooltip: chartBottom, then middleY and topY each one
        // gridSpacing further down the screen.
        chartBottom = toolTipHeight;
        middleY = chartBottom + gridSpacing;
        topY = middleY + gridSpacing;
        // Bar widths and the per-minute scale are recomputed on every measure, so a width change
        // re-spaces the bars.
        computeBarWidth(viewWidth - labelWidth - firstBarMarginStart);
        computeBarScale();
    }

    public void setDayData(DailyStressData stressItem) {
        // Invalid input clears dayItems, the hit areas and hasData, so no bars are drawn.
        boolean isDataValid = stressItem != null && stressItem.samples != null && stressItem.samples.size() != 0;
        hasData = isDataValid;
        if (isDataValid) {
            buildHourlyStats(stressItem.samples);
            updateLayout(gridSpacing * 3, stressItem.getRangeMax(), stressItem.getRangeMin(), 0.2f, 3);
        } else {
            dayItems.clear();
            hitAreas.clear();
        }
        invalidate();

    }

    public void setMonthWeekData(List<StressRecord> stressValList) {
        // A null or empty list leaves the items cleared and skips updateLayout; hasData keeps its
        // earlier value.
        weekMonthItems.clear();
        if (stressValList != null && stressValList.size() > 0)
            weekMonthItems.addAll(stressValList);
        if (weekMonthItems.size() > 0) {
            hasData = true;
            StressRecord record = (StressRecord) weekMonthItems.get(0);
            // The scale range is taken from the first record only, so all records in the list are
            // drawn against that range.
            updateLayout(gridSpacing * 3, record.getRangeMax(), record.getRangeMin(), 0.2f, 3);
        }
        invalidate();

    }

    public void setYearlyData(List<StressYearData> stressYearData) {
        yearItems.clear();
        if (stressYearData != null)
            yearItems.addAll(stressYearData);
        if (yearItems.size() > 0) {
            hasData = true;
            StressYearData itemData = (StressYearData) yearItems.get(0);
            // As with week and month data, the first entry's range sets the scale for the whole
            // year.
            updateLayout(gridSpacing * 3, itemData.getRangeMax(), itemData.getRangeMin(), 0.2f, 3);
        }
        invalidate();
    }

}
