/*
 * Binds to the weather app's service by package and action, forwards weather requests to its
 * IWeather binder, and hands results back through IWeatherCallback. connect starts the bind, and
 * the apiConnection callbacks set or clear the binder. request uses the binder directly, or waits
 * briefly on a lock for onServiceConnected when a bind is pending or has just started. request can
 * start the bind itself, and disconnect unbinds and clears the binder and the bound flag.
 * Unexpected disconnects trigger a limited number of rebinds, and request's integer result tells
 * the caller why a request did not reach the service.
 */
package com.talletia.weather.sdk.model.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

/**
 * WeatherManager
 *
 */
public class WeatherManager {
    public static final String TAG = "WeatherManager";
    private static final String PACAKGE_NAME = "com.talletia.mifavor.weather";
    private static final String ACTION = "com.talletia.mifavor.weather.ACTION_GET_WEATHER";
    /**
     * Upper bound in milliseconds for one wait in waitServiceToConnect; once it passes without a
     * binder, request gives up with code 9.
     */
    private static final int MAX_TIMEOUT_MILLS = 1000;
    /**
     * Limit for the rebind counter; onServiceDisconnected shows how it counts.
     */
    private static final int MAX_RECONECTION_TIMES = 3;

    private Context mContext;
    private int mReconnectionTimes = 1;
    /**
     * Cleared only by disconnect or by a refused rebind; when the rebind limit is reached, it
     * keeps its previous value.
     */
    private boolean mIsBinded = false;
    private IWeather api;
    private ServiceListener mListener;
    /**
     * Monitor shared by waitServiceToConnect and notifyToContinue; onServiceConnected wakes a
     * waiting request through it.
     */
    private final Object mLock = new Object();

    /**
     * WeatherManager
     *
     * @param context context
     */
    public WeatherManager(Context context) {
        Log.i(TAG, "constructor");
        mContext = context;
    }

    /**
     * isBinded
     *
     * @return boolean
     */
    public boolean isBinded() {
        return mIsBinded;
    }

    /**
     * connect
     */
    public void connect() {
        Log.i(TAG, "connect()");
        Intent intent = new Intent();
        intent.setPackage(PACAKGE_NAME);
        intent.setAction(ACTION);

        // True only means the bind was accepted; api is set later in onServiceConnected.
        mIsBinded = mContext.bindService(intent, apiConnection, Context.BIND_AUTO_CREATE);
        Log.i(TAG, "bind weather Service --> result:" + mIsBinded);
    }

    /**
     * disconnect
     */
    public void disconnect() {
        try {
            Log.i(TAG, "disconnect weather service");
            // Exceptions from unbindService, such as unbinding a connection that is not bound, are
            // only logged, and the finally block clears api and the bound flag either way.
            mContext.unbindService(apiConnection);
        } catch (Exception e) {
            Log.e(TAG, "unbind " + e.getMessage(), e);
        } finally {
            setApi(null);
            mIsBinded = false;
        }
    }

    /**
     * isServiceAvailable
     *
     * @return boolean
     */
    public boolean isServiceAvailable() {
        return api != null;
    }

    private void setApi(IInterface weatherInterface) {
        Log.i(TAG, "setApi:" + weatherInterface);
        api = (IWeather) weatherInterface;
    }

    public void setServiceListener(ServiceListener serviceListener) {
        mListener = serviceListener;
    }


    /**
     * Blocks the calling thread for up to MAX_TIMEOUT_MILLS or until notifyToContinue runs; an
     * interrupt ends the wait early and is only printed, which is why every caller checks api
     * again afterwards.
     */
    private void waitServiceToConnect() {
        synchronized (mLock) {
            try {
                mLock.wait(MAX_TIMEOUT_MILLS);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void notifyToContinue() {
        synchronized (mLock) {
            // notify wakes a single waiter, so any other thread waiting on mLock returns only when
            // its timeout ends.
            mLock.notify();
        }
    }

    /**
     * request
     *
     * @param requestType 0: default; 1: lat&lng
     * @param bundle extras maybe is empty if requestType=0
     * @param callback IWeatherCallback which will return weather/city info.
     * @return error code
     */
    public int request(int requestType, Bundle bundle, IWeatherCallback callback) {
        Log.i(TAG, "requestType:" + requestType + " callback: " + callback + " ,api: " + api);
        // Result codes: 7 when there is no callback, 9 when no binder is available after waiting,
        // 8 on RemoteException, and otherwise the service's own return value.
        if (callback == null) {
            Log.i(TAG, "ERROR_NO_CALLBACK");
            return 7;
        }
        try {
            //Connected
            if (api != null) {
                return api.request(requestType, bundle, callback);
            } else {
                Log.i(TAG, "request  isBinded:" + isBinded());
                //Binding
                if (isBinded()) {
                    Log.i(TAG, "request wait for connected");
                    waitServiceToConnect();
                    if (api != null) {
                        return api.request(requestType, bundle, callback);
                    }
                } else { //disBinded
                    // Not bound, so start a new bind and wait only if bindService accepted it; a
                    // refused bind falls straight through to code 9.
                    connect();
                    Log.i(TAG, "request start re-connect  isBinded:" + isBinded());
                    if (isBinded()) {
                        waitServiceToConnect();
                        if (api != null) {
                            return api.request(requestType, bundle, callback);
                        }
                    }
                }
            }
            Log.i(TAG, "ERROR_SERVICE_UNAVAILABLE");
            return 9;
        } catch (RemoteException re) {
            Log.i(TAG, "ERROR_REMOTE_EXCEPTION");
            re.printStackTrace();
            return 8;
        }
    }

    /**
     * fetchDefaultWeather
     *
     * @param iWeatherCallback IWeatherCallback
     * @return int
     */
    public int fetchDefaultWeather(IWeatherCallback iWeatherCallback) {
        Bundle extras = new Bundle();
        // Request type 0 with an empty Bundle, which the request javadoc lists as the default
        // case.
        int requestType = 0;
        return request(requestType, extras, iWeatherCallback);
    }

    /**
     * fetchWeatherByLatitudeAndLongitude
     *
     * @param latitude latitude
     * @param longitude longitude
     * @param iWeatherCallback IWeatherCallback
     * @return int
     */
    public int fetchWeatherByLatitudeAndLongitude(String latitude, String longitude,
            IWeatherCallback iWeatherCallback) {
        // Only null or empty strings are rejected here, with code 6; the values are not parsed, so
        // any other text goes to the service as given.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            Log.i(TAG, "fetch weather by lang and long ERROR_INVALID_PARAMS");
            return 6;
        }
        Bundle extras = new Bundle();
        // Coordinates travel in the Bundle under the keys LATITUDE and LONGITUDE, with request
        // type 1.
        extras.putString("LATITUDE", latitude);
        extras.putString("LONGITUDE", longitude);
        int requestType = 1;

        return request(requestType, extras, iWeatherCallback);
    }

    /**
     * ServiceListener
     */
    public interface ServiceListener {

        /**
         * onServiceConnected
         * onServiceConnected is only a notice for application,started connecting the service .
         */
        void onServiceConnected();

        /**
         * onServiceDisconnected
         * onServiceDisconnected is only a notice for application ,started disconnecting the service .
         */
        void onServiceDisconnected();
    }

    private ServiceConnection apiConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                Log.i(TAG, "onServiceConnected");
                // Wraps the binder, wakes a request waiting in waitServiceToConnect before telling
                // the listener, and then resets the rebind counter after the successful
                // connection.
                setApi(IWeather.Stub.asInterface(iBinder));
                notifyToContinue();
                if (mListener != null) {
                    mListener.onServiceConnected();
                }
                mReconnectionTimes = 1;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(TAG, "onServiceDisconnected");
            if (mListener != null) {
                mListener.onServiceDisconnected();
            }
            setApi(null);

            // The counter starts at 1 and is reset by each successful connection, so consecutive
            // disconnects with no reconnect in between rebind three times. Counts 1, 2 and 3 each
            // call connect and raise the counter to 4; the fourth disconnect finds 4 > 3, stops
            // rebinding and resets the counter to 1.
            if (mReconnectionTimes > MAX_RECONECTION_TIMES) {
                Log.i(TAG, "service api disconnect service");
                setApi(null);
                mReconnectionTimes = 1;
            } else {
                Log.i(TAG, "illegal call api disconnect service :" + mReconnectionTimes);
                connect();
                // If the rebind is refused, api stays null and the bound flag is false, so the
                // next request tries connect again.
                if (!isBinded()) {
                    setApi(null);
                }
                mReconnectionTimes++;
            }
        }
    };
}
