/*
 * A dialog-title text view that re-measures itself when its text does not fit. After the normal
 * measure, if the last laid-out line is ellipsized, it lets the text wrap onto at most two lines,
 * switches to the primary font size when that dimension is non-zero, and measures again so the new
 * settings apply.
 */
package com.talletia.mifavor.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.talletia.extres.R;

public class DialogTitle extends TextViewZTE {

    public DialogTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DialogTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogTitle(Context context) {
        super(context);
    }

    public void setDialogTitleColor(int color) {
        setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The layout exists only after the super measure above, and it can still be null, so it is
        // checked first.
        Layout layout = getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            // Guards the index lines - 1 used just below.
            if (lines > 0) {
                // An ellipsized title is allowed to wrap onto two lines at the primary font size
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                if (ellipsisCount > 0) {
                    setSingleLine(false);
                    setMaxLines(2);
                    float primarySize = getResources().getDimension(R.dimen.mfvc_primary_font_size);
                    // A zero dimension keeps the current text size.
                    if (primarySize != 0)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, primarySize);
                    // The first pass was sized for the ellipsized single line, so measuring again
                    // makes the reported size reflect the two-line layout and the new font size.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }
}
