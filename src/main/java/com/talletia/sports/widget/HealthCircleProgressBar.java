/*
 * Draws three nested upper half-rings for steps, time and calories. Each ring gets a faint full
 * track, a solid progress arc, a faint shadow arc shifted downward, and an icon centered on the
 * arc's end point. All three progress values share one max and are clamped by their setters, which
 * redraw only on change. onDraw first recomputes the center, then each ring recomputes its own
 * radius from the current width before drawing. The attribute radii therefore matter only for
 * measuring before the first draw. The step ring is drawn first as the outermost, then time, then
 * calories.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talletia.sports.R;

public class HealthCircleProgressBar extends View {
    private Paint stepProgressPaint;
    private Paint stepTrackPaint;
    private Paint stepShadowPaint;
    private Paint calProgressPaint;
    private Paint calTrackPaint;
    private Paint calShadowPaint;
    private Paint timeProgressPaint;
    private Paint timeTrackPaint;
    private Paint timeShadowPaint;
    private Bitmap stepIcon;
    private Bitmap calIcon;
    private Bitmap timeIcon;
    private Paint bitmapPaint;

    private int stepProgress = 0;
    private int calProgress = 0;
    private int timeProgress = 0;
    /**
     * Shared denominator for all three sweeps; a max of 0 would make the integer sweep division
     * throw.
     */
    private int max = 100;
    /**
     * Initial radii come from the radius attribute; every draw overwrites them from the view
     * width.
     */
    private float stepRadius;
    private float calRadius;
    private float timeRadius;
    /**
     * Copied into every paint by initPaints during construction, so the paints keep the value read
     * from the attributes.
     */
    private int strokeWidth;

    /**
     * Both center coordinates are refreshed at the start of each draw, so they track size and
     * padding changes.
     */
    private float centerY;
    private float centerX;

    public HealthCircleProgressBar(Context context, AttributeSet attrs) {
        // Passes the theme attribute healthCircleProgressBarStyle as the default style for the
        // attribute lookup below.
        this(context, attrs, R.attr.healthCircleProgressBarStyle);
    }

    public HealthCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HealthCircleProgressBar, defStyleAttr, 0);
        // An attribute-supplied max replaces 100; the setters clamp against it.
        max = a.getInt(R.styleable.HealthCircleProgressBar_max, 100);

        // 分别获取三环半径，可以通过自定义属性设置
        stepRadius = a.getDimensionPixelSize(R.styleable.HealthCircleProgressBar_radius,
                getResources().getDimensionPixelSize(R.dimen.health_circle_radius));
        // All three radii read the same radius attribute with the same dimension default, so they
        // are equal until the first draw replaces them.
        calRadius = a.getDimensionPixelSize(R.styleable.HealthCircleProgressBar_radius,
                getResources().getDimensionPixelSize(R.dimen.health_circle_radius));
        timeRadius = a.getDimensionPixelSize(R.styleable.HealthCircleProgressBar_radius,
                getResources().getDimensionPixelSize(R.dimen.health_circle_radius));

        // Pixel stroke width, used by all paints and by measureSize to fit the outer ring's
        // stroke.
        strokeWidth = a.getDimensionPixelSize(R.styleable.HealthCircleProgressBar_strokeWidth,
                getResources().getDimensionPixelSize(R.dimen.health_circle_stroke_width));

        // The TypedArray is returned to the pool once every value has been read; nothing touches
        // it afterwards.
        a.recycle();

        // Paints are built after strokeWidth is read because they copy it.
        initPaints();
    }

    // 计算卡路里环半径，比步数环小一点
    private void updateCalRadius() {
        // Example: width 600, no padding, stroke 20 gives (600-200)/2 - 10 = 190 px, 100 px inside
        // the step ring's 290 px.
        calRadius = (getWidth() - 200  - getPaddingLeft() - getPaddingRight()) / 2f - strokeWidth / 2f;
    }

    private void updateCenter() {
        // Half the padded width, offset by the left padding, so unequal padding shifts the center.
        centerX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f + getPaddingLeft();
        centerY = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f + getPaddingTop();
    }

    // 计算步数环半径
    private void updateStepRadius() {
        // Half the padded width minus half the stroke keeps the outer edge of the stroke inside
        // the view; width 600, stroke 20 gives 290 px.
        stepRadius = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f - strokeWidth / 2f;
    }

    // 计算时间环半径，比步数环小一点，比卡路里环大一点
    private void updateTimeRadius() {
        // Example: width 600, stroke 20 gives (600-100)/2 - 10 = 240 px, 50 px inside the step
        // ring.
        timeRadius = (getWidth() - 100 - getPaddingLeft() - getPaddingRight()) / 2f - strokeWidth / 2f;
    }

    // 绘制时间环（蓝色）
    private void drawTimeRing(Canvas canvas) {
        updateTimeRadius();
        int left = (int) (centerX - timeRadius);
        int top = (int) (centerY - timeRadius);
        int right = (int) (centerX + timeRadius);
        int bottom = (int) (centerY + timeRadius);

        // Integer math: progress 50 of max 100 gives 90°, and truncation makes progress 1 of max
        // 300 give 0°.
        int sweepAngle = 180 * getTimeProgress() / getMax();
        RectF rect = new RectF(left, top, right, bottom);
        // 底环
        canvas.drawArc(rect, 180f, 180f, false, timeTrackPaint);
        // 进度环
        canvas.drawArc(rect, 180f, sweepAngle, false, timeProgressPaint);

        // The same oval shifted 20 px down, swept -180° from the left point, traces its lower
        // half; negative sweeps run counterclockwise and 90° is the bottom on Android.
        RectF shadowRect = new RectF(left, top + 20, right, bottom + 20);
        canvas.drawArc(shadowRect, 180f, -180f, false, timeShadowPaint);

        // 计算进度环末端坐标
        float width = right - left;
        float height = bottom - top;
        // The end point sits at angle 180+sweep on the oval: sweep 0 is the left end, 90 the top
        // (sin 270° = -1, and y grows downward), 180 the right end.
        float pointX = width * 0.5f + left + (float) Math.cos(Math.toRadians(180 + sweepAngle)) * width * 0.5f;
        float pointY = height * 0.5f + top + (float) Math.sin(Math.toRadians(180 + sweepAngle)) * height * 0.5f;

        // 绘制末端图标
        int markX = timeIcon.getWidth() / 2;
        int markY = timeIcon.getHeight() / 2;
        canvas.drawBitmap(timeIcon, pointX - markX, pointY - markY, bitmapPaint);
    }

    // 绘制卡路里环（红色）
    private void drawCalRing(Canvas canvas) {
        updateCalRadius();
        int left = (int) (centerX - calRadius);
        int top = (int) (centerY - calRadius);
        int right = (int) (centerX + calRadius);
        int bottom = (int) (centerY + calRadius);

        // Same sweep rule as the other rings: calProgress 25 of max 100 gives 45°.
        int sweepAngle = 180 * getCalProgress() / getMax();
        RectF rect = new RectF(left, top, right, bottom);
        // 底环
        canvas.drawArc(rect, 180f, 180f, false, calTrackPaint);
        // 进度环
        canvas.drawArc(rect, 180f, sweepAngle, false, calProgressPaint);

        // The shadow uses the same 20 px downward shift and lower-half sweep as the other rings.
        RectF shadowRect = new RectF(left, top + 20, right, bottom + 20);
        canvas.drawArc(shadowRect, 180f, -180f, false, calShadowPaint);

        // 计算进度环末端坐标
        float width = right - left;
        float height = bottom - top;
        float pointX = width * 0.5f + left + (float) Math.cos(Math.toRadians(180 + sweepAngle)) * width * 0.5f;
        float pointY = height * 0.5f + top + (float) Math.sin(Math.toRadians(180 + sweepAngle)) * height * 0.5f;

        // 绘制末端图标
        int markX = calIcon.getWidth() / 2;
        int markY = calIcon.getHeight() / 2;
        canvas.drawBitmap(calIcon, pointX - markX, pointY - markY, bitmapPaint);
    }

    // 绘制步数环（橙色）
    private void drawStepRing(Canvas canvas) {
        updateStepRadius();
        int left = (int) (centerX - stepRadius);
        int top = (int) (centerY - stepRadius);
        int right = (int) (centerX + stepRadius);
        int bottom = (int) (centerY + stepRadius);

        // The step ring uses the same 180° scale, so equal progress values end at the same angle
        // on every ring.
        int sweepAngle = 180 * getStepProgress() / getMax();
        RectF rect = new RectF(left, top, right, bottom);
        // 底环
        canvas.drawArc(rect, 180f, 180f, false, stepTrackPaint);
        // 进度环
        canvas.drawArc(rect, 180f, sweepAngle, false, stepProgressPaint);

        RectF shadowRect = new RectF(left, top + 20, right, bottom + 20);
        canvas.drawArc(shadowRect, 180f, -180f, false, stepShadowPaint);

        // 计算进度环末端坐标
        float width = right - left;
        float height = bottom - top;
        float pointX = width * 0.5f + left + (float) Math.cos(Math.toRadians(180 + sweepAngle)) * width * 0.5f;
        float pointY = height * 0.5f + top + (float) Math.sin(Math.toRadians(180 + sweepAngle)) * height * 0.5f;

        // 绘制末端图标
        int markX = stepIcon.getWidth() / 2;
        int markY = stepIcon.getHeight() / 2;
        canvas.drawBitmap(stepIcon, pointX - markX, pointY - markY, bitmapPaint);
    }

    private void initPaints() {
        // 步数底环画笔
        stepTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        stepTrackPaint.setStrokeWidth(strokeWidth);
        stepTrackPaint.setColor(Color.parseColor("#FF8A27"));
        stepTrackPaint.setStyle(Paint.Style.STROKE);
        stepTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        // setAlpha after setColor replaces the alpha of the parsed color, leaving the track about
        // a quarter opaque (60 of 255).
        stepTrackPaint.setAlpha(60);

        // 步数进度环画笔
        stepProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        stepProgressPaint.setStrokeWidth(strokeWidth);
        stepProgressPaint.setStyle(Paint.Style.STROKE);
        stepProgressPaint.setColor(Color.parseColor("#FF8A27"));
        stepProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        // 步数阴影画笔
        stepShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        stepShadowPaint.setColor(Color.parseColor("#FF8A27"));
        stepShadowPaint.setStrokeWidth(strokeWidth);
        stepShadowPaint.setStyle(Paint.Style.STROKE);
        // Shadow paints get alpha 20 and no round cap, so their arc ends are square.
        stepShadowPaint.setAlpha(20);

        // 卡路里底环画笔
        calTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        calTrackPaint.setStrokeWidth(strokeWidth);
        calTrackPaint.setColor(Color.parseColor("#F33B3B"));
        calTrackPaint.setStyle(Paint.Style.STROKE);
        calTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        calTrackPaint.setAlpha(60);

        // 卡路里进度环画笔
        calProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        calProgressPaint.setStrokeWidth(strokeWidth);
        calProgressPaint.setStyle(Paint.Style.STROKE);
        calProgressPaint.setColor(Color.parseColor("#F33B3B"));
        calProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        // 卡路里阴影画笔
        calShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        calShadowPaint.setColor(Color.parseColor("#F33B3B"));
        calShadowPaint.setStrokeWidth(strokeWidth);
        calShadowPaint.setStyle(Paint.Style.STROKE);
        calShadowPaint.setAlpha(20);

        // 时间底环画笔（蓝色）
        timeTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeTrackPaint.setStrokeWidth(strokeWidth);
        timeTrackPaint.setColor(Color.parseColor("#0F87F7"));
        timeTrackPaint.setStyle(Paint.Style.STROKE);
        timeTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        timeTrackPaint.setAlpha(60);

        // 时间进度环画笔（蓝色）
        timeProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeProgressPaint.setStrokeWidth(strokeWidth);
        timeProgressPaint.setStyle(Paint.Style.STROKE);
        timeProgressPaint.setColor(Color.parseColor("#0F87F7"));
        timeProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        // 时间阴影画笔（蓝色）
        timeShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeShadowPaint.setColor(Color.parseColor("#0F87F7"));
        timeShadowPaint.setStrokeWidth(strokeWidth);
        timeShadowPaint.setStyle(Paint.Style.STROKE);
        timeShadowPaint.setAlpha(20);

        // 位图画笔
        bitmapPaint = new Paint();

        // 步数环末端图标
        stepIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_step_ring_end);
        // 时间环末端图标
        timeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_time_ring_end);
        calIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cal_ring_end);
    }

    /**
     * One rule serves both axes, so a view without exact sizes is square: stepRadius 290 and
     * stroke 20 give 600 px.
     */
    private int measureSize(int measureSpec, boolean isWidth) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // 非精确模式时按步数环直径加线宽计算
        return mode != MeasureSpec.EXACTLY ? (int) stepRadius * 2 + strokeWidth : size;
    }

    public int getCalProgress() {
        return calProgress;
    }

    public int getMax() {
        return max;
    }

    public int getStepProgress() {
        return stepProgress;
    }

    public int getTimeProgress() {
        return timeProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The center has to be computed before the rings, since each ring reads it; later rings
        // paint over earlier ones where they overlap.
        updateCenter();
        drawStepRing(canvas);
        drawTimeRing(canvas);
        drawCalRing(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are measured independently through measureSize.
        setMeasuredDimension(measureSize(widthMeasureSpec, true), measureSize(heightMeasureSpec, false));
    }

    /**
     * Clamps into 0..max, so -5 becomes 0 and 150 becomes 100 with max 100; redraws only when the
     * clamped value differs.
     */
    public void setCalProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else {
            int maxValue = this.max;
            if (progress > maxValue) {
                progress = maxValue;
            }
        }
        if (progress != this.calProgress) {
            this.calProgress = progress;
            invalidate();
        }
    }

    /**
     * Set max before the progress values, because the setters clamp against the max at call time,
     * and this setter neither re-clamps nor redraws.
     */
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Same clamping and change-only redraw as setCalProgress, for the outer ring.
     */
    public void setStepProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else {
            int maxValue = this.max;
            if (progress > maxValue) {
                progress = maxValue;
            }
        }
        if (progress != this.stepProgress) {
            this.stepProgress = progress;
            invalidate();
        }
    }

    /**
     * Same clamping and change-only redraw as setCalProgress, for the middle ring.
     */
    public void setTimeProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else {
            int maxValue = this.max;
            if (progress > maxValue) {
                progress = maxValue;
            }
        }
        if (progress != this.timeProgress) {
            this.timeProgress = progress;
            invalidate();
        }
    }
}
