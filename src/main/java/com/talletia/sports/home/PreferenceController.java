/*
 * Holds one process-wide SharedPreferences for the default preference file, set by init and read
 * through getSharedPreference.
 */
package com.talletia.sports.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Preference Controller Manager to deliver preference.
 */
public final class PreferenceController {
    private static final PreferenceController PREFERENCE_CONTROLLER = new PreferenceController();

    private SharedPreferences mPrefs;

    private Context mContext;

    public static PreferenceController getPreferenceController() {
        return PREFERENCE_CONTROLLER;
    }

    private PreferenceController() {

    }

    public void init(Context context) {
        // Reloads only when a different context object is passed; before the first call
        // getSharedPreference returns null.
        if (mContext != context) {
            mContext = context;
            mPrefs = getDefaultSharedPreferences(mContext);
        }
    }

    public SharedPreferences getSharedPreference() {
        return mPrefs;
    }

    @TargetApi(24)
    private static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);

    }
}
