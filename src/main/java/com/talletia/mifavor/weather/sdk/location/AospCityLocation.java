/*
 * Implements the city location request on the platform LocationManager. startLocate checks
 * permission and provider state, then registers one listener for the network provider, or for GPS
 * if network is off, with delivery on the base class's handler thread. The first fix goes to the
 * caller, followed by onFinish; the timeout is then cancelled and updates are removed, so each
 * request yields at most one location. getLastKnownLocation reads the passive provider's cached
 * fix instead of starting a request.
 */
package com.talletia.mifavor.weather.sdk.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

class AospCityLocation extends AbstractCityLocation {

    private static final String TAG = "AospCityLocation";

    protected Context mContext;
    private final LocationManager mLocationManager;
    /**
     * Largest accepted accuracy radius in meters for a cached fix; a reading with 25000 m accuracy
     * is rejected, while one with 500 m is kept.
     */
    private static final float PROPER_ACCURACY = 20000;

    public AospCityLocation(Context context) {
        // Keeps the application context so the instance does not hold on to the caller's context.
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager)mContext.getSystemService(
                Context.LOCATION_SERVICE);
    }

    @Override
    protected boolean startLocate() {
        Log.d(TAG, "startLocate");
        // Provider flags are read before the permission check, so they are refreshed even when the
        // request ends early.
        mGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        mNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!checkSelfPermission()) {
            mCityLocationListener.onNoPermission();
            mCityLocationListener.onFinish();
            return false;
        }
        Log.d(TAG, "isGpsEnabled:" + mGpsEnabled + " isNetworkEnabled:" + mNetworkEnabled);
        // Network is preferred over GPS; when both are off, the caller gets onLocationDisabled and
        // onFinish, and no timeout starts.
        if (mNetworkEnabled) {
            requestLocationUpdates(LocationManager.NETWORK_PROVIDER);
        } else if (mGpsEnabled) {
            requestLocationUpdates(LocationManager.GPS_PROVIDER);
        } else {
            mCityLocationListener.onLocationDisabled();
            mCityLocationListener.onFinish();
            return false;
        }
        return true;
    }

    @Override
    public void removeUpdates() {
        if (checkSelfPermission()) {
            Log.d(TAG, "removeUpdates");
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    @Override
    public LocationState getLastKnownLocation() {
        Log.d(TAG, "getLastKnownLocation");
        if (checkSelfPermission()) {
            Location location;
            location = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (location == null) {
                return INVALID;
            }
            // A fix at or above 20000 m accuracy falls through to INVALID.
            if (location.getAccuracy() < PROPER_ACCURACY) {
                return new LocationState(location.getLongitude(),
                        location.getLatitude());
            }
        }
        return INVALID;
    }

    /**
     * One-shot listener: after its first callback it reports, finishes, cancels the timeout and
     * unregisters itself. It and the timeout run on the same handler looper, so they never run at
     * the same time.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG , "onLocationChanged()");
            if (location != null) {
                mCityLocationListener.onLocationChanged(new LocationState(
                        location.getLongitude(), location.getLatitude()));
            } else {
                mCityLocationListener.onLocationChanged(INVALID);
            }
            mCityLocationListener.onFinish();
            cancelTimeout();
            removeUpdates();
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
        @Override
        public void onProviderEnabled(String provider) {
        }
        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private void requestLocationUpdates(String provider) {
        if (checkSelfPermission() && mHandler != null) {
            // Asks for at least 10000 ms and 10 m between updates, with callbacks delivered on
            // mHandler's looper.
            mLocationManager.requestLocationUpdates(provider, 10000, 10.0f,
                    mLocationListener, mHandler.getLooper());
        }
    }

    private boolean checkSelfPermission() {
        return hasLocationPermission(mContext);
    }
}
