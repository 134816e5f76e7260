/*
 * Text view that forces a bold typeface after the superclass constructor has applied the XML
 * attributes, so any typeface given in layout attributes is replaced by a bold one.
 */
package com.talletia.sports.home.weather;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class NuBoldTextView extends TextView {

    public NuBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBoldTypeface();
    }

    public NuBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBoldTypeface();
    }

    private void setBoldTypeface() {
        Typeface boldTypeface = Typeface.create("", Typeface.BOLD);
        setTypeface(boldTypeface);
    }
}
