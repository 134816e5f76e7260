/*
 * Formats a Calendar into two child text views: the hours and minutes, and an AM/PM marker. While
 * live, attaching to a window registers for minute ticks and for time and zone changes, each of
 * which redraws with the current time, and detaching unregisters; mAttached keeps these two steps
 * paired. Call setLive(false) before attachment for the clock to keep a fixed time, and run
 * setDateFormat again after the 12/24-hour setting changes.
 */
package com.talletia.sports.home.alarmsetting.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.sports.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Shows a time in its child views timeDisplay (hours and minutes) and am_pm (shown in 12-hour
 * format only). A live clock follows the current time; the alarm list turns that off and sets
 * each row's alarm time through updateTime.
 */
public class DigitalClock extends LinearLayout {
    /**
     * In DateFormat patterns, h is the hour from 1 to 12 and kk the hour from 1 to 24, so 13:05
     * shows as 1:05 with this format and as 13:05 with the next.
     */
    private static final String FORMAT_12 = "h:mm";
    private static final String FORMAT_24 = "kk:mm";

    private boolean mLive = true;
    private boolean mAttached;
    private String mFormat = FORMAT_12;
    private TextView mTimeDisplay;
    private TextView mAmPm;

    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime(Calendar.getInstance());
        }
    };

    public DigitalClock(Context context) {
        super(context);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTimeDisplay = findViewById(R.id.timeDisplay);
        mAmPm = findViewById(R.id.am_pm);
        setDateFormat();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The mAttached check stops a second attach from registering the receiver twice; a clock
        // that is not live skips registration entirely.
        if (mLive && !mAttached) {
            mAttached = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(mTimeReceiver, filter);
            // Draws at once, because the next tick can be up to a minute away.
            updateTime(Calendar.getInstance());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAttached) {
            getContext().unregisterReceiver(mTimeReceiver);
            mAttached = false;
        }
    }

    public void setLive(boolean live) {
        mLive = live;
    }

    /** Reads the 12/24-hour setting again. */
    public void setDateFormat() {
        boolean is24 = DateFormat.is24HourFormat(getContext());
        mFormat = is24 ? FORMAT_24 : FORMAT_12;
        if (mAmPm != null) {
            mAmPm.setVisibility(is24 ? View.GONE : View.VISIBLE);
        }
    }

    public void updateTime(Calendar time) {
        if (mTimeDisplay != null) {
            mTimeDisplay.setText(DateFormat.format(mFormat, time));
        }
        if (mAmPm != null) {
            // Calendar.AM_PM is 0 or 1 and indexes the locale's two AM/PM strings. The text is set
            // even in 24-hour format, where the view is hidden.
            mAmPm.setText(new DateFormatSymbols().getAmPmStrings()[time.get(Calendar.AM_PM)]);
        }
    }
}
