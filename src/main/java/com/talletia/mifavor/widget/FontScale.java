/*
 * Keeps a base text size in scale-independent units and a scale type, and pushes a size adjusted
 * for the system font scale into a host TextView. init reads the text appearance first and then
 * the view's own attributes, so direct attributes win. It must run before any other call that
 * reads mContext or mTextView. Every setter ends in updateView, which leaves the view alone for
 * TYPE_NONE.
 */
package com.talletia.mifavor.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.talletia.extres.R;

import java.util.Arrays;

public class FontScale {

    public static final String TAG = "FontScale";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;


    /**
     * The lookup below needs an exact Float match, so a system scale such as 1.1f matches no
     * entry.
     */
    private static final Float[] SYSTEM_SCALES = new Float[]{0.85f, 1.0f, 1.15f, 1.3f};

    // One row per scale type (TYPE_1..TYPE_5), one factor per entry of SYSTEM_SCALES
    private static final float[][] SCALE_FACTORS = new float[][]{
            new float[]{0.833f, 1.0f, 1.166f, 1.333f},
            new float[]{0.857f, 1.0f, 1.142f, 1.285f},
            new float[]{0.947f, 1.0f, 1.053f, 1.105f},
            new float[]{0.875f, 1.0f, 1.250f, 1.5f},
            new float[]{0.941f, 1.0f, 1.059f, 1.117f}
    };

    /**
     * Base size: pixels divided by scaledDensity, e.g. 48px at density 3 gives 16.
     */
    private float mTextSize;
    private int mScaleType = TYPE_NONE;
    private Context mContext;
    private TextView mTextView;

    /**
     * Only seeds the size; mTextView stays null until init.
     */
    public FontScale(float value) {
        this.mTextSize = value;
        this.mScaleType = TYPE_NONE;
    }

    public FontScale() {
        this(0);
    }

    public void init(TextView hostTextView, @Nullable AttributeSet attrs, int defStyleAttr,
              int defStyleRes) {
        mTextView = hostTextView;
        mContext = hostTextView.getContext();

        Resources.Theme theme = mContext.getTheme();
        // numStars is reused to carry the scale type
        int[] textSizeAttr = new int[]{
                android.R.attr.textSize,
                android.R.attr.numStars,
        };
        // -1 means no textAppearance was set.
        int textAppearanceId = -1;
        TypedArray attributes = theme.obtainStyledAttributes(attrs, R.styleable.TextViewAppearance,
                defStyleAttr, defStyleRes);
        textAppearanceId = attributes.getResourceId(R.styleable.TextViewAppearance_android_textAppearance, -1);
        attributes.recycle();

        float scale = mContext.getResources().getDisplayMetrics().scaledDensity;

        if (textAppearanceId != -1) {
            attributes = theme.obtainStyledAttributes(textAppearanceId, textSizeAttr);
            if (attributes.hasValue(0)) {
                // getDimensionPixelSize rounds to whole pixels, so the stored size is approximate.
                mTextSize = attributes.getDimensionPixelSize(0, 0) / scale;
            }
            // An absent value keeps the previous type.
            mScaleType = attributes.getInt(1, mScaleType);
            attributes.recycle();
        }

        // These attributes are read after the appearance, so the view's own textSize and numStars
        // override it.
        attributes = theme.obtainStyledAttributes(attrs, textSizeAttr, defStyleAttr, defStyleRes);
        if (attributes.hasValue(0)) {
            mTextSize = attributes.getDimensionPixelSize(0, 0) / scale;
        }
        mScaleType = attributes.getInt(1, mScaleType);
        attributes.recycle();

        updateView();
    }

    /**
     * Only the text size changes; the scale type is kept.
     */
    public void setTextAppearance(@StyleRes int resId) {
        final float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
        int[] textSizeAttr = new int[]{
                android.R.attr.textSize,
        };
        Resources.Theme theme = mContext.getTheme();
        TypedArray attributes = theme.obtainStyledAttributes(resId, textSizeAttr);
        if (attributes.hasValue(0)) {
            mTextSize = attributes.getDimensionPixelSize(0, 0) / scale;
        }
        attributes.recycle();
        updateView();
    }

    public float getScaledTextSize() {
        if (mScaleType == TYPE_NONE) {
            return mTextSize;
        }
        float textSize = mTextSize;
        // Falls back to 1.0 when the setting is missing.
        float systemScale = Settings.System.getFloat(mContext.getContentResolver(), "font_scale", 1.0f);
        int index = Arrays.asList(SYSTEM_SCALES).indexOf(systemScale);
        if (index >= 0) {
            // TextView.setTextSize(float) applies the system scale again, so dividing by it first
            // leaves the type's factor in effect. Example: 16 at scale 1.15 with TYPE_2 gives 16 /
            // 1.15 * 1.142 ≈ 15.89, which renders like 16 * 1.142. Indexing needs a type from
            // TYPE_1 to TYPE_5.
            textSize = mTextSize / systemScale * SCALE_FACTORS[mScaleType - 1][index];
        }
        return textSize;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        updateView();
    }

    public int getScaleType() {
        return mScaleType;
    }

    public void setScaleType(int scaleType) {
        mScaleType = scaleType;
        updateView();
    }

    /**
     * Both fields are set before a single updateView, so the view is resized once.
     */
    public void update(int scaleType, float textSize) {
        mScaleType = scaleType;
        mTextSize = textSize;
        updateView();
    }

    private void updateView() {
        if (mScaleType == TYPE_NONE) {
            return;
        }
        mTextView.setTextSize(getScaledTextSize());
    }
}
