/*
 * Keeps the resident city's display name and its weather-server location key as two separate
 * preference strings through SharedPreferencesManager.
 */
package city;

import com.talletia.sports.utils.SharedPreferencesManager;

/**
 * The resident city the user chose (ResidentCityActivity), kept in the app's preferences.
 */
public final class CityPrefs {
    /**
     * The name and key live in separate entries, so callers must set both to keep them matching;
     * each getter passes an empty-string default for a missing entry.
     */
    private static final String KEY_CITY_NAME = "resident_city_name";
    private static final String KEY_CITY_KEY = "resident_city_key";

    private CityPrefs() {
    }

    public static String getCityName() {
        return SharedPreferencesManager.getString(KEY_CITY_NAME, "");
    }

    public static void setCityName(String name) {
        SharedPreferencesManager.putString(KEY_CITY_NAME, name);
    }

    public static String getCityKey() {
        return SharedPreferencesManager.getString(KEY_CITY_KEY, "");
    }

    public static void setCityKey(String key) {
        SharedPreferencesManager.putString(KEY_CITY_KEY, key);
    }
}
