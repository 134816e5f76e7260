package com.talletia.mifavor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/** The library's number picker: a NumberPicker whose input text size can be set in sp. */
public class NumberPickerZTE extends NumberPicker {

    public NumberPickerZTE(Context context) {
        super(context);
    }

    public NumberPickerZTE(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerZTE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the size, in sp, of the values the wheel shows. */
    public void setInputSize(int sizeSp) {
        setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                getResources().getDisplayMetrics()));
    }

    /** Sets the text size, in sp, of every number picker inside the given view. */
    static void setInputSize(View view, int sizeSp) {
        if (view instanceof NumberPicker) {
            ((NumberPicker) view).setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    sizeSp, view.getResources().getDisplayMetrics()));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setInputSize(group.getChildAt(i), sizeSp);
            }
        }
    }
}
