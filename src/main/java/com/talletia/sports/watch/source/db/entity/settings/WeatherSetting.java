/*
 * Weather display switch and unit code, stored as settings columns prefixed weather_.
 */
package com.talletia.sports.watch.source.db.entity.settings;

public class WeatherSetting {
    public boolean enable;
    public int unit;
}
