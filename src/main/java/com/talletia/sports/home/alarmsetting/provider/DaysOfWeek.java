/*
 * Holds a set of weekdays as a seven-bit mask in one int, with bit 0 for Monday through bit 6 for
 * Sunday; a mask of 0 means no repeat. Callers read and change single bits with isSet and set, or
 * move the whole mask with getCoded and setCoded, as the provider does with the daysofweek column.
 * getNextAlarm and getDaysOfWeek turn a Calendar date into the number of days to the next selected
 * day. toString builds a label from string resources.
 */
package com.talletia.sports.home.alarmsetting.provider;

import android.content.Context;
import android.content.res.Resources;

import com.talletia.sports.R;
import com.talletia.sports.home.alarmsetting.utils.Logging;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Days of week as a bit mask, bit 0 = Monday ... bit 6 = Sunday.
 */
public final class DaysOfWeek implements Serializable {
    private int mDays;

    /**
     * Constructor
     */
    public DaysOfWeek() {
        this(0);
    }

    /**
     * Constructor
     *
     * @param days days
     */
    public DaysOfWeek(int days) {
        mDays = days;
    }

    /**
     * toString
     *
     * @param context context
     * @param neverOnly neverOnly
     * @param today today
     * @param flipAction flipAction
     * @return string
     */
    public String toString(Context context, boolean neverOnly, boolean today, int flipAction) {
        // A mask of 0 gives the "never" text. A mask of 127, all seven bits, gives every_day
        // unless flipAction is 0; in that case it, like every other mask, is listed day by day.
        return mDays == 0 ? getNotMultiDaysString(context, neverOnly, today) :
                mDays == 127 && flipAction != 0 ?
                        context.getText(R.string.every_day).toString() :
                        getDaysString(context, flipAction);
    }

    private String getNotMultiDaysString(Context context, boolean neverOnly,
            boolean today) {
        StringBuilder buf = new StringBuilder();
        if (today) {
            buf.append(context.getText(R.string.never))
                    .append(context.getText(R.string.day_concat_new))
                    .append(context.getText(R.string.today_alarm));
            // When neverOnly is true, only the bare "never" text is returned, without the
            // today/tomorrow suffix.
            return neverOnly ? context.getText(R.string.never).toString() : buf.toString();
        } else {
            buf.append(context.getText(R.string.never))
                    .append(context.getText(R.string.day_concat_new))
                    .append(context.getText(R.string.tomorrow_alarm));
            return neverOnly ? context.getText(R.string.never).toString() : buf.toString();
        }
    }

    private String getDaysString(Context context, int flipAction) {
        StringBuilder buf = new StringBuilder();
        // The count is decremented before each selected day is appended, so it reaches 0 at the
        // last one and no separator follows it. For example, with mDays 5 (Monday and Wednesday)
        // the count starts at 2; Monday is appended with day_concat at 1, and Wednesday without it
        // at 0.
        int selectedDaysNum = getNumberOfSelectedDays();
        final Resources res = context.getResources();
        CharSequence[] daysOfWeekStrings = res.getTextArray(
                selectedDaysNum >= 1 ? R.array.days_of_week_short_alarm : R.array.days_of_week);
        // prefix the once wording when flipAction is 0
        addOnceWordingWhenFlipIsZero(context, flipAction, buf);
        // Iterates Monday to Sunday, so labels appear in that order.
        for (int i = 0; i <= 6; i++) {
            if (isTheDayOfWeekSelected(i)) {
                selectedDaysNum = selectedDaysNum - 1;
            }
            appendSelectedDay(context, buf, selectedDaysNum, daysOfWeekStrings, i);
        }
        return buf.toString();
    }

    private void appendSundayFirstIfSelected(Context context, StringBuilder buf, int n,
            CharSequence[] daysOfWeekStrings) {
        appendSelectedDay(context, buf, n, daysOfWeekStrings, 6);
    }

    private void appendSelectedDay(Context context, StringBuilder buf, int n,
            CharSequence[] daysOfWeekStrings, int i) {
        if (isTheDayOfWeekSelected(i)) {
            buf.append(daysOfWeekStrings[i]);
            if (n > 0) {
                buf.append(context.getText(R.string.day_concat));
            }
        }
    }

    private boolean isTheDayOfWeekSelected(int i) {
        return (mDays & (1 << i)) != 0;
    }

    private void addOnceWordingWhenFlipIsZero( Context context, int flipAction, StringBuilder buf) {
        if (flipAction == 0) {
            buf.append(context.getText(R.string.never));
            buf.append(context.getText(R.string.day_concat));

        }
    }

    private int getNumberOfSelectedDays() {
        int num = 0;
        // Counts set bits by shifting right; a zero or negative mask stops the loop at once and
        // counts 0.
        for (int day = this.mDays; day > 0; day >>= 1) {
            num += (day & 1) == 1 ? 1 : 0;
        }
        return num;
    }

    /**
     * isSet
     *
     * @param day day
     * @return boolean
     */
    public boolean isSet(int day) {
        return (mDays & (1 << day)) > 0;
    }

    /**
     * set
     *
     * @param day day
     * @param set set
     */
    public void set(int day, boolean set) {
        Logging.d("origin mDays = " + mDays);
        if (set) {
            // Sets or clears one bit without touching the others; day uses the same Monday-0
            // numbering.
            mDays |= (1 << day);
        } else {
            mDays &= ~(1 << day);
        }
        Logging.d("set mDays = " + mDays);
    }

    /**
     * set
     *
     * @param dow dow
     */
    public void set(DaysOfWeek dow) {
        mDays = dow.mDays;
    }

    /**
     * getCoded
     *
     * @return return mDays
     */
    public int getCoded() {
        Logging.d("mDays = " + mDays);
        return mDays;
    }

    /**
     * setCoded
     *
     * @param code code
     */
    public void setCoded(int code) {
        mDays = code;
    }

    /**
     * isRepeatSet
     *
     * @return boolean
     */
    public boolean isRepeatSet() {
        return mDays != 0;
    }

    /**
     * getNextAlarm
     *
     * @param c c
     * @return adddays
     */

    public int getNextAlarm(Calendar c) {
        int adddays = -1;
        if (mDays != 0) {
            // Maps Calendar's DAY_OF_WEEK (Sunday 1 to Saturday 7) to the mask's numbering, so
            // Monday 2 becomes 0 and Sunday 1 becomes 6.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int dayCount;
            // Scans up to seven days starting with today, so a selected today gives 0. For
            // example, Wednesday (index 2) with only Monday set checks 2, 3, 4, 5, 6, 0 and
            // returns 5. A non-zero mask with none of bits 0 to 6 set returns 7.
            for (dayCount = 0; dayCount < 7; dayCount++) {
                int day = (today + dayCount) % 7;
                if ((mDays & (1 << day)) > 0) {
                    break;
                }
            }
            adddays = dayCount;
            Logging.d("adddays =" + adddays);
        }
        // -1 signals a mask with no repeat days.
        return adddays;
    }

    /**
     * getDaysOfWeek
     *
     * @param c Calendar
     * @return dayCount
     */
    public int getDaysOfWeek(Calendar c) {
        // Same scan as getNextAlarm, returning the days until the next selected day, or -1 for an
        // empty mask.
        if (mDays != 0) {
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int dayCount = 0;
            for (dayCount = 0; dayCount < 7; dayCount++) {
                int day = (today + dayCount) % 7;
                if ((mDays & (1 << day)) > 0) {
                    Logging.d("today = " + today + ", dayCount = " + dayCount + ", mDays = " + mDays);
                    break;
                }
            }

            return dayCount;
        }

        return -1;
    }
}
