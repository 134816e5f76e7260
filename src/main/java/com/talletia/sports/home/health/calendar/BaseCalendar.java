/*
 * Draws a 7 by 6 grid that starts at the Monday on or before the page's 1st, so 42 cells cover any
 * month and part of its neighbours. State is the page's first-of-month and the selected day. Page
 * changes and taps both go through select, which redraws and calls the listener. Each cell is
 * drawn by the CalendarPainter when one is set, otherwise as a plain day number.
 */
package com.talletia.sports.home.health.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.joda.time.LocalDate;

/**
 * A month page of days, weeks from Monday, six rows. A tap selects a day; the previous and next
 * pages show the neighbouring months and select their first day. The listener hears each change
 * of the selected day, and the initial one once the view is laid out.
 */
public class BaseCalendar extends View {
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    /**
     * Always the 1st of a month: the page moves only in whole months, and firstCell relies on the
     * day being the 1st.
     */
    private LocalDate mPageMonth = LocalDate.now().withDayOfMonth(1);
    private LocalDate mSelected = LocalDate.now();
    private OnCalendarChangedListener mListener;
    private CalendarPainter mPainter;
    /**
     * Set on the first non-zero width, so the INITIALIZE report is posted only once.
     */
    private boolean mInitialized;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCell = new RectF();

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 14 scaled pixels, so the numbers follow the user's font size setting.
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        mListener = listener;
    }

    public void setCalendarPainter(CalendarPainter painter) {
        mPainter = painter;
        invalidate();
    }

    /** Draws the page again, after the painter's data changed. */
    public void refresh() {
        invalidate();
    }

    public void toPreviousPage() {
        showPage(mPageMonth.minusMonths(1));
    }

    public void toNextPage() {
        showPage(mPageMonth.plusMonths(1));
    }

    public LocalDate getSelectedDate() {
        return mSelected;
    }

    private void showPage(LocalDate month) {
        mPageMonth = month;
        // A page change always selects the new month's 1st and reports PAGE.
        select(month, DateChangeBehavior.PAGE);
    }

    private void select(LocalDate date, DateChangeBehavior behavior) {
        mSelected = date;
        invalidate();
        if (mListener != null) {
            // Reports the page month, not the date's month. They always agree, because page
            // changes select the 1st and taps select only in-month days.
            mListener.onCalendarChanged(this, mPageMonth.getYear(), mPageMonth.getMonthOfYear(), date, behavior);
        }
    }

    /** The first day drawn on the page: the Monday on or before the 1st. */
    private LocalDate firstCell() {
        // getDayOfWeek runs from 1 for Monday to 7 for Sunday. For example, a 1st falling on a
        // Wednesday (3) steps back 2 days to the Monday.
        return mPageMonth.minusDays(mPageMonth.getDayOfWeek() - 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting delays the listener call until after the current layout pass.
        if (!mInitialized && w > 0) {
            mInitialized = true;
            post(() -> select(mSelected, DateChangeBehavior.INITIALIZE));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for a height of width times 6/7, so cells come out square unless the height spec
        // forces otherwise; a width of 700 asks for 600.
        setMeasuredDimension(width, resolveSize(width * ROWS / COLUMNS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) ROWS;
        LocalDate day = firstCell();
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                // One RectF is reused for every cell to avoid allocation in onDraw, so a painter
                // must not keep it after onDrawDay returns.
                mCell.set(column * cellWidth, row * cellHeight, (column + 1) * cellWidth, (row + 1) * cellHeight);
                // Comparing only the month number is enough: the grid's neighbouring months never
                // share the page's month number, even across a year boundary.
                boolean inMonth = day.getMonthOfYear() == mPageMonth.getMonthOfYear();
                if (mPainter != null) {
                    mPainter.onDrawDay(canvas, mCell, day, inMonth, day.equals(mSelected));
                } else {
                    mTextPaint.setAlpha(inMonth ? 255 : 90);
                    // Subtracting half of ascent plus descent centres the glyphs on the cell's
                    // vertical middle.
                    canvas.drawText(String.valueOf(day.getDayOfMonth()), mCell.centerX(),
                            mCell.centerY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
                }
                day = day.plusDays(1);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            // Maps the touch point to a cell; with a width of 700, x 350 gives column 3.
            int column = (int) (event.getX() * COLUMNS / getWidth());
            int row = (int) (event.getY() * ROWS / getHeight());
            LocalDate day = firstCell().plusDays(row * COLUMNS + column);
            // Days of the neighbouring months are drawn but ignored on tap, and the page stays as
            // it is.
            if (day.getMonthOfYear() == mPageMonth.getMonthOfYear()) {
                select(day, DateChangeBehavior.CLICK);
            }
            // Called on every up event, whether or not a day was selected, so click handling and
            // accessibility follow each tap.
            performClick();
        }
        // Returning true for every event, ACTION_DOWN included, is what lets the view receive the
        // later ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
