package com.talletia.sports.utils;

/**
 * Keeps requests from other apps (WeChat, the negative screen) from starting a step sync more than
 * once per sync interval, the same five minutes the watch's own sync waits.
 */
public final class SyncThrottle {
    static final long INTERVAL_MILLIS = 5 * 60 * 1000;
    private static long sLastSyncMillis;

    private SyncThrottle() {
    }

    public static synchronized boolean shouldSync(long nowMillis) {
        return sLastSyncMillis == 0 || nowMillis - sLastSyncMillis >= INTERVAL_MILLIS;
    }

    public static synchronized void markSynced(long nowMillis) {
        sLastSyncMillis = nowMillis;
    }

    public static boolean isAllowed(long nowMillis) {
        return shouldSync(nowMillis);
    }

    public static void recordSync(long nowMillis) {
        markSynced(nowMillis);
    }
}
