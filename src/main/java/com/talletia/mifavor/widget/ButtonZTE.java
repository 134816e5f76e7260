/*
 * A Button whose text sizing is delegated to a FontScale helper. Every constructor funnels into
 * the four-argument one, which builds the helper once the platform setup is done and hands it the
 * same attributes and styles. Later text-appearance changes are forwarded to it as well.
 */
package com.talletia.mifavor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The library's button: a Button whose text size follows its FontScale type. */
public class ButtonZTE extends Button {
    private FontScale mFontScale;

    public ButtonZTE(Context context) {
        this(context, null);
    }

    public ButtonZTE(Context context, AttributeSet attrs) {
        // Falls back to the platform button style, so a ButtonZTE with no style of its own is
        // styled like a Button.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ButtonZTE(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ButtonZTE(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mFontScale = new FontScale();
        mFontScale.init(this, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setTextAppearance(int resId) {
        super.setTextAppearance(resId);
        // mFontScale is assigned only after super returns, so a call arriving during the
        // superclass constructor sees null and is skipped here.
        if (mFontScale != null) {
            mFontScale.setTextAppearance(resId);
        }
    }
}
