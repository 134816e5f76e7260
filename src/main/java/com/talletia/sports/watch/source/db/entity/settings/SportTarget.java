/*
 * Room entity for the sport_target table holding a user's daily step and calorie goals, with Gson
 * keys steps and cal for the same fields.
 */
package com.talletia.sports.watch.source.db.entity.settings;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.home.settings.user.source.db.entity.BaseData;

@Entity(tableName = "sport_target")
public class SportTarget extends BaseData {
    @SerializedName("steps")
    @ColumnInfo(name = "daily_steps")
    public int mDailySteps;

    @SerializedName("cal")
    @ColumnInfo(name = "daily_cal")
    public int mDailyCal;

    /**
     * An empty device id is passed, so the target belongs to the user rather than to one device.
     */
    public SportTarget(String userId) {
        super(userId, "");
    }
}
