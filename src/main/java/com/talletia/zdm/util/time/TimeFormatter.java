/*
 * Parses a yyyy-MM-dd HH:mm:ss string once in the constructor and keeps the resulting Date, which
 * the format methods then render in a chosen date style and a 12- or 24-hour clock style;
 * formatToCustomizedStyle joins the two with a space.
 */
package com.talletia.zdm.util.time;

import com.talletia.zdm.util.logger.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    String year = "";
    String month = "";
    String day = "";
    String hour = "";
    String minute = "";
    String second = "";
    Date date;

    /**
     * When parsing fails, the exception is logged and rethrown as an IllegalArgumentException.
     */
    public TimeFormatter(String strTime) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // over instead of failing; only text that does not fit the pattern throws.
            date = sdf.parse(strTime);

            Log.info("ZDM", "time is " + year + "-" + month + "-" + day + " "
                    + hour + ":" + minute + ":" + second);
        } catch (Exception e) {
            Log.error("ZDM", "TimeFormatter exception", e);
            throw new IllegalArgumentException("not a yyyy-MM-dd HH:mm:ss time: " + strTime, e);
        }
    }

    public String formatToCustomizedStyle(String dateFormatStyle,
            String timeFormatStyle) {

        String dateStr = formatDateToCustomizedStyle(dateFormatStyle);

        String timeStr = formatTimeToCustomizedStyle(timeFormatStyle);

        return dateStr + " " + timeStr;
    }

    public String formatDateToCustomizedStyle(String dateFormatStyle) {
        // Any style other than the three hyphenated ones falls back to month-first with slashes.
        String formatStyle = "MM/dd/yyyy";

        if (dateFormatStyle == null) {

            // A null style gives year-first with slashes, unlike the fallback used for unknown
            // styles.
            formatStyle = "yyyy/MM/dd";

        } else if (dateFormatStyle.equals("yyyy-MM-dd")
                || dateFormatStyle.equals("MM-dd-yyyy")
                || dateFormatStyle.equals("dd-MM-yyyy")) {

            formatStyle = dateFormatStyle.replace("-", "/"); // yyyy/MM/dd/
                                                             // MM/dd/yyyy/
                                                             // dd/MM/yyyy

        }

        SimpleDateFormat sdf1 = new SimpleDateFormat(formatStyle);

        System.out.println("formatStyle=" + formatStyle);
        System.out.println("date=" + date);

        return sdf1.format(date);

    }

    public String formatTimeToCustomizedStyle(String timeFormatStyle) {
        // Defaults to a 12-hour clock with an English AM/PM marker, so 14:05 becomes 02:05 PM;
        // only exactly "24" selects HH:mm, giving 14:05, and a null style throws
        // NullPointerException.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

        if (timeFormatStyle.equals("24")) {
            sdf = new SimpleDateFormat("HH:mm");
        }

        return sdf.format(date);
    }
}
