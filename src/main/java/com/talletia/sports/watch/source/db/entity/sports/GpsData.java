/*
 * Room entity for the gps_info table, one point per row tied to a sport index and a timestamp in
 * epoch seconds. Both idx_index and idx_date are indexed, so points can be fetched per sport or
 * per time.
 */
package com.talletia.sports.watch.source.db.entity.sports;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.home.settings.user.source.db.entity.BaseData;

@Entity(tableName = "gps_info",
        indices = {
                @Index("idx_index"),
                @Index("idx_date")
        })
public class GpsData extends BaseData {
    @ColumnInfo(name = "idx_index")
    public int mSportIndex;

    @SerializedName("date")
    @ColumnInfo(name = "idx_date")
    public long mEpochSecond;

    @SerializedName("lat")
    @ColumnInfo(name = "latitude")
    public double mLatitude;

    @SerializedName("longitude")
    @ColumnInfo(name = "longitude")
    public double mLongitude;

    // Latitude and longitude are not set here and stay 0.0 until assigned.
    public GpsData(String userId, String deviceId, long epochSecond, int index) {
        super(userId, deviceId);
        this.mSportIndex = index;
        this.mEpochSecond = epochSecond;
    }
}
