/*
 * Puts WeatherFragment into the container that BaseActivity lays out.
 */
package com.talletia.sports.home.device;

import android.os.Bundle;

import com.talletia.sports.R;
import com.talletia.sports.home.weather.WeatherFragment;

/**
 * Hosts {@link WeatherFragment}, opened from the device tab.
 */
public class WeatherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation so that the restored fragment, with its state, stays in place.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new WeatherFragment(), "WeatherActivity")
                    .commit();
        }
    }
}
