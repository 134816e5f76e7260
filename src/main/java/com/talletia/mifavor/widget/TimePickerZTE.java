package com.talletia.mifavor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

/** The library's time picker: a TimePicker with colours and a listener that is handed this picker. */
public class TimePickerZTE extends TimePicker {

    /** Told of each change of the picked time. */
    public interface OnTimeChangedListener {
        void onTimeChanged(TimePickerZTE view, int hourOfDay, int minute);
    }

    public TimePickerZTE(Context context) {
        super(context);
    }

    public TimePickerZTE(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePickerZTE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTimeChangedListener(final OnTimeChangedListener listener) {
        super.setOnTimeChangedListener(listener == null ? null
                : (TimePicker view, int hourOfDay, int minute) -> listener.onTimeChanged(this, hourOfDay, minute));
    }

    public void setIs24Hour(boolean is24Hour) {
        setIs24HourView(is24Hour);
    }

    public void setHourMFV(int hour) {
        setHour(hour);
    }

    public void setMinuteMFV(int minute) {
        setMinute(minute);
    }

    /**
     * Colours the wheels (spinner mode): the hour and minute values take the selected colour, the
     * separators and AM/PM the even colour. The platform wheel draws all rows in one colour, so the
     * odd colour has no row of its own there.
     */
    public void setColor(int evenColor, int selectedColor, int oddColor) {
        applyColor(this, evenColor, selectedColor);
    }

    private static void applyColor(View view, int evenColor, int selectedColor) {
        if (view instanceof NumberPicker) {
            ((NumberPicker) view).setTextColor(selectedColor);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(evenColor);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyColor(group.getChildAt(i), evenColor, selectedColor);
            }
        }
    }
}
