/*
 * Plain holder of clock dial fields, flattened into settings columns with a clock_dial_ prefix.
 */
package com.talletia.sports.watch.source.db.entity.settings;

public class ClockDialSetting {
    public int id;
    public int style;
    public int background;
    public int render;
}
