/*
 * Provides shared layout and drawing helpers for bar histograms over a day, week, month or year. A
 * subclass picks a ViewType and calls loadDimens and buildLabels to set bar spacing, maximum bar
 * width and the slot count. It then calls computeBarWidth for a given width, and updateLayout to
 * turn a value range into a step-aligned axis top and a pixel scale. All drawing shares one Paint
 * that each helper resets or reconfigures, so setupBarPaint must run before drawBar. Labels are
 * placed under bar slots by index through LabelItem.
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
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talletia.mifavor.widget.DensityUtils;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.health.ViewType;

import com.talletia.sports.utils.DateUtils;
import com.talletia.sports.utils.ToastUtils;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class BaseHistogramView extends FrameLayout {

    /**
     * Stroke width for axis lines and label guides: a quarter dp, converted to pixels once when
     * the class loads.
     */
    public static int hairlineWidth;

    static {
        hairlineWidth = ToastUtils.dpToPx(0.25f);
    }

    /**
     * Debug switch: when true, drawLabels also strokes a vertical hairline from the top of the
     * view to each label's center.
     */
    private static boolean drawGuides = false;

    protected PathEffect dashEffect;
    /**
     * Single paint shared by all helpers; drawBar depends on setupBarPaint having set its stroke
     * width and cap first.
     */
    protected Paint paint = new Paint();

    /**
     * Labels with the bar index each is centered under, rebuilt by buildLabels.
     */
    private List<LabelItem> items = new ArrayList<>();
    private Path path = new Path();

    private int textColor;
    private int lineColor;
    private int textSize;

    /**
     * Top of the value axis after rounding up to whole steps, set by computeLayout.
     */
    protected int extent;
    /**
     * Number of step intervals between the clamped lower end and extent, not the number of bars.
     */
    protected int barCount;
    /**
     * Number of bar slots for the current ViewType, set by buildLabels: 24, 7, the days in the
     * month, or 12.
     */
    protected int itemCount;

    protected float barSpacing;
    protected float barWidth;
    protected float maxBarWidth;
    /**
     * Distance between the left edges of neighbouring bars, set by computeBarWidth.
     */
    protected float gap;
    /**
     * Pixels per value unit, set by computeScale.
     */
    protected float scale;


    public BaseHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Called from the constructor, so an override of initColors or initDimens runs before the
        // subclass's own field initializers.
        initDefaults(context);
    }


    /**
     * computeLayout must run first because computeScale reads the barCount it writes.
     */
    protected void updateLayout(int height, int max, int min, float margin, int step) {
        computeLayout(max, min, margin, step);
        computeScale(barCount, height, step);
    }

    /**
     * Pads both inputs by margin times their average, clamps the lower end at zero, and rounds the
     * span up to whole steps. Example: max=100, min=40, margin=0.2, step=10 gives padding 14,
     * start 26, barCount ceil(88/10)=9, extent 26+90=116.
     */
    private void computeLayout(int max, int min, float margin, int step) {
        int padding = (int) ((max + min) / 2f * margin);
        this.extent = max + padding;

        min = min - padding;
        if (min < 0) {
            min = 0;
        }

        this.barCount = (int) Math.ceil((float) (this.extent - min) / step);
        this.extent = min + this.barCount * step;
    }

    /**
     * Maps the whole stepped span onto height: a height of 180 with 9 steps of 10 gives 2 px per
     * unit. When barCount is zero, the previous scale is kept instead of dividing by zero.
     */
    private void computeScale(int count, int height, int step) {
        if (barCount != 0) {
            scale = height / (float) (count * step);
        }
    }

    /**
     * 绘制柱形
     */
    protected void drawBar(Canvas canvas, RectF rect, float radius, int topColor, int baseColor) {
        // A bar exactly one radius tall is drawn as a single round point. Taller bars are a line
        // inset by radius at both ends, so that with a round cap of half the bar width the caps
        // stay inside the rect.
        if (Float.compare(rect.height(), radius) == 0) {
            paint.setColor(topColor);
            canvas.drawPoint(rect.left + radius, rect.top + radius, paint);
        } else {
            float x = rect.left;
            // The gradient runs vertically from topColor at the rect's top to baseColor at its
            // bottom; stroke width and round cap come from setupBarPaint.
            Shader shader = new LinearGradient(x, rect.top, x, rect.bottom, topColor, baseColor, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawLine(
                    rect.left + radius,
                    rect.top + radius,
                    rect.left + radius,
                    rect.bottom - radius,
                    paint);
        }
    }

    /**
     * 绘制标签
     */
    protected void drawLabels(Canvas canvas, float paddingLeft, float width, float gap, int top) {
        // Each label center is position * gap + paddingLeft + width / 2, so with width as the bar
        // width the text centers under its bar. Path and paint are reset so guides and styling
        // from earlier calls do not carry over.
        path.reset();
        paint.reset();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        float center = width / 2f;
        float centerX = paddingLeft;
        for (int i = 0; i < items.size(); ++i) {
            LabelItem item = items.get(i);
            if (item != null) {
                centerX = item.getPosition() * gap + paddingLeft + center;
                // Only the first label is checked for spilling past the left edge. If half its
                // text width exceeds its center x, it moves so its left edge sits at 0, while a
                // guide still marks the unshifted center.
                if (i == 0) {
                    float halfLabelWidth = paint.measureText(items.get(i).getLabel()) / 2.0f;
                    if (halfLabelWidth > paddingLeft + center) {
                        if (BaseHistogramView.drawGuides) {
                            this.path.moveTo(centerX, 0.0f);
                            this.path.lineTo(centerX, top);
                        }
                        centerX = halfLabelWidth;
                    }
                }
            }

            // Subtracting the negative ascent puts the text's top, not its baseline, at top.
            canvas.drawText(items.get(i).getLabel(), centerX, top - paint.getFontMetrics().ascent, paint);

            if (BaseHistogramView.drawGuides) {
                this.path.moveTo(centerX, 0.0f);
                this.path.lineTo(centerX, top);
            }
        }

        if (BaseHistogramView.drawGuides) {
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((float) hairlineWidth);
            canvas.drawPath(this.path, paint);
        }
    }

    /**
     * 画轴
     */
    protected void drawAxisLine(Canvas canvas, float startX, float startY, float endX, float endY) {
        paint.reset();
        paint.setStrokeWidth((float) hairlineWidth);
        paint.setColor(lineColor);
        paint.setXfermode(null);
        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    /**
     * 初始化默认设置
     */
    protected void initDefaults(Context context) {
        Resources res = context.getResources();

        initColors(res);
        initDimens(res);
    }

    protected void initColors(Resources res) {
        textColor = res.getColor(R.color.histogram_label_text);
        lineColor = res.getColor(R.color.histogram_axis_line);
    }

    protected void initDimens(Resources res) {
        textSize = res.getDimensionPixelSize(R.dimen.histogram_label_text_size);
        int gap = DensityUtils.dpToPx(getContext(), 1);
        // Dash pattern of 1 dp drawn, then 1 dp skipped.
        dashEffect = new DashPathEffect(new float[]{gap, gap}, 0);
    }


    /**
     * 计算柱形宽度
     */
    protected void computeBarWidth(float width) {
        // Bars share the width left after spacing, capped at maxBarWidth; gap then spreads the
        // slack so the first bar starts at 0 and the last ends at width. Example: width 230,
        // spacing 10 and 7 items give (230-60)/7 ≈ 24.3. With maxBarWidth 20, the width becomes 20
        // and gap (230-20)/6 = 35. loadDimens and buildLabels must have run first.
        barWidth = (width - barSpacing * (itemCount - 1)) / itemCount;
        if (barWidth > maxBarWidth) {
            barWidth = maxBarWidth;
        }
        this.gap = (width - barWidth) / (itemCount - 1);
    }

    protected void setupValuePaint() {
        paint.reset();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.RIGHT);
    }

    protected void setupBarPaint() {
        paint.reset();
        // drawBar draws each bar as a line with this stroke width and cap.
        paint.setStrokeWidth(barWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * 设置标签
     */
    protected void buildLabels(LocalDate date, ViewType viewType) {
        Resources resources = getResources();
        // Old labels are cleared so that switching views does not mix label sets.
        items.clear();
        switch (viewType) {
            case DAY: {
                itemCount = 24;
                // Labels fall every 6 hours. A position that would land at 24 is pulled back to
                // 23, the last slot, so a fifth label from the array stays on the chart.
                final int span = itemCount / 4;
                List<String> labels = ToastUtils.getStringList(resources, R.array.histogram_day_labels);
                for (int i = 0; i < labels.size(); i++) {
                    int position = i * span;
                    if (position == itemCount) {
                        position--;
                    }
                    items.add(new LabelItem(position, labels.get(i)));
                }
                break;
            }

            case WEEK:
                itemCount = 7;
                // Days are labelled by day of month, starting from the Monday of date's week.
                LocalDate monday = DateUtils.getWeekStart(date, 0, DayOfWeek.MONDAY);
                for (int i = 0; i < itemCount; i++) {
                    items.add(new LabelItem(i, String.valueOf(monday.plusDays(i).getDayOfMonth())));
                }
                break;

            case MONTH: {
                itemCount = date.lengthOfMonth();
                // Three evenly spaced labels plus the last day. A 31-day month gives positions 0,
                // 10 and 20, labelled 1, 11 and 21, plus 30 labelled 31; a 28-day month gives 1,
                // 10, 19 and 28.
                final int span = itemCount / 3;
                for (int i = 0; i < 3; i++) {
                    int position = i * span;
                    items.add(new LabelItem(position, String.valueOf(position + 1)));
                }
                items.add(new LabelItem(itemCount - 1, String.valueOf(itemCount)));
                break;
            }
            case YEAR: {
                itemCount = 12;
                List<String> labels = ToastUtils.getStringList(resources, R.array.histogram_year_labels);
                for (int i = 0; i < labels.size(); i++) {
                    items.add(new LabelItem(i, labels.get(i)));
                }
                break;
            }
        }
    }

    /**
     * 加载细节尺寸
     */
    protected void loadDimens(ViewType viewType) {
        // Dimensions are read from the application context's resources, in pixels, and feed
        // computeBarWidth.
        Context context = SportsApplication.appContext;
        switch (viewType) {
            case DAY:
                maxBarWidth = context.getResources().getDimension(R.dimen.histogram_day_bar_max_width);
                barSpacing = context.getResources().getDimension(R.dimen.histogram_day_bar_spacing);
                break;
            case WEEK:
                maxBarWidth = context.getResources().getDimension(R.dimen.histogram_week_bar_max_width);
                barSpacing = context.getResources().getDimension(R.dimen.histogram_week_bar_spacing);
                break;
            case MONTH:
                maxBarWidth = context.getResources().getDimension(R.dimen.histogram_month_bar_max_width);
                barSpacing = context.getResources().getDimension(R.dimen.histogram_month_bar_spacing);
                break;
            case YEAR:
                maxBarWidth = context.getResources().getDimension(R.dimen.histogram_year_bar_max_width);
                barSpacing = context.getResources().getDimension(R.dimen.histogram_year_bar_spacing);
                break;
        }
    }

    /**
     * Bar index that a label is centered under, together with its text.
     */
    private static class LabelItem {
        private int position;
        private String label;

        public LabelItem(int position, String label) {
            this.position = position;
            this.label = label;
        }

        public int getPosition() {
            return position;
        }

        public String getLabel() {
            return label;
        }
    }
}
