package com.talletia.sports.home.health.calendar;

import org.joda.time.LocalDate;

public interface OnCalendarChangedListener {
    /** year and month are the page shown; localDate is the selected day. */
    void onCalendarChanged(BaseCalendar baseCalendar, int year, int month, LocalDate localDate,
            DateChangeBehavior dateChangeBehavior);
}
