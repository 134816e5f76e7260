package com.talletia.sports.home.health.calendar;

import android.content.Context;
import android.util.AttributeSet;

/** The calendar of the menstrual screen; MenstrualPainter colours its days. */
public class MenstrualCalendar extends BaseCalendar {
    public MenstrualCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
