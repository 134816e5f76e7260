/*
 * Common base for the per-day entities. It adds the idx_date column to the user and device ids
 * held by BaseData, and each daily subclass passes its date through this constructor.
 */
package com.talletia.sports.watch.source.db.entity.daily;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.home.settings.user.source.db.entity.BaseData;

public abstract class DailyBaseData extends BaseData {
    @NonNull
    @ColumnInfo(name = "idx_date")
    @SerializedName(value = "idx_date")
    public long mDate;

    public DailyBaseData(String userId, String deviceId, long date) {
        super(userId, deviceId);
        mDate = date;
    }
}
