/*
 * Creates the location implementation; each call logs which API is in use and returns a new
 * LocationManager-based instance behind the AbstractCityLocation type.
 */
package com.talletia.mifavor.weather.sdk.location;

import android.content.Context;
import android.util.Log;

public class CityLocationFactory {
    private static final String TAG = "CityLocationFactory";

    public static AbstractCityLocation getCityLocation(Context context) {
        Log.i(TAG, "Use Aosp location api");
        return new AospCityLocation(context);
    }
}
