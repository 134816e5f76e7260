/*
 * Plain holder of a heart rate interval and threshold integers, stored in settings as columns
 * named heart_rate_ plus the field name, such as heart_rate_interval.
 */
package com.talletia.sports.watch.source.db.entity.settings;

public class HeartRateSetting {
    public int interval;
    public int lowThreshold;
    public int highThreshold;
    public int warmUpThreshold;
    public int burningThreshold;
    public int aerobicThreshold;
    public int anaerobicThreshold;
    public int XGamesThreshold;
}
