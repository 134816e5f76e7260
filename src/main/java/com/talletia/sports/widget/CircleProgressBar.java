/*
 * setProgress stores the value and invalidates the view; onDraw then fits an oval inside the
 * padding, strokes the full track, and draws over it an arc whose sweep is the progress clamped to
 * 0 to 100. Both paints share one stroke width, read from a dimension resource.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talletia.sports.R;

/**
 * A ring that fills clockwise from 12 o'clock with progress out of 100 (the home sport card's
 * share of the daily step target). Progress above 100 shows a full ring.
 */
public class CircleProgressBar extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = getResources().getDimension(R.dimen.circle_progress_stroke_width);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(context.getColor(R.color.circle_progress_track));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(context.getColor(R.color.circle_progress_bar));
    }

    /**
     * Not clamped here: getProgress returns, for example, 150 as set, while the ring draws 100.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke keeps the stroke, which is centred on the oval's
        // edge, inside the padded area instead of being clipped.
        float half = mTrackPaint.getStrokeWidth() / 2f;
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mOval, 0f, 360f, false, mTrackPaint);
        // A start of -90 degrees is the top of the circle; progress 25 sweeps 360 * 25 / 100 = 90
        // degrees, and negative values sweep nothing.
        canvas.drawArc(mOval, -90f, 360f * Math.min(Math.max(mProgress, 0), 100) / 100f, false,
                mProgressPaint);
    }
}
