/*
 * Draws an outlined, filled circle with a small dot that orbits it, redrawn continuously.
 * onSizeChanged sets the center, radius and starting dot position from the view size. Each onDraw
 * recomputes the center with padding, paints the circle and the dot, advances the dot through
 * updateDot and calls invalidate, which schedules the next frame.
 */
package com.talletia.sports.widget.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    private float centerX;
    private float centerY;
    private float radius;
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint dotPaint;
    private float dotX, dotY;
    private float angle;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void updateCenter() {
        int width = getWidth();
        int height = getHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // Centers within the padded area. For example, width 400 with left padding 20 and right
        // padding 40 gives (400 - 60) / 2 + 20 = 190.
        centerX = ((width - paddingLeft - paddingRight) / 2f) + paddingLeft;
        centerY = ((height - paddingTop - paddingBottom) / 2f) + paddingTop;
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(10);
        strokePaint.setColor(Color.parseColor("#FFFFFF"));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#FFEEEEEE"));

        dotPaint = new Paint();
        dotPaint.setColor(Color.parseColor("#FFFF770A"));
        dotPaint.setStyle(Paint.Style.FILL);

        angle = 1;
    }

    // Moves the dot one step further along its orbit around the circle.
    private void updateDot() {
        // The angle is measured from the top, clockwise on screen. With center (200, 150), radius
        // 100 and angle 1, the dot lands at about (305.2, 82.5), 125 from the center.
        float offsetRadius = radius + 25;
        float x = centerX + offsetRadius * (float) Math.sin(angle);
        float y = centerY - offsetRadius * (float) Math.cos(angle);
        angle += 0.05f;
        dotX = x;
        dotY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateCenter();
        canvas.drawCircle(centerX, centerY, radius - 10, strokePaint);
        canvas.drawCircle(centerX, centerY, radius - 10, fillPaint);
        canvas.drawCircle(dotX, dotY, 25, dotPaint);
        updateDot();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // The radius leaves a 50 pixel margin inside the smaller half-size. The first frame draws
        // the dot at radius + 50 to the right, and then updateDot moves it onto the radius + 25
        // orbit.
        radius = Math.min(centerX, centerY) - 50;

        dotX = centerX + radius + 50;
        dotY = centerY;
    }
}
