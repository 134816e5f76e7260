/*
 * Screen light switch and time window, stored as settings columns prefixed screen_light_.
 */
package com.talletia.sports.watch.source.db.entity.settings;

public class ScreenLightSetting {
    public boolean enable;
    public int start_time;
    public int end_time;
}
