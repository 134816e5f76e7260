/*
 * Defines the content-provider contract for saved cities and their weather: one authority, a base
 * URI, and column sets for a city table and a weather table. Content URIs are built by appending
 * path segments to AUTHORITY_URI, so the city-with-weather URI is the city URI plus a further
 * segment. Table-qualified column names let a query over both tables name location_key without
 * ambiguity, since both tables use that column name.
 */
package com.talletia.weather.sdk.model.city;

import android.net.Uri;
import android.provider.BaseColumns;

public class CityContract {

    /**
     * 天气数据版本：中国版天气
     */
    public static final int WEATHER_DATA_VERSION_CN = 1;
    /**
     * String form of -1; CityDataRepo.updateDefaultCity refuses to update a city whose id equals
     * it.
     */
    public static final String ID_EMPTY_CITY = String.valueOf(-1);
    public static final String AUTHORITY = "com.talletia.mifavor.weather";
    /**
     * Every CONTENT_URI below derives from this, so changing AUTHORITY moves all of them together.
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    public static final int INVALID_GMT_OFFSET = 256; // Represents an invalid GMT offset value

    /**
     * 城市表
     */
    public static class CityColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "city");
        /**
         * Resolves to the city URI followed by a weather segment; CityDataRepo runs all its reads
         * against this URI with a projection that mixes city and weather columns.
         */
        public static final Uri CITY_WEATHER_CONTENT_URI = Uri.withAppendedPath(CityColumns.CONTENT_URI, "weather");
        public static String TABLE_NAME = "city";
        /**
         * Table-qualified form, e.g. city.location_key, needed where city and weather rows are
         * combined because both tables define a location_key column.
         */
        public static final String CONCRETE_LOCATION_KEY = TABLE_NAME + "." + CityColumns.COLUMN_LOCATION_KEY;
        // 按城市顺序升序排列
        public static final String DEFAULT_ORDER = CityColumns.COLUMN_ORDER + " ASC";

        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_LOCATION_KEY = "location_key";
        public static final String COLUMN_POSTCODE = "postcode";
        public static final String COLUMN_LONGITUDE = "longitude";
        public static final String COLUMN_LATITUDE = "latitude";
        public static final String COLUMN_IS_DEFAULT = "is_default";
        public static final String COLUMN_IS_LOCATION = "is_location";// 定位城市
        // 时区信息
        public static final String COLUMN_TIMEZONE_NAME = "timezone_name";
        public static final String COLUMN_TIMEZONE_GMT_OFFSET = "timezone_gmt_offset";
        public static final String COLUMN_TIMEZONE_IS_DAYLIGHT_SAVING = "timezone_is_daylight_saving";
		public static final String COLUMN_PINYIN_NAME = "pinyin_name";
        // 城市排序
        public static final String COLUMN_ORDER = "city_order";
    }

    /**
     * weather表，存储所有的weather数据，key包括：data、version、last_modified、location_key
     */
    public static class WeatherColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "weather");
        public static String TABLE_NAME = "weather";

        public static final String CONCRETE_LOCATION_KEY = TABLE_NAME + "." + WeatherColumns.COLUMN_LOCATION_KEY;
        public static final String CONCRETE_WEATHER_VERSION = TABLE_NAME + "." + WeatherColumns.COLUMN_WEATHER_VERSION;
        public static final String CONCRETE_WEATHER_DATA = TABLE_NAME + "." + WeatherColumns.COLUMN_WEATHER_DATA;
        public static final String CONCRETE_WEATHER_LAST_MODIFIED = TABLE_NAME + "." + WeatherColumns.COLUMN_WEATHER_LAST_MODIFIED;

        public static final String COLUMN_LOCATION_KEY = "location_key";
        // 天气版本号
        public static final String COLUMN_WEATHER_VERSION = "version";
        // 天气JSON内容
        public static final String COLUMN_WEATHER_DATA = "data";
        // 更新时间
        public static final String COLUMN_WEATHER_LAST_MODIFIED = "last_modified";
    }
}
