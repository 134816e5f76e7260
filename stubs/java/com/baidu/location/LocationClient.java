/*
 * Stand-in for the location SDK's LocationClient (the vendor SDK is not served). It locates through
 * the phone's own LocationManager (the last known fix of its providers) and, when the option asks
 * for an address, the phone's Geocoder: country name, admin area (province), sub-admin area (city)
 * and locality (district). Results reach the registered listeners on the main thread, as the SDK
 * delivers them.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each start(), and each requestLocation() while started, posts one lookup to the main thread. The
 * lookup reports a missing permission, a location switch that is off or no fix with diagnostic
 * types 4, 5 and 6. Otherwise it sends a BDLocation to a copy of the listener list.
 */
public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    /**
     * Returns 1 before start() and 0 otherwise. The SDK returns 2 when no listener is registered,
     * but this stub never checks for listeners.
     */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(this::locate);
        return 0;
    }

    private void locate() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            diagnose(4, "no location permission");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isLocationEnabled()) {
            diagnose(5, "location switch off");
            return;
        }
        Location fix = null;
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                fix = last;
            }
        }
        if (fix == null) {
            diagnose(6, "no fix");
            return;
        }
        BDLocation location = new BDLocation();
        location.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        if (option.isNeedAddress) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.country = address.getCountryName();
                    location.province = address.getAdminArea();
                    location.city = address.getSubAdminArea();
                    location.district = address.getLocality();
                }
            } catch (Exception e) {
                // no address: the fix goes out without one
            }
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private void diagnose(int diagnosticType, String message) {
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocDiagnosticMessage(BDLocation.TypeCriteriaException, diagnosticType, message);
        }
    }
}
