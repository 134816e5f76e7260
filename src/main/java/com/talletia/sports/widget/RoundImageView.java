/*
 * Draws the image through a circular clip: each onDraw rebuilds a circle centred in the view,
 * clips the canvas to it, lets ImageView draw inside it, then restores the canvas so later drawing
 * is unclipped.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to the largest circle that fits in it, used for the user's avatar.
 */
public class RoundImageView extends ImageView {
    private final Path mClip = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cleared first because the path is reused between draws, so the previous circle does not
        // stay in it.
        mClip.reset();
        // For a 200x120 view the circle sits at (100, 60) with radius 60, touching top and bottom.
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
