package com.talletia.sports.user;

import com.talletia.sports.utils.TimeUtils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Dates of the user profile: a birthday is kept as text such as "1990-01-01".
 */
public class ChronoUtil {
    private static final DateTimeFormatter FORMATTER = TimeUtils.DATE_FORMAT5;

    public static LocalDate date2LocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static DateTimeFormatter getFormatter() {
        return FORMATTER;
    }
}
