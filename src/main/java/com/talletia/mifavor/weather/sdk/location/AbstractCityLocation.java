/*
 * Runs a one-shot city location request with a timeout. startLocate(listener) stores the listener
 * and asks the subclass to begin locating. Only if the subclass reports that a result is still
 * pending does it post a ten-second timeout on a private handler thread. If that timeout fires, it
 * reports a LOCATION_TIMEOUT state and stops updates; a subclass that gets a result first calls
 * cancelTimeout instead. Results reach the caller as LocationState values through
 * CityLocationListener, and static helpers check location permissions for any context.
 */
package com.talletia.mifavor.weather.sdk.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

public abstract class AbstractCityLocation {
    /**
     * Timeout in milliseconds: 10 * 1000 = 10000, that is ten seconds between startLocate and the
     * cancel runnable.
     */
    private static final int TIMEOUT = 10 * 1000;
    private static final boolean DBG = false;

    /**
     * Shared status-only state returned when no usable location exists; its coordinates stay 0.0.
     */
    protected LocationState INVALID = new LocationState(LocationState.INVALID);
    private LocationState LOCATION_DEBUG = new LocationState(116.407, 39.917);
    private LocationState LOCATION_TIMEOUT = new LocationState(LocationState.LOCATION_TIMEOUT);

    /**
     * Handler on the CityLocation thread; the timeout runnable runs here, and subclasses can
     * deliver location callbacks on its looper too.
     */
    protected Handler mHandler;
    protected CityLocationListener mCityLocationListener;
    /**
     * Runs on the handler thread when the timeout elapses: it tells the listener about the
     * timeout, then asks the subclass to stop updates.
     */
    private Runnable mCancelRunnable = () -> {
        mCityLocationListener.onLocationChanged(LOCATION_TIMEOUT);
        removeUpdates();
    };
    protected boolean mGpsEnabled = false;
    protected boolean mNetworkEnabled = false;

    /**
     * Starts a dedicated HandlerThread for each instance; it keeps running until quitSafely is
     * called.
     */
    public AbstractCityLocation() {
        HandlerThread handlerThread = new HandlerThread("CityLocation");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * The listener must be set before the subclass is called, because startLocate() reports
     * through mCityLocationListener. A false return means the subclass has already ended the
     * request, for example for missing permission, so no timeout is posted.
     */
    public void startLocate(CityLocationListener cityLocationListener) {
        mCityLocationListener = cityLocationListener;
        if (startLocate()) {
            startTimeout();
        }
    }

    private void startTimeout() {
        mHandler.postDelayed(mCancelRunnable, TIMEOUT);
    }

    /**
     * Removes a pending timeout so it cannot report LOCATION_TIMEOUT after a real result has
     * arrived.
     */
    public void cancelTimeout() {
        mHandler.removeCallbacks(mCancelRunnable);
    }

    /**
     * Stops the handler thread after the messages already due are handled; delayed work that is
     * still pending, such as the timeout, is dropped.
     */
    public void quitSafely() {
        mHandler.getLooper().quitSafely();
    }

    /**
    * @return true if has next state
    * */
    protected abstract boolean startLocate();
    public abstract void removeUpdates();
    /**
     * @return the last known location, or {@link #INVALID} if none is usable
     * */
    public abstract LocationState getLastKnownLocation();

    protected boolean isGpsEnabled() {
        return mGpsEnabled;
    }

    public static boolean hasLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasBackgroundLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }
    /**
     * Returns true only when checkSelfPermission reports PERMISSION_GRANTED for the given
     * permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        int permissionState = context.checkSelfPermission(permission);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Result of a location attempt: a status code, plus coordinates when it is built with the
     * longitude/latitude constructor.
     */
    public static class LocationState {
        public static final int INVALID = 0;
        public static final int LOCATION_CHANGED = 1;
        public static final int NO_PERMISSION = 2;
        public static final int LOCATION_DISABLED = 3;
        public static final int LOCATION_TIMEOUT = 4;
        public static final int LOCATION_TIMEOUT_NO_HIGH_ACCURACY = 5;
        public static final int LOCATION_FAILED = 6;

        private final int mState;
        private double mLongitude, mLatitude;
        /**
         * The coordinate constructor always marks the state LOCATION_CHANGED.
         */
        public LocationState(double longitude, double latitude) {
            this.mState = LOCATION_CHANGED;
            mLongitude = longitude;
            mLatitude = latitude;
        }

        /**
         * Status-only constructor; longitude and latitude keep their default of 0.0.
         */
        public LocationState(int state) {
            this.mState = state;
        }

        public double getLongitude() {
            return mLongitude;
        }

        public void setLongitude(double longitude) {
            mLongitude = longitude;
        }

        public double getLatitude() {
            return mLatitude;
        }

        public void setLatitude(double latitude) {
            mLatitude = latitude;
        }

        public int getStatus() {
            return mState;
        }

        private static final double INVALID_LOCATION = 0.001;
        /**
         * Compares coordinates only, within 0.001 degrees, and ignores the status. For example,
         * 39.9170 and 39.9175 differ by 0.0005, so they match, and any two status-only states
         * (both at 0.0, 0.0) are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof LocationState) {
                LocationState other = (LocationState) o;
                return Math.abs(other.getLatitude() - getLatitude()) < INVALID_LOCATION
                        && Math.abs(other.getLongitude() - getLongitude()) < INVALID_LOCATION;
            }
            return false;
        }

        @Override
        public String toString() {
            return "AbstractCityLocation.LocationState(" +
                    "mState=" + mState +
                    ", mLongitude=" + mLongitude +
                    ", mLatitude=" + mLatitude +
                    ')';
        }
    }

    public interface CityLocationListener {
        void onLocationChanged(LocationState locationState);
        void onFinish();
        void onNoPermission();
        void onLocationDisabled();
    }
}
