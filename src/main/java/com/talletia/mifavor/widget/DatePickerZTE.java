package com.talletia.mifavor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/** The library's date picker: a DatePicker whose wheels' text size can be set in sp. */
public class DatePickerZTE extends DatePicker {

    public DatePickerZTE(Context context) {
        super(context);
    }

    public DatePickerZTE(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickerZTE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the size, in sp, of the values the year, month and day wheels show (spinner mode). */
    public void setInputSize(int sizeSp) {
        NumberPickerZTE.setInputSize(this, sizeSp);
    }
}
