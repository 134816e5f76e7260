/*
 * Singleton that seeds and reads the two ping intervals, in seconds, from private preferences;
 * each getter falls back to its default, so reads give the same values before init or without it.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push config: ping intervals in seconds, kept in the "push_config" preferences (cleared by
 * SwitchSettings.clearConfig) with these defaults.
 */
public class ConfigManager {
    private static final ConfigManager sInstance = new ConfigManager();
    private static final long DEFAULT_PING_INTERVAL = 270;
    private static final long DEFAULT_REPING_INTERVAL = 30;

    public static ConfigManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        SharedPreferences sp = prefs(context);
        // Only ping_interval is tested, so once it exists both keys are left untouched even if
        // reping_interval is missing.
        if (!sp.contains("ping_interval")) {
            sp.edit().putLong("ping_interval", DEFAULT_PING_INTERVAL)
                    .putLong("reping_interval", DEFAULT_REPING_INTERVAL).apply();
        }
    }

    public long getPingInterval(Context context) {
        return prefs(context).getLong("ping_interval", DEFAULT_PING_INTERVAL);
    }

    public long getRepingInterval(Context context) {
        return prefs(context).getLong("reping_interval", DEFAULT_REPING_INTERVAL);
    }

    /**
     * Fetched on each call rather than cached.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_config", Context.MODE_PRIVATE);
    }
}
