/*
 * A button that draws a left-to-right fill sized to its progress value and swaps its background as
 * it goes. Before any progress is set, the background is a pressed/normal state list. setProgress
 * switches to a track background and schedules a redraw, and onDraw computes and paints the fill.
 * When progress reaches the maximum, the fill drawable becomes the background and the listener's
 * onFinish is called. initState restores the state-list background and zeroes progress.
 */
package com.talletia.zdm.zdmforapp;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

public class ProgressButton extends Button {

    interface OnStateListener {
        public void onFinish();

        public void onContinue();

        public void onStop();
    }

    private int mMaxProgress = 100;
    private int mMinProgress = 0;
    private float[] radiis = new float[8];
    private GradientDrawable mProgressDrawable, mProgressDrawableBg;
    private int mProgress;
    private StateListDrawable mNormalDrawable;
    private float cornerRadius;
    private OnStateListener onStateListener;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressButton(Context context, AttributeSet attrs,
                          int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mNormalDrawable = new StateListDrawable();
        // mutate() gives this view its own drawable state, so later corner and bounds changes do
        // not reach other users of the same resource.
        mProgressDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.rect_progress).mutate();
        mProgressDrawableBg = (GradientDrawable) getResources().getDrawable(R.drawable.rect_progressbg).mutate();
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.progressbutton);
        try {
            float defaultCornerRadius = getResources().getDimension(R.dimen.corner_radius);
            // cornerRadius must be set here, before the two drawable getters below, because they
            // read it.
            cornerRadius = a.getDimension(R.styleable.progressbutton_buttonCornerRadius, defaultCornerRadius);
            // StateListDrawable picks the first state that matches, so the pressed state goes
            // before the empty set, which matches every state.
            mNormalDrawable.addState(new int[]{android.R.attr.state_pressed}, getPressedDrawable(a));
            mNormalDrawable.addState(new int[]{}, getNormalDrawable(a));
        } finally {
            a.recycle();
        }
        mProgressDrawable.setCornerRadius(cornerRadius);
        mProgressDrawableBg.setCornerRadius(cornerRadius);
        setBackgroundCompat(mNormalDrawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Progress at or below the minimum, or above the maximum, draws no fill.
        if (mProgress > mMinProgress && mProgress <= mMaxProgress) {
            // Example: progress 50, max 100 and width 200 give r 0.5 and a fill 100 wide.
            float r = (float) getProgress() / mMaxProgress;
            float progressWidth = r * getMeasuredWidth();
            float h = getMeasuredHeight();
            // A fill narrower than the button is tall is shrunk vertically into an oval segment.
            // Example: h 40 and width 10 give minus 30 and height 2·√(400−225) ≈ 26.5, so the
            // bounds run from y 6 to y 33.
            if (progressWidth < h) {
                float minus = h - progressWidth;
                float height = 2 * (float) Math.pow((h * h / 4 - (minus * minus) / 4), 0.5);
                mProgressDrawable.setBounds(0, (int) ((h - height) / 2), (int) progressWidth, (int) ((h + height) / 2));
                mProgressDrawable.setCornerRadii(new float[]{progressWidth / 2, height / 2, progressWidth / 2, height / 2, progressWidth / 2, height / 2, progressWidth / 2, height / 2});
            } else {
                // Restores the uniform radius, because the narrow branch overwrites it with
                // per-corner radii.
                mProgressDrawable.setCornerRadius(cornerRadius);
                mProgressDrawable.setBounds(0, 0, (int) (progressWidth), (int) h);
            }
            mProgressDrawable.draw(canvas);
            if (mProgress == mMaxProgress) {
                setBackgroundCompat(mProgressDrawable);
                if (onStateListener != null) {
                    onStateListener.onFinish();
                }
            }
        }
        // The superclass draws last, so the text is painted over the fill.
        super.onDraw(canvas);
    }


    public void setProgress(int progress) {
        mProgress = progress;
        setBackgroundCompat(mProgressDrawableBg);
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Setting a background can apply that drawable's own padding, so the current padding is saved
     * and then put back.
     */
    private void setBackgroundCompat(Drawable drawable) {
        int pL = this.getPaddingLeft();
        int pT = this.getPaddingTop();
        int pR = this.getPaddingRight();
        int pB = this.getPaddingBottom();
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
        this.setPadding(pL, pT, pR, pB);
    }

    public void initState() {
        setBackgroundCompat(mNormalDrawable);
        mProgress = 0;
    }

    private Drawable getNormalDrawable(final TypedArray a) {
        GradientDrawable normalDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.rect_progress).mutate();
        normalDrawable.setCornerRadius(cornerRadius);
        return normalDrawable;
    }

    private Drawable getPressedDrawable(final TypedArray a) {
        GradientDrawable pressedDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.rect_pressed).mutate();
        pressedDrawable.setCornerRadius(cornerRadius);
        return pressedDrawable;
    }

    public void setOnStateListener(OnStateListener l) {
        onStateListener = l;
    }
}
