package com.talletia.sports.map;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;

import java.util.HashMap;
import java.util.Map;

/** Puts the record detail's maps into their containers and takes them down again. */
public final class MapUtils {
    private static final Map<String, Lifecycles.LifecycleDelegate> DELEGATES = new HashMap<>();

    private MapUtils() {
    }

    /** A map filling the container of that id, or null when the screen has no such container. */
    public static Lifecycles.LifecycleDelegate create(Activity activity, int containerId) {
        ViewGroup container = activity.findViewById(containerId);
        if (container == null) {
            return null;
        }
        MapView mapView = new MapView(activity);
        container.addView(mapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Lifecycles.LifecycleDelegate delegate = new Lifecycles.LifecycleDelegate(mapView);
        DELEGATES.put(key(activity, containerId), delegate);
        return delegate;
    }

    public static void destroy(Activity activity, int containerId) {
        Lifecycles.LifecycleDelegate delegate = DELEGATES.remove(key(activity, containerId));
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    private static String key(Activity activity, int containerId) {
        return System.identityHashCode(activity) + ":" + containerId;
    }

    /** A point of a GPS track, converted as the map takes it. */
    public static class LatLngBuilder {
        private final double mLatitude;
        private final double mLongitude;

        public LatLngBuilder(double latitude, double longitude) {
            mLatitude = latitude;
            mLongitude = longitude;
        }

        public MapProvider.AppLatLng build() {
            return new MapProvider.AppLatLng(mLatitude, mLongitude).convert();
        }
    }
}
