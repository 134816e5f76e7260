/*
 * Bar that fills from the left in proportion to a percent value, in the color passed to setColor.
 */
package com.talletia.sports.widget.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {
    private int progress;
    private int viewHeight;
    private int viewWidth;
    private Paint paint;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill width is viewWidth * progress / 100, so width 1080 at progress 37 gives 399.6.
        // Values are not clamped to 0..100.
        canvas.drawRect(0, 0, viewWidth * progress / 100f, viewHeight, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setProgress(int progress) {
        // Skipping an unchanged value avoids a redraw when the same progress is reported
        // repeatedly. Progress starts at 0, so the bar stays empty until set.
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        invalidate();
    }
}
