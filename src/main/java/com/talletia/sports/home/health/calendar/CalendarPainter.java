package com.talletia.sports.home.health.calendar;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.joda.time.LocalDate;

/** Draws one day cell of a calendar page. */
public interface CalendarPainter {
    void onDrawDay(Canvas canvas, RectF rect, LocalDate date, boolean inPageMonth, boolean selected);
}
