/*
 * Static wrapper over one private SharedPreferences file named "sports", opened once and shared by
 * all callers. init may open it early with any context; otherwise the first accessor opens it
 * through SportsApplication.sAppContext via checkNull. Writes use apply, so the in-memory values
 * change at once while the disk write happens in the background. Getters return the supplied
 * default when a key is missing.
 */
package com.talletia.sports.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.talletia.sports.SportsApplication;

import java.util.Set;

public class SharedPreferencesManager {
    private static final String NAME_SPORTS = "sports";
    @Nullable
    private static SharedPreferences sPre;
    private static final String EMPTY = "";

    public static void init(Context context) {
        if (sPre == null) {
            sPre = context.getSharedPreferences(NAME_SPORTS, Context.MODE_PRIVATE);
        }
    }

    /**
     * Lazy fallback run first by every accessor; it needs sAppContext to be set if init was never
     * called.
     */
    private static void checkNull() {
        if (sPre == null) {
            sPre = SportsApplication.sAppContext.getSharedPreferences(NAME_SPORTS, Context.MODE_PRIVATE);
        }
    }

    public static void remove(String key) {
        checkNull();
        if (sPre != null) {
            sPre.edit().remove(key).apply();
        }
    }

    public static void putInt(String key, int value) {
        checkNull();
        if (sPre != null) {
            sPre.edit().putInt(key, value).apply();
        }
    }

    /**
     * As with any SharedPreferences getter, a key stored under another type throws
     * ClassCastException rather than returning the default.
     */
    public static int getInt(String key, int defValue) {
        checkNull();
        int value = defValue;
        if (sPre != null) {
            value = sPre.getInt(key, defValue);
        }
        return value;
    }

    public static void putBoolean(String key, boolean value) {
        checkNull();
        if (sPre != null) {
            sPre.edit().putBoolean(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        checkNull();
        boolean value = defValue;
        if (sPre != null) {
            value = sPre.getBoolean(key, defValue);
        }
        return value;
    }

    public static void putString(String key, String value) {
        checkNull();
        if (sPre != null) {
            // With SharedPreferences, putting a null string removes the key.
            sPre.edit().putString(key, value).apply();
        }
    }

    /**
     * Returns "" for a missing key, so it cannot tell a missing key from a stored empty string;
     * the two-argument form can.
     */
    public static String getString(String key) {
        checkNull();
        String value = EMPTY;
        if (sPre != null) {
            value = getString(key, EMPTY);
        }
        return value;
    }

    public static String getString(String key, String defVaule) {
        checkNull();
        String value = defVaule;
        if (sPre != null) {
            value = sPre.getString(key, defVaule);
        }
        return value;
    }

    public static void putLong(String key, long value) {
        checkNull();
        if (sPre != null) {
            sPre.edit().putLong(key, value).apply();
        }
    }

    public static long getLong(String key, long defValue) {
        checkNull();
        long value = defValue;
        if (sPre != null) {
            value = sPre.getLong(key, defValue);
        }
        return value;
    }

    public static void putFloat(String key, float value) {
        checkNull();
        if (sPre != null) {
            sPre.edit().putFloat(key, value).apply();
        }
    }

    public static float getFloat(String key, float defValue) {
        checkNull();
        float value = defValue;
        if (sPre != null) {
            value = sPre.getFloat(key, defValue);
        }
        return value;
    }

    @Nullable
    public static Set<String> getStringSet(
            String key, @Nullable Set<String> defValues) {
        // Yields null when the key is missing and defValues is null.
        checkNull();
        if (sPre != null) {
            return sPre.getStringSet(key, defValues);
        }
        return null;
    }

    public static void putStringSet(String key, @Nullable Set<String> values) {
        checkNull();
        if (sPre != null) {
            sPre.edit().putStringSet(key, values).apply();
        }
    }

    public static boolean contains(String key) {
        checkNull();
        if (sPre != null) {
            return sPre.contains(key);
        }
        return false;
    }
}
