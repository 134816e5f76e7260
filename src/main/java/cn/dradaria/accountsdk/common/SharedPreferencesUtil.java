/*
 * Thin wrapper over one named SharedPreferences file chosen at construction. Each put, remove or
 * clear gets a fresh Editor, applies one change and calls commit, so every call writes to disk
 * synchronously on the calling thread. When the key is absent, getters return the given default,
 * or a type-specific one in the single-argument forms.
 */
package cn.dradaria.accountsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class SharedPreferencesUtil {

    /**
     * Every method checks this for null and then writes nothing or returns the default (null for
     * getAll).
     */
    private SharedPreferences mSharedPreferences;

    public SharedPreferencesUtil(Context context, String name,
                                 int mode) {
        mSharedPreferences = context.getSharedPreferences(name, mode);
    }

    public SharedPreferencesUtil(Context context, String name) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app's UID.
        this(context, name, 0);
    }

    private SharedPreferences.Editor getEditor() {
        if (mSharedPreferences == null)
            return null;
        return mSharedPreferences.edit();
    }

    public void put(String key, int value) {
        SharedPreferences.Editor mEditor = getEditor();
        if (mEditor == null)
            return;
        mEditor.putInt(key, value);
        // commit blocks until the write completes and returns a success flag that is discarded
        // here. Calling these methods on the main thread does disk I/O there.
        mEditor.commit();
    }

    public void put(String key, boolean value) {
        SharedPreferences.Editor mEditor = getEditor();
        if (mEditor == null)
            return;
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public void put(String key, float value) {
        SharedPreferences.Editor mEditor = getEditor();
        if (mEditor == null)
            return;
        mEditor.putFloat(key, value);
        mEditor.commit();
    }

    public void put(String key, long value) {
        SharedPreferences.Editor mEditor = getEditor();
        if (mEditor == null)
            return;
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    public void put(String key, String value) {
        SharedPreferences.Editor mEditor = getEditor();
        if (mEditor == null)
            return;
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public void put(String key, Set<String> value) {
        SharedPreferences.Editor mEditor = getEditor();
        if (mEditor == null)
            return;
        mEditor.putStringSet(key, value);
        mEditor.commit();
    }

    public void clear() {
        SharedPreferences.Editor mEditor = getEditor();
        if (mEditor == null)
            return;
        // clear and commit on the same Editor remove every key in this file only, not in other
        // preference files.
        mEditor.clear();
        mEditor.commit();
    }

    public void remove(String key) {
        SharedPreferences.Editor mEditor = getEditor();
        if (mEditor == null)
            return;
        mEditor.remove(key);
        mEditor.commit();
    }

    public String getString(String key, String defaultValue) {
        if (mSharedPreferences == null)
            return defaultValue;
        return mSharedPreferences.getString(key, defaultValue);
    }

    public String getString(String key) {
        // Absent keys read as an empty string, so a stored empty string and a missing key look the
        // same to callers.
        return getString(key, "");
    }

    public int getInt(String key, int defaultValue) {
        if (mSharedPreferences == null)
            return defaultValue;
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public int getInt(String key) {
        // The single-argument defaults are 0, false, 0L and 0.0f for the numeric and boolean
        // forms, and null for getSet.
        return getInt(key, 0);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (mSharedPreferences == null)
            return defaultValue;
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public long getLong(String key, long defaultValue) {
        if (mSharedPreferences == null)
            return defaultValue;
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public float getFloat(String key, float defaultValue) {
        if (mSharedPreferences == null)
            return defaultValue;
        return mSharedPreferences.getFloat(key, defaultValue);
    }

    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    public Set<String> getSet(String key, Set<String> defaultValue) {
        if (mSharedPreferences == null)
            return defaultValue;
        // With a null default an absent key returns null, so callers of getSet(key) must check for
        // it.
        return mSharedPreferences.getStringSet(key, defaultValue);
    }

    public Set<String> getSet(String key) {
        return getSet(key, null);
    }

    public Map<String, ?> getAll() {
        if (mSharedPreferences == null)
            return null;
        return mSharedPreferences.getAll();
    }

}
