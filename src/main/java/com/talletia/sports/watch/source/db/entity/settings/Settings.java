/*
 * Room entity for the watch_settings table holding settings for the user and device ids given to
 * the BaseData constructor. Five boolean switches and the wearing habit code map to their own
 * columns. Four plain holder classes are flattened into the same row through @Embedded, and each
 * prefix keeps their field names apart, so ScreenLightSetting.enable becomes screen_light_enable.
 */
package com.talletia.sports.watch.source.db.entity.settings;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;

import com.talletia.sports.home.settings.user.source.db.entity.BaseData;

@Entity(tableName = "watch_settings")
public class Settings extends BaseData {

    @ColumnInfo(name = "notification")
    public boolean mNotificationEnable;

    @ColumnInfo(name = "calling")
    public boolean mCallingEnable;

    @ColumnInfo(name = "sedentary_reminder")
    public boolean mSedentaryReminderEnable;

    @ColumnInfo(name = "alarm")
    public boolean mAlarmEnable;

    @ColumnInfo(name = "schedule")
    public boolean mScheduleEnable;

    /**
     * The constructor leaves all four embedded holders null, so code that writes them must create
     * them first.
     */
    @Embedded(prefix = "screen_light_")
    public ScreenLightSetting mScreenLight;

    @Embedded(prefix = "heart_rate_")
    public HeartRateSetting mHeartRateSetting;

    @Embedded(prefix = "clock_dial_")
    public ClockDialSetting mClockDial;

    @Embedded(prefix = "weather_")
    public WeatherSetting mWeather;

    @ColumnInfo(name = "wearing_habits")
    public int mWearingHabits;

    public Settings(String userId, String deviceId) {
        super(userId, deviceId);
    }
}
