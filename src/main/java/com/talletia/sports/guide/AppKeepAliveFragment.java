/*
 * Lists the keep-alive settings from the app_keep_alive XML. A tap on any preference opens
 * AppKeepAliveGuideActivity and passes the preference's key as the "key" extra. The guide activity
 * maps that key to a title and explanatory text.
 */
package com.talletia.sports.guide;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.talletia.sports.R;

public class AppKeepAliveFragment extends PreferenceFragmentCompat {

    /**
     * Looked up by key in onCreatePreferences; the click handler reads the key from the tapped
     * preference rather than from these fields.
     */
    Preference notifyPreference;
    Preference batteryPreference;
    Preference backgroundPreference;
    Preference gpsPreference;
    Preference lockPreference;

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        Intent intent = new Intent(getActivity(), AppKeepAliveGuideActivity.class);
        intent.putExtra("key", preference.getKey());
        startActivity(intent);
        // Returning true marks every preference click as handled.
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        addPreferencesFromResource(R.xml.app_keep_alive);
        this.notifyPreference = findPreference("preference_keep_alive_notify");
        this.batteryPreference = findPreference("preference_keep_alive_battery");
        this.backgroundPreference = findPreference("preference_keep_alive_background");
        this.gpsPreference = findPreference("preference_keep_alive_gps");
        this.lockPreference = findPreference("preference_keep_alive_lock");
    }
}
