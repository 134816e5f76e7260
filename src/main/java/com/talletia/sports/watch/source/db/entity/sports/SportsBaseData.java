/*
 * Abstract base for sport records that adds a timestamp column idx_date and a sport index column
 * idx_sport_index to the BaseData ids.
 */
package com.talletia.sports.watch.source.db.entity.sports;

import androidx.room.ColumnInfo;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.home.settings.user.source.db.entity.BaseData;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

public abstract class SportsBaseData extends BaseData {
    @SerializedName("date")
    @ColumnInfo(name = "idx_date")
    public long mEpochSecond;

    @ColumnInfo(name = "idx_sport_index")
    public int mSportIndex;

    public SportsBaseData(String userId, String deviceId, LocalDateTime date, int index) {
        super(userId, deviceId);
        // The date is read as UTC, so midnight one day after the epoch becomes 86400 whatever the
        // device zone; a null date throws NullPointerException.
        this.mEpochSecond = date.toEpochSecond(ZoneOffset.UTC);
        this.mSportIndex = index;
    }
}
