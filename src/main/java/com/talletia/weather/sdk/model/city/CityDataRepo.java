/*
 * Reads and writes saved cities through the weather content provider and turns rows into City
 * objects. Every read queries CITY_WEATHER_CONTENT_URI with PROJECTION and hands each row to
 * parseCityFromCursor, which reads columns by fixed position and attaches parsed Weathers when
 * weather JSON is present. The name column holds a JSON-encoded CityInfoItem: getCityNameString
 * writes it on save and appendExtraCityInfo expands it on read. The default city is tracked in two
 * separate ways: as a settings parameter holding a location key, read by queryDefaultCity, and as
 * the is_default column, written by updateDefaultCity by row id. Saves are serialized on the class
 * and follow update-then-insert unless duplicates are allowed.
 */
package com.talletia.weather.sdk.model.city;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talletia.weather.sdk.model.city.CityContract.CityColumns;
import com.talletia.weather.sdk.model.city.CityContract.WeatherColumns;
import com.talletia.weather.sdk.model.provider.settings.WeatherSettingsContract;
import com.talletia.weather.sdk.model.weather.Weathers;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *   对外提供对城市表的增删改查操作
 * </p>
 * <p>
 *   对于保存城市，可用以下几种策略：
 *   - <strong>addOrUpdate</strong>：{@link #saveCity} {@link #saveLocatedCity}，
 *     用于添加或更新城市，城市为一对一对应。对于定位城市可以使用{@link #saveLocatedCity}方法更新
 *   - <strong>addOnlyAllowSameLocationKey</strong>：{@link #saveCityAllowedSameLocationKey}，
 *       用于添加一个城市，城市可能一对多
 *
 * </p>
 */
public class CityDataRepo {
    private static final String TAG = "CityDataRepo";

    /**
     * Order matters: each INDEX_ constant below is a position in this array, so inserting or
     * reordering entries shifts every later index; add new columns at the end. The weather columns
     * only resolve because queries use the combined city-weather URI.
     */
    public static final String[] PROJECTION = new String[]{
            CityColumns._ID,
            CityColumns.COLUMN_NAME,
            CityColumns.COLUMN_LOCATION_KEY,
            CityColumns.COLUMN_POSTCODE,
            CityColumns.COLUMN_LONGITUDE,
            CityColumns.COLUMN_LATITUDE,
            CityColumns.COLUMN_IS_DEFAULT,
            CityColumns.COLUMN_IS_LOCATION,
            CityColumns.COLUMN_ORDER,

            CityColumns.COLUMN_TIMEZONE_NAME,
            CityColumns.COLUMN_TIMEZONE_GMT_OFFSET,
            CityColumns.COLUMN_TIMEZONE_IS_DAYLIGHT_SAVING,

            WeatherColumns.COLUMN_WEATHER_DATA,
            WeatherColumns.COLUMN_WEATHER_VERSION,
            WeatherColumns.COLUMN_WEATHER_LAST_MODIFIED,
            CityColumns.COLUMN_PINYIN_NAME,

    };

    /**
     * Positions into PROJECTION used by parseCityFromCursor; e.g. INDEX_WEATHER_DATA = 12 is the
     * thirteenth PROJECTION entry, WeatherColumns.COLUMN_WEATHER_DATA.
     */
    private static final int INDEX_ID = 0;
    private static final int INDEX_NAME = 1;
    private static final int INDEX_LOCATION_KEY = 2;
    private static final int INDEX_POSTCODE = 3;
    private static final int INDEX_LONGITUDE = 4;
    private static final int INDEX_LATITUDE = 5;
    private static final int INDEX_IS_DEFAULT = 6;
    private static final int INDEX_IS_LOCATION = 7;
    private static final int INDEX_ORDER = 8;

    private static final int INDEX_TIMEZONE_NAME = 9;
    private static final int INDEX_TIMEZONE_GMT_OFFSET = 10;
    private static final int INDEX_TIMEZONE_IS_DAYLIGHT_SAVING = 11;
    private static final int INDEX_WEATHER_DATA = 12;
    private static final int INDEX_WEATHER_VERSION = 13;
    private static final int INDEX_WEATHER_LAST_MODIFIED = 14;
    private static final int INDEX_PINGYIN_NAME = 15;

    /**
     * Settings key whose value is matched against location_key in queryDefaultCity, not against
     * the row _ID.
     */
    private static final String DEFAULT_CITY_ID = "default_city_id";
    private static final String DEFAULT_CITY_SELECTION = CityContract.CityColumns.COLUMN_IS_DEFAULT + "=?";
    private static final String DEFAULT_CITY_SELECTION_BY_ORDER = CityContract.CityColumns.COLUMN_ORDER + "=?";

    /**
     * Returns the first row whose location_key matches, or null when the key is empty or nothing
     * matches; query or parse exceptions are not caught here and reach the caller, though the
     * cursor is still closed.
     */
    public static City queryCity(Context mContext, String locationKey) {
        Log.i(TAG, "query city locationKey=" + locationKey);
        if (TextUtils.isEmpty(locationKey)) {
            Log.i(TAG, "query empty locationKey");
            return null;
        }
        Cursor cursor = null;
        try {
            // 在表里查询
            cursor = mContext.getContentResolver().query(CityColumns.CITY_WEATHER_CONTENT_URI,
                    PROJECTION, CityColumns.COLUMN_LOCATION_KEY + "=?",
                    new String[]{
                            locationKey
                    },
                    null);
            // Checking the count first means moveToNext always lands on a real first row before
            // parsing.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToNext();
                return parseCityFromCursor(cursor);
            }
        }  finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Only checks that the stored settings value is non-empty; it does not confirm a matching city
     * row still exists.
     */
    public static boolean hasDefaultCity(Context context) {
        return !TextUtils.isEmpty(getDefaultCityId(context));
    }

    /**
     * A null id is stored as an empty string, which hasDefaultCity and queryDefaultCity then treat
     * as no default city.
     */
    public static void setDefaultCityId(Context mContext, String defaultCityId) {
        if (defaultCityId == null) {
            defaultCityId = "";
        }
        WeatherSettingsContract.writeParameter(mContext.getContentResolver(), DEFAULT_CITY_ID, defaultCityId);
    }

    public static String getDefaultCityId(Context context) {
        return WeatherSettingsContract.readParameter(context.getContentResolver(), DEFAULT_CITY_ID);
    }

    /**
     * Looks up the stored default id as a location_key and parses the first matching row; any
     * exception is logged and yields null, as does an empty stored id.
     */
    public static City queryDefaultCity(Context mContext) {
        Log.i(TAG, "queryDefaultCity");
        City city = null;
        String defaultCityId = getDefaultCityId(mContext);
        if (TextUtils.isEmpty(defaultCityId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(CityColumns.CITY_WEATHER_CONTENT_URI,
                    PROJECTION, CityColumns.COLUMN_LOCATION_KEY + "=?",
                    new String[]{
                            defaultCityId
                    },
                    null);
            if (cursor != null && cursor.getCount() != 0) {
                List<City> cities = new ArrayList<>();
                if (cursor.moveToNext()) {
                    city = parseCityFromCursor(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return city;
    }

    public static boolean hasLocatedCity(Context context) {
        return queryLocatedCity(context) != null;
    }

    public static City queryLocatedCity(Context mContext) {
        Log.i(TAG, "queryLocatedCity");
        City city = null;

        Cursor cursor = null;
        try {
            // The selection is a literal is_location=1 with no arguments; if several rows carry
            // the flag only the first returned is used.
            cursor = mContext.getContentResolver().query(CityColumns.CITY_WEATHER_CONTENT_URI,
                    PROJECTION, CityColumns.COLUMN_IS_LOCATION + "=1", null, null);
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    city = parseCityFromCursor(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return city;
    }

    /**
     * 从数据库读取保存的城市
     */
    public static ArrayList<City> queryAllCities(Context mContext) {
        // Returns null, not an empty list, when the cursor is null or has no rows, so callers must
        // check for null. No sort order is passed, leaving row order to the provider.
        Log.i(TAG, "queryCities");
        ArrayList<City> cities = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(CityColumns.CITY_WEATHER_CONTENT_URI,
                    PROJECTION, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            while (cursor.moveToNext()) {
                City city = parseCityFromCursor(cursor);
                if (city != null) {
                    cities.add(city);
                }
            }
            return cities;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Plain add-or-update keyed by location_key; the synchronized wrappers and the core method
     * share the class lock, so saves within the process run one at a time.
     */
    public synchronized static boolean saveCity(Context mContext, City city) {
        return saveCity(mContext, city, false, false);
    }

    /**
     * Updates the row flagged is_location=1 whatever its location key, so a new located city
     * overwrites the previous one instead of adding a second row.
     */
    public synchronized static boolean saveLocatedCity(Context mContext, City city) {
        return saveCity(mContext, city, false, true);
    }

    /**
     * Always inserts, so several rows may share one location_key.
     */
    public synchronized static boolean saveCityAllowedSameLocationKey(Context mContext, City city) {
        return saveCity(mContext, city, true, false);
    }

    /**
     * 保存城市到数据库：先尝试更新已有记录，没有更新到任何记录时插入；允许相同location_key时直接插入
     *
     * @param city 待保存的城市
     */
    public synchronized static boolean saveCity(Context mContext, City city, boolean allowSameLocationKey, boolean isLocated) {
        if (mContext == null) {
            return false;
        }
        if (city == null) {
            Log.i(TAG, "save null city");
            return false;
        }
        if (TextUtils.isEmpty(city.getLocationKey())) {
            Log.i(TAG, "save empty location key");
            return false;
        }
        Log.i(TAG, "save city");

        String selection = CityColumns.COLUMN_LOCATION_KEY + "=?";
        String[] selectionArgs = new String[]{
                city.getLocationKey()
        };
        if (isLocated) {
            Log.i(TAG, "addOrUpdateLocatedCity");
            // Replaces the location_key match, so the existing located row is found even when the
            // new city has a different key.
            selection = CityColumns.COLUMN_IS_LOCATION + "=1";
            selectionArgs = null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(CityColumns.COLUMN_LOCATION_KEY, city.getLocationKey());
        // The pinyin column is filled from the English name.
        String pinyinName = city.getNameEn();
        // Stores all eight name fields as one JSON string; parseCityFromCursor reverses this
        // through appendExtraCityInfo.
        contentValues.put(CityColumns.COLUMN_NAME, getCityNameString(city));
        contentValues.put(CityColumns.COLUMN_POSTCODE, city.getPostCode());
        contentValues.put(CityColumns.COLUMN_LONGITUDE, city.getLongitude());
        contentValues.put(CityColumns.COLUMN_LATITUDE, city.getLatitude());
        contentValues.put(CityColumns.COLUMN_PINYIN_NAME, pinyinName);
        contentValues.put(CityColumns.COLUMN_TIMEZONE_NAME, city.getTimezoneName());
        // Left out when null, so an update keeps the stored daylight-saving value rather than
        // clearing it.
        if (city.getTimezoneIsDayNightSaving() != null) {
            contentValues.put(CityColumns.COLUMN_TIMEZONE_IS_DAYLIGHT_SAVING, city.getTimezoneIsDayNightSaving() ? 1 : 0);
        }
        // Non-located saves omit is_location, so updating a row that is already the located city
        // keeps its flag.
        if (isLocated) {
            contentValues.put(CityColumns.COLUMN_IS_LOCATION, 1);
        }

        boolean result = false;

        if (allowSameLocationKey) {
            Log.i(TAG, "allowedSameLocationKey");
            Uri uri = mContext.getContentResolver().insert(CityColumns.CONTENT_URI, contentValues);
            result = uri != null;
            return result;
        }

        // 更新
        int updataResult = mContext.getContentResolver().update(CityColumns.CONTENT_URI, contentValues, selection,
                selectionArgs);
        Log.i(TAG, "updataCityToDB  updataResult=" + updataResult);
        //insert
        if (updataResult == 0) {
            Log.i(TAG, "saveWeathersToDB insert it");
            Uri uri = mContext.getContentResolver().insert(CityColumns.CONTENT_URI, contentValues);
            result = uri != null;
        } else if (updataResult >= 1) {
            result = true;
            Log.i(TAG, "update success");
        }
        return result;
    }

    /**
     * Returns an empty string for a null city; otherwise serializes name, city, province and
     * country fields, each with its English form, via Gson.
     */
    public static String getCityNameString(City city) {
        if (city == null) {
            return "";
        }
        CityInfoItem cityInfoItem = new CityInfoItem();
        cityInfoItem.setName(city.getName());
        cityInfoItem.setNameEn(city.getNameEn());
        cityInfoItem.setCityName(city.getCityName());
        cityInfoItem.setCityNameEn(city.getCityNameEn());
        cityInfoItem.setProvince(city.getProvince());
        cityInfoItem.setProvinceEn(city.getProvinceEn());
        cityInfoItem.setCountry(city.getCountry());
        cityInfoItem.setCountryEn(city.getCountryEn());
        Gson gson = new Gson();
        return gson.toJson(cityInfoItem);
    }

    /**
     * 从cursor中解析出对应的City对象
     */
    public static City parseCityFromCursor(Cursor cursor) {
        if (cursor != null) {
            City city = new City();
            city.setId(cursor.getString(INDEX_ID));
            appendExtraCityInfo(city, cursor.getString(INDEX_NAME));
            city.setLocationKey(cursor.getString(INDEX_LOCATION_KEY));
            city.setPostCode(cursor.getString(INDEX_POSTCODE));
            city.setLongitude(cursor.getString(INDEX_LONGITUDE));
            city.setLatitude(cursor.getString(INDEX_LATITUDE));
            city.setIsDefault(cursor.getInt(INDEX_IS_DEFAULT));
            city.setIsLocation(cursor.getInt(INDEX_IS_LOCATION));
            city.setOrder(cursor.getInt(INDEX_ORDER));
            city.setTimezoneName(cursor.getString(INDEX_TIMEZONE_NAME));
            // Any stored value above 0 counts as daylight saving; 0 maps to false.
            city.setTimezoneIsDayNightSaving(cursor.getInt(INDEX_TIMEZONE_IS_DAYLIGHT_SAVING) > 0);

            Weathers weathers = parseWeathers(cursor.getString(INDEX_WEATHER_DATA));
            if (weathers != null) {
                weathers.setLocationKey(city.getLocationKey());
                weathers.setLastModified(cursor.getLong(INDEX_WEATHER_LAST_MODIFIED));
                city.setWeathers(weathers);
            }
            return city;
        }
        return null;
    }

    /**
     * Returns null for empty JSON; Gson parse errors are not caught here, so they reach the
     * querying method, which logs them in queryDefaultCity and queryLocatedCity but propagates
     * them in queryCity and queryAllCities.
     */
    private static Weathers parseWeathers(String json) {
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, Weathers.class);
        }
        return null;
    }

    private static CityInfoItem parseCityInfoItem(String json) {
        // Starting from an empty item means empty input or a parse exception still yields a
        // non-null item, so appendExtraCityInfo can read its getters.
        CityInfoItem cityInfoItem = new CityInfoItem();
        try {
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                cityInfoItem = gson.fromJson(json, CityInfoItem.class);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return cityInfoItem;
    }

    /**
     * Copies the eight decoded name fields onto the city; does nothing for a null city.
     */
    private static void appendExtraCityInfo(City city, String json) {
        if (city != null) {
            CityInfoItem cityInfoItem = parseCityInfoItem(json);
            city.setName(cityInfoItem.getName());
            city.setNameEn(cityInfoItem.getNameEn());
            city.setCityName(cityInfoItem.getCityName());
            city.setCityNameEn(cityInfoItem.getCityNameEn());
            city.setProvince(cityInfoItem.getProvince());
            city.setProvinceEn(cityInfoItem.getProvinceEn());
            city.setCountry(cityInfoItem.getCountry());
            city.setCountryEn(cityInfoItem.getCountryEn());
        }
    }

    /**
     * Sets is_default on the row with the city's _ID; this column is separate from the settings
     * value written by setDefaultCityId. Cities with the -1 placeholder id are skipped, and the
     * updated row count is only logged.
     */
    public static void updateDefaultCity(Context mContext, City city, int isDefault) {
        if (mContext == null) {
            return;
        }
        if (city == null) {
            Log.i(TAG, "save null city");
            return;
        }
        if (CityContract.ID_EMPTY_CITY.equals(city.getId())) {
            Log.i(TAG, "invalid city id " + CityContract.ID_EMPTY_CITY);
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(CityContract.CityColumns.COLUMN_IS_DEFAULT, isDefault);
        int rows = mContext.getContentResolver().update(CityContract.CityColumns.CONTENT_URI, contentValues, CityContract.CityColumns._ID + "=?", new String[]{
           city.getId()
        });
        Log.i(TAG, "update default city" + rows);
    }
}
