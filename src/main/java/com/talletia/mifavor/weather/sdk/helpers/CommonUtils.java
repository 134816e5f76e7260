/*
 * Small conversion helpers: the two parsers return null instead of throwing when the input is null
 * or not a number, after printing the stack trace, and the capitalizer upper-cases the first
 * character with Locale.ENGLISH so the device locale doesn't change the result.
 */
package com.talletia.mifavor.weather.sdk.helpers;

import android.text.TextUtils;

import java.util.Locale;

public class CommonUtils {

  public static Double stringToDouble(String value) {
    Double result = null;

    try {
      result = Double.parseDouble(value);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static Integer stringToInteger(String value) {
    Integer result = null;

    try {
      result = Integer.parseInt(value);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static String makeFirstLetterUpperCase(String name) {
    if (!TextUtils.isEmpty(name)) {
      return name.substring(0, 1).toUpperCase(Locale.ENGLISH) + name.substring(1);
    }
    return name;
  }
}
