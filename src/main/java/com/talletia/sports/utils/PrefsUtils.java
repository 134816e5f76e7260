package com.talletia.sports.utils;

/** SharedPreferencesManager under the name the newer screens use. */
public class PrefsUtils extends SharedPreferencesManager {

    public static String readString(String key, String defValue) {
        return getString(key, defValue);
    }
}
