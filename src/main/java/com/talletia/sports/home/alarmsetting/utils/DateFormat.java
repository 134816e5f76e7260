/*
 * Formats calendars with fixed US symbols and decides whether time shows in 24-hour form. It reads
 * the system 12/24 setting first and otherwise falls back to the locale's own time pattern.
 */
package com.talletia.sports.home.alarmsetting.utils;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateFormat {

    private DateFormat() {
    }

    public static String format(String template, Calendar c) {
        // Locale.US keeps names and digits in English whatever the device locale. A new formatter
        // per call means no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat(template, Locale.US).format(c.getTime());
    }

    
    @SuppressWarnings("deprecation")
    public static boolean is24HourFormat(Context context) {
        boolean enabled = false;

        String value = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        // With no stored setting, a long time pattern containing 'H' (hour 0-23), such as
        // "HH:mm:ss z", counts as 24-hour, while "h:mm:ss a z" does not.
        if (value == null) {
            Locale locale = context.getResources().getConfiguration().locale;
            java.text.DateFormat natural = java.text.DateFormat.getTimeInstance(java.text.DateFormat.LONG, locale);
            if (natural instanceof SimpleDateFormat) {
                SimpleDateFormat sdf = (SimpleDateFormat) natural;
                String pattern = sdf.toPattern();
                if (pattern.indexOf('H') >= 0) {
                    enabled = true;
                }
            }
        } else {
            // Only the literal "12" means 12-hour; "24" or any other stored value gives true.
            enabled = !"12".equals(value);
        }
        return enabled;
    }
}
