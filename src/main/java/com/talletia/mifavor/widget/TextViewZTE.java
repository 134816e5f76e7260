package com.talletia.mifavor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The library's text view: a TextView whose text size follows its FontScale type. */
public class TextViewZTE extends TextView {
    private FontScale mFontScale;

    public TextViewZTE(Context context) {
        this(context, null);
    }

    public TextViewZTE(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewZTE(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TextViewZTE(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mFontScale = new FontScale();
        mFontScale.init(this, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setTextAppearance(int resId) {
        super.setTextAppearance(resId);
        // The super constructor may call this before mFontScale exists.
        if (mFontScale != null) {
            mFontScale.setTextAppearance(resId);
        }
    }
}
