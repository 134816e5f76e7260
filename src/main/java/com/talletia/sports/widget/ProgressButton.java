/*
 * Button that paints a progress fill behind its text. Colours, corner radius, inset margin and
 * progress range come from styled attributes. setProgress swaps in the track background and
 * redraws, and onDraw paints a fill in proportion to progress within the min to max range.
 * Reaching the maximum restores the plain background and sets a finished flag that blocks further
 * updates until reset.
 */
package com.talletia.sports.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.talletia.sports.R;

public class ProgressButton extends androidx.appcompat.widget.AppCompatButton {

    private GradientDrawable mDrawableButton;
    private GradientDrawable mDrawableProgress;
    private GradientDrawable mDrawableProgressBackground;
    private float mCornerRadius = 0;
    private float mProgressMargin = 0;
    private int mProgress;
    private int mMaxProgress = 100;
    private int mMinProgress = 0;
    /**
     * While set, setProgress ignores new values and onDraw paints no fill.
     */
    private boolean mFinish;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    @SuppressLint("AppCompatCustomView")
    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {

        mDrawableProgressBackground = new GradientDrawable(); //进度的背景颜色
        mDrawableProgress = new GradientDrawable();//进度的颜色
        mDrawableButton = new GradientDrawable();

        int defaultColorValue = getResources().getColor(R.color.progress_button_default, null);
        int defaultProgressColor = getResources().getColor(R.color.progress_button_progress_color, null);
        int defaultProgressBackgroundColor = getResources().getColor(R.color.progress_button_bg, null);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);
        try {
            mProgressMargin = a.getDimension(R.styleable.ProgressButton_pbtn_h_progress_margin, mProgressMargin);
            mCornerRadius = a.getDimension(R.styleable.ProgressButton_pbtn_c_corner_radius, mCornerRadius);

            int color = a.getColor(R.styleable.ProgressButton_pbtn_a_color, defaultColorValue);
            mDrawableButton.setColor(color);

            color = a.getColor(R.styleable.ProgressButton_pbtn_f_progress_background, defaultProgressBackgroundColor);
            mDrawableProgressBackground.setColor(color);

            color = a.getColor(R.styleable.ProgressButton_pbtn_g_progress_color, defaultProgressColor);
            mDrawableProgress.setColor(color);

            mProgress = a.getInteger(R.styleable.ProgressButton_pbtn_b_progress, mProgress);
            mMinProgress = a.getInteger(R.styleable.ProgressButton_pbtn_e_min, mMinProgress);
            mMaxProgress = a.getInteger(R.styleable.ProgressButton_pbtn_d_max, mMaxProgress);

        } finally {
            a.recycle();
        }

        mDrawableButton.setCornerRadius(mCornerRadius);
        mDrawableProgressBackground.setCornerRadius(mCornerRadius);
        // The fill is inset by mProgressMargin on each side, so its radius shrinks by the same
        // amount to follow the outer curve.
        mDrawableProgress.setCornerRadius(mCornerRadius - mProgressMargin);

        // The plain button background shows until the first setProgress switches to the track.
        this.setBackgroundDrawable(mDrawableButton);
        mFinish = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // Progress at or below the minimum, or above the maximum, draws no fill.
        if ((mProgress > mMinProgress) && (mProgress <= mMaxProgress) && !mFinish) {
            // Fill width is the measured width scaled by the progress fraction: width 400, range 0
            // to 100 and progress 25 give 100 pixels.
            float r = ((float) this.getMeasuredWidth())
                    * (((float) (mProgress - mMinProgress)) / (mMaxProgress - mMinProgress));

            // The fill is never narrower than twice the corner radius, the width of its two
            // rounded ends.
            if (r < mCornerRadius * 2) {
                r = mCornerRadius * 2;
            }

            mDrawableProgress.setBounds(
                    (int) mProgressMargin,
                    (int) mProgressMargin,
                    (int) (r - mProgressMargin),
                    getMeasuredHeight() - (int) mProgressMargin);
            mDrawableProgress.draw(canvas);

            // Hitting exactly the maximum still paints the fill in this frame; later draws show
            // the plain background and no fill because the finished flag is set.
            if (mProgress == mMaxProgress) {
                setBackground(mDrawableButton);
                mFinish = true;
            }
        }

        // Text is drawn last, on top of the fill.
        super.onDraw(canvas);
    }

    /**
     * 设置进度
     * @param value progress value
     */
    public void setProgress(int value) {
        if (!mFinish) {
            mProgress = value;
            setBackgroundDrawable(mDrawableProgressBackground);
            this.invalidate();
        }
    }

    public void setMaxProgress(int value) {
        mMaxProgress = value;
    }

    public void setMinProgress(int value) {
        mMinProgress = value;
    }

    /**
     * Progress returns to the minimum, which draws no fill, but the background is not switched and
     * no redraw is requested.
     */
    public void reset() {
        mFinish = false;
        mProgress = mMinProgress;
    }
}
