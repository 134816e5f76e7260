package protocol;

/**
 * The heartbeat interval that NeoPushService adapts: it starts at the base interval
 * (getMaxInterval), grows by getStepSize after each answered ping up to getPreviousTime, and
 * shrinks by getStep after pings that time out. All times in ms.
 */
public class ConnectionState {
    private static final ConnectionState sInstance = new ConnectionState();

    private static final long BASE_INTERVAL = 180000L;
    private static final long UPPER_INTERVAL = 540000L;
    private static final long GROW_STEP = 30000L;
    private static final long SHRINK_STEP = 60000L;
    private static final long PING_WAIT = 5000L;
    private static final long LONG_THRESHOLD = 3600000L;

    private long mCurrentInterval = BASE_INTERVAL;
    private boolean mNetworkOk = true;
    private boolean mTimeoutActive = false;

    public static ConnectionState getInstance() {
        return sInstance;
    }

    public synchronized long getCurrentInterval() {
        return mCurrentInterval;
    }

    /** Kept between the base and the upper interval. */
    public synchronized void setCurrentInterval(long interval) {
        mCurrentInterval = Math.max(BASE_INTERVAL, Math.min(UPPER_INTERVAL, interval));
    }

    /** Whether the network held up since the last ping (false after a network change). */
    public synchronized void setNetworkDown(boolean networkOk) {
        mNetworkOk = networkOk;
    }

    public synchronized boolean isNetworkOk() {
        return mNetworkOk;
    }

    /** Set after a ping timed out on a good network, until a ping is answered. */
    public synchronized void setTimeoutActive(boolean active) {
        mTimeoutActive = active;
    }

    public synchronized boolean isRecovering() {
        return mTimeoutActive;
    }

    public boolean isReadyToPing() {
        return getCurrentInterval() > 0;
    }

    public long getMaxInterval() {
        return BASE_INTERVAL;
    }

    public long getPreviousTime() {
        return UPPER_INTERVAL;
    }

    public long getStepSize() {
        return GROW_STEP;
    }

    public long getStep() {
        return SHRINK_STEP;
    }

    public long getPingWait() {
        return PING_WAIT;
    }

    public long getLongThreshold() {
        return LONG_THRESHOLD;
    }
}
