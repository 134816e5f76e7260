/*
 * Reads and writes one cached weather JSON blob per location key through the weather content
 * provider. query maps the first matching row into a WeatherItem, and save upserts a WeatherItem:
 * it tries an update and inserts only when no row matched. parseWeathers turns a WeatherItem's
 * JSON into a Weathers object with Gson. isWeatherDataValid then checks that the parsed object's
 * saved-data flag holds the required section bits. delete removes the row for a key.
 */
package com.talletia.weather.sdk.model.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talletia.mifavor.weather.sdk.logger.LibLogger;
import com.talletia.weather.sdk.model.city.CityContract;

public class WeatherDataRepo {
    private static final String TAG = "WeatherDataRepo";
    /**
     * The order here fixes the column numbers below: data is 1, version is 2 and last_modified is
     * 3.
     */
    private static final String[] PROJECTION = {
            "_id",
            "data",
            "version",
            "last_modified"
    };
    private static final int COLUMN_WEATHER_DATA_INDEX = 1;
    private static final int COLUMN_WEATHER_VERSION_INDEX = 2;
    private static final int COLUMN_WEATHER_LAST_MODIFIED_INDEX = 3;

    private static final String[] PROJECTION_CITY = {
            "_id",
            "location_key",
    };
    /**
     * Matches position 1 of PROJECTION_CITY, which is location_key.
     */
    private static final int COLUMN_CITY_LOCATION_KEY_INDEX = 1;

    /**
     * Returns null when the provider gives no cursor or no row. If several rows share the key,
     * only the first is read, and the cursor is closed in finally on every path.
     */
    public static WeatherItem query(Context context, String locationKey) {
        Log.i(TAG, "queryWeatherFromDB locationKey=" + locationKey);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CityContract.WeatherColumns.CONTENT_URI,
                    PROJECTION,
                    "location_key=?",
                    new String[]{locationKey}, null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            WeatherItem weatherItem = new WeatherItem();
            weatherItem.setLocationKey(locationKey);
            // Reads by fixed position, so these indices hold only while PROJECTION keeps its
            // order.
            String data = cursor.getString(COLUMN_WEATHER_DATA_INDEX);
            weatherItem.setData(data);
            weatherItem.setVersion(cursor.getInt(COLUMN_WEATHER_VERSION_INDEX));
            weatherItem.setLastModified(cursor.getLong(COLUMN_WEATHER_LAST_MODIFIED_INDEX));
            if (LibLogger.LOGGABLE_DBG) {
                Log.d(TAG, "queryWeatherFromDB  weatherData=" + data);
            }
            return weatherItem;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * The synchronized static method locks on the class, so two saves in this process cannot
     * interleave their update and insert steps. Returns false for a null context, a null item or
     * an empty location key. A version of 0 throws instead of returning false.
     */
    public static synchronized boolean save(Context context, WeatherItem weatherItem) {
        if (context == null) {
            return false;
        }
        if (weatherItem == null) {
            Log.i(TAG, "save null weatherItem");
            return false;
        }
        if (weatherItem.getVersion() == 0) {
            throw new IllegalArgumentException("Must supply weather version");
        }

        String locationKey = weatherItem.getLocationKey();
        if (TextUtils.isEmpty(locationKey)) {
            Log.i(TAG, "save  weatherItem empty location key");
            return false;
        }
        Log.i(TAG, "save weatherItem");
        ContentValues values = new ContentValues();
        values.put("data", weatherItem.getData());
        values.put("version", weatherItem.getVersion());
        values.put("last_modified", weatherItem.getLastModified());

        // The update omits location_key from the values because it is the selection; it is added
        // only for the insert below.
        int updateRows = context.getContentResolver().update(CityContract.WeatherColumns.CONTENT_URI, values,
                "location_key=?",
                new String[]{weatherItem.getLocationKey()});
        Log.i(TAG, "updataWeatherToDB  updataResult=" + updateRows);
        if (updateRows == 0) {
            Log.i(TAG, "saveWeathersToDB insert it");
            values.put("location_key", weatherItem.getLocationKey());
            Uri insertUri = context.getContentResolver().insert(CityContract.WeatherColumns.CONTENT_URI, values);
            // Success on the insert path means the provider returned a row Uri.
            return insertUri != null;
        } else if (updateRows >= 1) {
            Log.i(TAG, "updata success");
            return true;
        } else {
            Log.i(TAG, "updata failed");
            return false;
        }
    }


    /**
     * Returns true only when at least one row was removed; an empty or null key returns false
     * without any query.
     */
    public static boolean delete(Context context, String locationKey) {
        if (TextUtils.isEmpty(locationKey)) {
            return false;
        }
        int rows = context.getContentResolver().delete(CityContract.WeatherColumns.CONTENT_URI, "location_key=?",
                new String[]{locationKey});
        return rows > 0;
    }


    /**
     * Requires the current (1), daily (2), hourly (4) and index (64) bits. For example, a flag of
     * 7 fails because bit 64 is missing, while 71 or 0xFF passes.
     */
    public static boolean isWeatherDataValid(Weathers weathers) {
        return weathers != null && Weathers.hasNecessaryInfo(weathers.getDataSavedFlag());
    }

    /**
     * Returns null for a null item or empty data. Any Gson parse exception is printed and
     * swallowed, which also yields null.
     */
    public static Weathers parseWeathers(WeatherItem weatherItem) {
        if (weatherItem == null) {
            return null;
        }
        if (TextUtils.isEmpty(weatherItem.getData())) {
            return null;
        }
        Weathers weathers = null;
        try {
            Gson gson = new Gson();
            weathers = gson.fromJson(weatherItem.getData(), Weathers.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weathers;
    }

    /**
     * Holds one provider row; version and lastModified are boxed and stay null until set.
     */
    public static class WeatherItem {
        String locationKey;
        public String data;
        public Integer version;
        public Long lastModified;

        public String getLocationKey() {
            return locationKey;
        }

        public void setLocationKey(String locationKey) {
            this.locationKey = locationKey;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public Integer getVersion() {
            return version;
        }

        public void setVersion(Integer version) {
            this.version = version;
        }

        public Long getLastModified() {
            return lastModified;
        }

        public void setLastModified(Long lastModified) {
            this.lastModified = lastModified;
        }

        /**
         * Prints only whether data is non-empty, not the JSON itself.
         */
        @Override
        public String toString() {
            return "WeatherItem{locationKey='" + locationKey + "', HasWeather='" +
                    !TextUtils.isEmpty(data) + "', version='" + version +
                    "', lastModified=" + lastModified + "}";
        }
    }
}
