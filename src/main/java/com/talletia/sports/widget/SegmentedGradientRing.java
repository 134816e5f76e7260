/*
 * Draws a ring of gradient-filled arcs, one per segment, whose lengths are proportions of a shared
 * total, over a plain ring, or a centred message when there is no segment data. setSegments stores
 * the data, onMeasure sizes the view to the radius, and onDraw paints the segments first and then
 * the plain ring with DST_OVER so it lands underneath them. The round stroke caps are allowed for
 * by shifting every arc and widening every gradient by one cap's share of the circle. All drawing
 * reuses one ring Paint, which each draw step resets and reconfigures.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.talletia.sports.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A view to draw a continuous ring which consists of gradient segments.
 */
public class SegmentedGradientRing extends View {
    /**
     * Width and height in pixels, set to twice the radius in onMeasure and used as the drawing
     * square for every arc and gradient centre.
     */
    private int size;

    /**
     * Value that a full circle stands for; segment values and the start offset are in these units.
     */
    private int total;

    private List segments = new ArrayList<>();

    private int radius;

    private String text = "";

    private int textColor;

    private int textSize;

    private int ringColor;

    private int strokeWidth;

    private Paint ringPaint;

    private Paint textPaint;

    public SegmentedGradientRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedGradientRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Drawing goes into a software layer, so the DST_OVER and SRC_OVER transfer modes combine
        // with pixels this view has already drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        readAttributes(attrs, context);
        initPaints();
        text = context.getString(R.string.segmented_ring_empty_text);
        textColor = context.getColor(R.color.segmented_ring_text_color);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.segmented_ring_text_size);
    }

    /**
     * Draws one segment as an arc starting start units into the ring. For total 100, start 2 and
     * value 30: startPercent 0.02, endPercent 0.32, startAngle 7.2 and sweep 108 degrees. The
     * gradient stops are widened by percentSpace on both sides so the round caps take the
     * segment's end colours.
     */
    private void drawSegment(Canvas canvas, Segment s, int start, float percentSpace) {
        float startPercent = start / (float) total;
        float endPercent = (start + s.value) / (float) total;
        float startAngle = startPercent * 360;
        float sweepAngle = s.value * 360f / total;
        float endPercentWithSpace = endPercent + percentSpace;
        Shader shader = new SweepGradient(size / 2, size / 2, new int[]{
                s.startColor, s.endColor},
                new float[]{startPercent - percentSpace, endPercentWithSpace});

        Path backgroundPath = null;

        // Once the widened gradient end passes a full turn, the shader is rotated by the overflow
        // and a band-shaped path (outer arc, inner arc, closed) is built so the arc can be drawn a
        // second time clipped to that band.
        if (endPercentWithSpace > 1) {
            Matrix matrix = new Matrix();
            matrix.preRotate((endPercentWithSpace - 1) * 360, size / 2, size / 2);
            shader.setLocalMatrix(matrix);
            backgroundPath = new Path();
            RectF r = new RectF(0, 0, size, size);
            backgroundPath.addArc(r, startAngle + percentSpace * 360, sweepAngle);
            r.inset(strokeWidth, strokeWidth);
            backgroundPath.arcTo(r, startAngle + sweepAngle + percentSpace * 360, -sweepAngle);
            backgroundPath.close();
        }

        ringPaint.setShader(shader);
        canvas.drawArc(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth
                / 2, startAngle, sweepAngle, false, ringPaint);
        if (backgroundPath != null) {
            ringPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas.save();
            canvas.clipPath(backgroundPath);
            canvas.drawArc(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size -
                            strokeWidth / 2, startAngle,
                    sweepAngle,
                    false, ringPaint);
            canvas.restore();
        }
    }

    /**
     * Wraps the text at three quarters of the given width and moves it down by half the spare
     * height, so the block sits vertically centred.
     */
    private void drawText(Canvas canvas, String text, float height, float width, Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);

        StaticLayout staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(),
                        new TextPaint(paint), (int) (width * 0.75f))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(true)
                .build();
        canvas.save();
        canvas.translate(width / 2f, (height - staticLayout.getHeight()) / 2f);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    private void drawBackgroundCircle(Canvas canvas) {
        ringPaint.reset();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
        // This runs after the segments, so DST_OVER puts the plain ring behind them and leaves the
        // arcs and caps on top.
        ringPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        // The circle is inset by half a stroke so the stroke's outer edge meets the view bounds.
        canvas.drawCircle(size / 2, size / 2, radius - strokeWidth / 2, ringPaint);
    }

    private void drawContent(Canvas canvas) {
        // setSegments leaves the list empty unless some segment has a positive value, so this
        // branch also covers all-zero data.
        if (segments == null || segments.size() <= 0) {
            drawText(canvas, text, getMeasuredHeight(), getMeasuredWidth(), textPaint);
            return;
        }

        ringPaint.reset();
        ringPaint.setDither(true);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        // Half a stroke width as a fraction of the stroke's centre circle, which is the length one
        // round cap adds. For radius 100 and stroke 20: 20 / (2π × 180) ≈ 0.0177, about 6.4
        // degrees.
        float percentSpace = (float) (strokeWidth / (Math.PI * 2 * (radius * 2 - strokeWidth)));

        canvas.save();
        // Turns angle zero to twelve o'clock and then on by one cap, so the first cap starts at
        // the top.
        canvas.rotate(-90 + 360 * percentSpace, size / 2, size / 2);

        // Rounded start offset in total units; for total 100 and percentSpace 0.0177 it is (int)
        // 2.27 = 2.
        int start = (int) (total * percentSpace + 0.5);
        for (Segment s : (List<Segment>) segments) {
            // Null and non-positive entries are skipped without moving start, and total > 0 keeps
            // drawSegment from dividing by zero.
            if (s != null && s.value > 0 && total > 0) {
                drawSegment(canvas, s, start, percentSpace);
                start += s.value;
            }
        }
        canvas.restore();
    }

    private void readAttributes(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SegmentedGradientRing, 0, 0);

        // A value of -1 stays when the attribute is absent.
        radius = typedArray.getDimensionPixelSize(R.styleable.SegmentedGradientRing_radius, -1);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.SegmentedGradientRing_strokeWidth, -1);
        ringColor = typedArray.getColor(R.styleable.SegmentedGradientRing_ringColor, -1);

        typedArray.recycle();
    }

    private void initPaints() {
        ringPaint = new Paint();
        textPaint = new Paint();
    }

    /**
     * Update ring data.
     *
     * @param total    max value.
     * @param segments ring segments data. Each one of the segments indicates a different gradient.
     */
    public void setSegments(int total, List segments) {
        this.total = total;
        // The previous data is dropped on every call; the new list is added as a whole, and
        // drawContent skips its null and non-positive entries.
        this.segments.clear();
        for (Segment s : (List<Segment>) segments) {
            if (s != null && s.value > 0) {
                this.segments.addAll(segments);
                break;
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
        drawBackgroundCircle(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored, so the view is always a square of twice the radius.
        size = radius * 2;
        setMeasuredDimension(size, size);
    }

    public static class Segment {
        private int value;

        private int startColor;

        private int endColor;

        public Segment(int value, int startColor, int endColor) {
            this.value = value;
            this.startColor = startColor;
            this.endColor = endColor;
        }

        static int getValue(Segment s) {
            return s.value;
        }

        static int getStartColor(Segment s) {
            return s.startColor;
        }

        static int getEndColor(Segment s) {
            return s.endColor;
        }
    }
}
