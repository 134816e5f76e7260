/*
 * Maps two- or three-digit weather condition code strings to integer weather type ids, falling
 * back to WeatherType.ICON_UNKNOWN for empty or unrecognized codes. The table is filled once in
 * the static initializer and only read afterwards by getWeatherType.
 */
package com.talletia.mifavor.weather.sdk.api;

import android.text.TextUtils;

import com.talletia.weather.sdk.model.weather.WeatherType;

import java.util.HashMap;

public class WeatherConverter {
    /**
     * Keys are exact strings including leading zeros, so "05" maps to 5, but "5" is not a key and
     * falls back to unknown.
     */
    private static final HashMap<String, Integer> WEATHER_TYPE_MAP;

    static {
        WEATHER_TYPE_MAP = new HashMap<>();
        // Most codes map to their own numeric value, but a few fold onto another entry, such as
        // "56" giving 55 and "57" giving 32.
        WEATHER_TYPE_MAP.put("00", 0);
        WEATHER_TYPE_MAP.put("01", 1);
        WEATHER_TYPE_MAP.put("02", 2);
        WEATHER_TYPE_MAP.put("03", 3);
        WEATHER_TYPE_MAP.put("04", 4);
        WEATHER_TYPE_MAP.put("05", 5);
        WEATHER_TYPE_MAP.put("06", 6);
        WEATHER_TYPE_MAP.put("07", 7);
        WEATHER_TYPE_MAP.put("08", 8);
        WEATHER_TYPE_MAP.put("09", 9);
        WEATHER_TYPE_MAP.put("10", 10);
        WEATHER_TYPE_MAP.put("11", 11);
        WEATHER_TYPE_MAP.put("12", 12);
        WEATHER_TYPE_MAP.put("13", 13);
        WEATHER_TYPE_MAP.put("14", 14);
        WEATHER_TYPE_MAP.put("15", 15);
        WEATHER_TYPE_MAP.put("16", 16);
        WEATHER_TYPE_MAP.put("17", 17);
        WEATHER_TYPE_MAP.put("18", 18);
        WEATHER_TYPE_MAP.put("19", 19);
        WEATHER_TYPE_MAP.put("20", 20);
        WEATHER_TYPE_MAP.put("21", 21);
        WEATHER_TYPE_MAP.put("22", 22);
        WEATHER_TYPE_MAP.put("23", 23);
        WEATHER_TYPE_MAP.put("24", 24);
        WEATHER_TYPE_MAP.put("25", 25);
        WEATHER_TYPE_MAP.put("26", 26);
        WEATHER_TYPE_MAP.put("27", 27);
        WEATHER_TYPE_MAP.put("28", 28);
        WEATHER_TYPE_MAP.put("29", 29);
        WEATHER_TYPE_MAP.put("30", 30);
        WEATHER_TYPE_MAP.put("31", 31);
        WEATHER_TYPE_MAP.put("32", 32);
        WEATHER_TYPE_MAP.put("49", 49);
        WEATHER_TYPE_MAP.put("57", 32);
        WEATHER_TYPE_MAP.put("58", 58);
        WEATHER_TYPE_MAP.put("53", 53);
        WEATHER_TYPE_MAP.put("54", 54);
        WEATHER_TYPE_MAP.put("55", 55);
        WEATHER_TYPE_MAP.put("56", 55);
        WEATHER_TYPE_MAP.put("301", 301);
        WEATHER_TYPE_MAP.put("302", 302);
        WEATHER_TYPE_MAP.put("99", 99);
    }

    /**
     * return weather index by the given string , return 99 if error happen.
     **/
    public static int getWeatherType(String content) {
        // TextUtils.isEmpty covers both null and "", so callers can pass a missing field directly.
        if (TextUtils.isEmpty(content)) {
            return WeatherType.ICON_UNKNOWN;
        }
        // The lookup is exact and case sensitive with no trimming, so " 01" yields the unknown
        // icon.
        Integer weatherId = WEATHER_TYPE_MAP.get(content);
        if (weatherId == null) {
            return WeatherType.ICON_UNKNOWN;
        } else {
            // Auto-unboxes the stored Integer, which cannot be null here because of the check
            // above.
            return weatherId;
        }
    }
}
