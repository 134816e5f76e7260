/*
 * Date and time helpers for the weather UI: parsers turn strings in fixed patterns into Calendars
 * in the default time zone, formatters turn Calendars or epoch milliseconds back into short
 * strings, and the rest give weekday names and locale tags from the default locale. Each call
 * builds its own SimpleDateFormat, so no formatter instance is shared between threads. Parsers
 * return null for null or unparsable text, after printing the stack trace.
 */
package com.talletia.mifavor.weather.sdk.helpers;

import com.talletia.mifavor.weather.sdk.logger.LibLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeTools {
  private static final String DATE_FORMAT_STRING_UI = "HH:mm";
  private static final String DATE_FORMAT_STRING_YMD = "yyyy-MM-dd";
  private static final String DATE_FORMAT_STRING_YMDHM = "yyyyMMddHHmm";
  private static final String DATE_FORMAT_STRING_YMD_HMS = "yyyy-MM-dd HH:mm:ss";
  private static final String DATE_FORMAT_STRING_YMD_HM = "yyyy-MM-dd HH:mm";
  private static final String DATE_FORMAT_MM_DD = "MM/dd";

  /**
   * Relies on the lenient Calendar rolling the overflow: the 30th of a 31-day month plus 3 sets
   * day 33, which becomes the 2nd of the next month; the time of day is kept.
   */
  public static Calendar getDayAfter(int dayAfter) {
    Calendar calendar = Calendar.getInstance();
    int newDay = calendar.get(Calendar.DAY_OF_MONTH) + dayAfter;
    calendar.set(Calendar.DAY_OF_MONTH, newDay);
    return calendar;
  }

  /**
   * Hour 22 plus 5 sets hour 27, which rolls to 03:00 the next day; minutes are zeroed but seconds
   * and milliseconds are kept.
   */
  public static Calendar getHourAfter(int hourAfter) {
    Calendar calendar = Calendar.getInstance();
    int newHour = calendar.get(Calendar.HOUR_OF_DAY) + hourAfter;
    calendar.set(Calendar.HOUR_OF_DAY, newHour);
    calendar.set(Calendar.MINUTE, 0);
    return calendar;
  }

  public static String getDisplayNameOfWeek(Calendar calendar) {
    return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
  }

  public static Calendar getCalendarFromTimeString_YMD(String time) {
    if (time == null) {
      return null;
    }
    // parse reads from the start of the text and ignores anything after a valid match.
    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING_YMD);
    try {
      Date date = dateFormat.parse(time);
      if (date != null) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static Calendar getCalendarFromTimeString_YMDHM(String time) {
    if (time == null) {
      return null;
    }
    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING_YMDHM);
    try {
      Date date = dateFormat.parse(time);
      if (date != null) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static Calendar getCalendarFromTimeString_YMD_HMS(String time) {
    if (time == null) {
      return null;
    }
    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING_YMD_HMS);
    try {
      Date date = dateFormat.parse(time);
      if (date != null) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static Calendar getCalendarFromTimeString_YMD_HM(String time) {
    if (time == null) {
      return null;
    }
    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING_YMD_HM);
    try {
      Date date = dateFormat.parse(time);
      if (date != null) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }

    return null;
  }


  /**
   * The date is shown in the given zone, so one instant can give different days in different
   * zones; a null calendar gives an empty string.
   */
  public static String generateTimeStringFromCalendar(Calendar calendar, TimeZone timezone) {
    if (calendar != null) {
      SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING_YMD);
      dateFormat.setTimeZone(timezone);
      return dateFormat.format(calendar.getTime());
    } else {
      return "";
    }
  }

  public static String generateHourAndMinuteStringFromCalendar(Calendar calendar, TimeZone timezone) {
    if (calendar != null) {
      SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING_UI);
      dateFormat.setTimeZone(timezone);
      return dateFormat.format(calendar.getTime());
    } else {
      return "";
    }
  }

  /**
   * Parses yyyy-MM-dd HH:mm:ss and reformats it as HH:mm, both in the default zone, so a time of
   * 07:05:30 gives 07:05; unparsable or null input gives an empty string.
   */
  public static String generateHourAndMinuteString(String time) {
    Calendar calendar = getCalendarFromTimeString_YMD_HMS(time);
    if (calendar != null) {
      SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING_UI);
      return dateFormat.format(calendar.getTime());
    } else {
      return "";
    }
  }

  public static String getWeekFromTimeMills(Long returnDayTimeMills) {
    String currentWeek = null;
    if (null != returnDayTimeMills) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(returnDayTimeMills);
      currentWeek = TimeTools.getDisplayNameOfWeek(calendar);
      String country = Locale.getDefault().getCountry();
      // Only a device whose default country is RU gets the first letter upper-cased.
      if ("RU".equalsIgnoreCase(country)) {
        currentWeek = TimeTools.capitalizeWeekName(currentWeek);
      }
    }
    return currentWeek;
  }

  public static String getDateFromTimeMills(Long returnDayTimeMills) {
    String currentDate = null;
    if (null != returnDayTimeMills) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(returnDayTimeMills);
      SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_MM_DD);
      currentDate = dateFormat.format(calendar.getTime());
    }
    return currentDate;
  }

  /**
   * Capitalizes the initial letter.
   */
  public static String capitalizeWeekName(String curWeek) {
    // curWeek must be non-empty, since null or an empty string makes the substring calls throw;
    // upper-casing uses the default locale.
    curWeek = curWeek.substring(0, 1).toUpperCase() + curWeek.substring(1);
    return curWeek;
  }

  /**
   * Returns the hour from 0 to 23 in the given zone, or -1 when no zone is given.
   */
  public static int getHourForCurrent(TimeZone timezone) {
    if (timezone != null) {
      Calendar mCal = Calendar.getInstance(timezone);
      mCal.setTimeZone(timezone);
      return mCal.get(Calendar.HOUR_OF_DAY);
    }
    return -1;
  }

  public static String getForecastWeekName(int bias) {
    String currentWeek;
    Calendar mCal = Calendar.getInstance();
    // DAY_OF_WEEK runs from 1 (Sunday) to 7, and one subtraction of 7 wraps sums up to 14: Friday
    // (6) plus bias 3 gives 9, which is set as 2, Monday. Only the name is read, so it doesn't
    // matter which week the calendar moves to.
    int currentWeekInt = mCal.get(Calendar.DAY_OF_WEEK);
    currentWeekInt = currentWeekInt + bias;
    if (currentWeekInt > 7) {
      mCal.set(Calendar.DAY_OF_WEEK, currentWeekInt - 7);
    } else {
      mCal.set(Calendar.DAY_OF_WEEK, currentWeekInt);
    }
    currentWeek = mCal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
    LibLogger.d("default city is null, update week info: %s", currentWeek);
    return currentWeek;
  }

  public static String getLocale() {
    Locale locale = Locale.getDefault();
    String language = locale.getLanguage();
    String region = locale.getCountry();
    // Gives language-country, such as zh-CN; with no country set, the result ends in a dash.
    return language + "-" + region;
  }

  public static String getLanguage() {
    Locale locale = Locale.getDefault();
    return locale.getLanguage();
  }

  /**
   * Current local time as MM-dd HH:mm:ss in the default zone.
   */
  public static String getCurrentTimeString() {
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
    return dateFormat.format(Calendar.getInstance().getTime());
  }

}
