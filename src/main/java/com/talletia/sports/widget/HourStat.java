package com.talletia.sports.widget;

/**
 * Lowest and highest sample of one hour of the day, collected by the home stress and blood oxygen
 * views.
 */
public class HourStat {
    public int hour;
    public int min;
    public int max;
}
