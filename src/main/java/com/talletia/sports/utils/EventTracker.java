package com.talletia.sports.utils;

/** One-off usage events, through AnalyticsTracker. */
public final class EventTracker {
    private EventTracker() {
    }

    /** Records that something happened, e.g. a broadcast arrived. */
    public static void track(String event) {
        AnalyticsTracker.getInstance().putParam(event, "count", "1");
        AnalyticsTracker.getInstance().endEvent(event);
    }

    /** Records that the user set a sport target. */
    public static void trackSportTarget() {
        track("sport_target_setting");
    }
}
