package com.talletia.mifavor.weather.sdk.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Names shared by the preloaded cities provider and its callers. The authority must equal the
 * provider's authority, or CONTENT_URI will not resolve.
 */
public class PreloadCitiesContract {

    public static final String AUTHORITY = "com.talletia.mifavor.weather.cities";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Columns of the cities table. The provider's projection map lists exactly these plus _ID, so
     * a new column must be added there as well.
     */
    public static class CitiesColumns implements BaseColumns {
        /**
         * location key
         */
        public static final String COLUMN_LOCATION_KEY = "stationid";
        /**
         * district name
         */
        public static final String COLUMN_DISTRICT = "district";
        /**
         * district abbreviation of pinyin
         */
        public static final String COLUMN_DISTRICT_PINYIN = "district_pinyin";
        /**
         * district name in english
         */
        public static final String COLUMN_DISTRICT_EN = "district_en";
        /**
         * city name
         */
        public static final String COLUMN_CITY = "city";
        /**
         * city abbreviation of pinyin
         */
        public static final String COLUMN_CITY_PINYIN = "city_pinyin";
        /**
         * province name
         */
        public static final String COLUMN_PROVINCE = "province";
        /**
         * time zone
         */
        public static final String COLUMN_TIMEZONE = "timezone";
        /**
         * country
         */
        public static final String COLUMN_COUNTRY = "country";
        /**
         * the name of table
         */
        public static String TABLE_NAME = "cities";
        /**
         * The content URI to access the cities table
         */
        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
    }
}
