/*
 * For each drawn day, asks MenstrualManager.getState and fills a circle in the matching colour. It
 * strokes a ring for the selected day, then draws the day number on top, dimmed outside the page
 * month. The state is read per cell on every draw and nothing is cached, so the calendar's refresh
 * shows changed settings or records at once.
 */
package com.talletia.sports.home.health.menstrual;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.talletia.sports.R;
import com.talletia.sports.home.health.calendar.CalendarPainter;
import com.talletia.sports.home.health.calendar.MenstrualCalendar;

import org.joda.time.LocalDate;

/** Colours each day of the menstrual calendar by its state in the cycle; rings the selected day. */
public class MenstrualPainter implements CalendarPainter {
    private final Context mContext;
    private final MenstrualCalendar mCalendar;
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MenstrualPainter(Context context, MenstrualCalendar calendar) {
        mContext = context;
        mCalendar = calendar;
        mRing.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke, converted with the screen density.
        mRing.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mRing.setColor(context.getColor(R.color.menstrual_selected));
        mText.setTextAlign(Paint.Align.CENTER);
        mText.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void onDrawDay(Canvas canvas, RectF rect, LocalDate date, boolean inPageMonth, boolean selected) {
        // Fill and ring share this radius, 40% of the cell's smaller side, so the circle fits both
        // wide and tall cells; a 100 by 80 cell gives 32.
        float radius = Math.min(rect.width(), rect.height()) * 0.4f;
        int color = stateColor(MenstrualManager.getState(date));
        // 0 marks a state without a colour, so those days get no fill and only their number is
        // drawn.
        if (color != 0) {
            mFill.setColor(color);
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, mFill);
        }
        if (selected) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, mRing);
        }
        // The colour is set before the alpha, because setColor also replaces the alpha.
        mText.setColor(mContext.getColor(R.color.health_text_primary));
        mText.setAlpha(inPageMonth ? 255 : 90);
        canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(),
                rect.centerY() - (mText.ascent() + mText.descent()) / 2, mText);
    }

    private int stateColor(int state) {
        switch (state) {
            case MenstrualManager.STATE_PERIOD:
                return mContext.getColor(R.color.menstrual_period);
            case MenstrualManager.STATE_PREDICTED:
                return mContext.getColor(R.color.menstrual_predicted);
            case MenstrualManager.STATE_OVULATION:
                return mContext.getColor(R.color.menstrual_ovulation);
            case MenstrualManager.STATE_FERTILE:
                return mContext.getColor(R.color.menstrual_fertile);
            default:
                // Covers STATE_NONE and any other value.
                return 0;
        }
    }
}
