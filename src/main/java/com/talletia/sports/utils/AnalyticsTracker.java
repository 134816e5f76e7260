package com.talletia.sports.utils;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Usage events of the newer screens: an event gathers its parameters until it is ended, then it is
 * written to the log. The app has no analytics server of its own, so the log is where events go.
 */
public final class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    private final Map<String, Map<String, String>> mOpenEvents = new LinkedHashMap<>();

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /** Adds a parameter to the event, opening it if needed. */
    public synchronized void putParam(String event, String key, String value) {
        Map<String, String> params = mOpenEvents.get(event);
        if (params == null) {
            params = new LinkedHashMap<>();
            mOpenEvents.put(event, params);
        }
        params.put(key, value);
    }

    public void logEvent(String event, String key, String value) {
        putParam(event, key, value);
    }

    public void trackEvent(String event, String key, String value) {
        putParam(event, key, value);
    }

    /** Ends the event and writes it with its parameters. */
    public synchronized void endEvent(String event) {
        Map<String, String> params = mOpenEvents.remove(event);
        Log.i(TAG, event + " " + (params == null ? "{}" : params.toString()));
    }

    public void logEnd(String event) {
        endEvent(event);
    }

    public void sendEvent(String event) {
        endEvent(event);
    }

    public void commitEvent(String event) {
        endEvent(event);
    }
}
