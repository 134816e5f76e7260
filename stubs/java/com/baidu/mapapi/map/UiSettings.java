// Stand-in for the map SDK's class of the same name (the served SDK needs Android native
// libraries that can't load on the JVM): called members only.
package com.baidu.mapapi.map;

/** Gesture and compass switches; the stand-in map has neither, so they are only kept. */
public final class UiSettings {
    private boolean mOverlooking = true;
    private boolean mCompass = true;

    public void setOverlookingGesturesEnabled(boolean enabled) {
        mOverlooking = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompass = enabled;
    }
}
