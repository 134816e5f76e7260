/*
 * An image view that, after normal measuring, keeps its measured width and sets its height from
 * the width_ratio and height_ratio attributes read in the constructor; if either ratio stays at
 * its default of 0, the measured size is kept.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.talletia.sports.R;

public class RatioImageView extends AppCompatImageView {
    private float mRatioWidth;
    private float mRatioHeight;
    private static float DEFAULT_RATIO = 0.0f;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads both ratios from XML, falling back to 0, and recycles the array once they are
        // copied.
        TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.RatioImageView,
                defStyleAttr,0);
        mRatioHeight = attributes.getFloat(R.styleable.RatioImageView_height_ratio,DEFAULT_RATIO);
        mRatioWidth = attributes.getFloat(R.styleable.RatioImageView_width_ratio,DEFAULT_RATIO);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Zero width or a ratio of 0 or less gives no usable height, so super's size stands.
        if (width != 0 && mRatioWidth > 0 && mRatioWidth > DEFAULT_RATIO
                && mRatioHeight > DEFAULT_RATIO) {
            //set image view measure size
            int newHeight = (int) (width * mRatioHeight / mRatioWidth);
            // Example: width 300 px with ratios 16 and 9 gives 300 * 9 / 16 = 168.75, truncated to
            // 168.
            setMeasuredDimension(width, newHeight);
        }
    }

}
