/*
 * Room entity for the football_field_gps table; each row stores a start and an end latitude and
 * longitude pair plus a timestamp in epoch seconds. The timestamp column idx_date is indexed for
 * lookups by time, and Gson keys differ from column names, so latitude is read from JSON key lat.
 */
package com.talletia.sports.watch.source.db.entity.sports;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.home.settings.user.source.db.entity.BaseData;

@Entity(tableName = "football_field_gps",
        indices = {
                @Index("idx_date")
        })
public class FootballFieldGpsData extends BaseData {

    @SerializedName("date")
    @ColumnInfo(name = "idx_date")
    public long mEpochSecond;

    @SerializedName("lat")
    @ColumnInfo(name = "latitude")
    public double mLatitude;

    // The JSON key here is longitude while latitude uses lat; the end pair splits the same way, as
    // latEnd and longitudeEnd.
    @SerializedName("longitude")
    @ColumnInfo(name = "longitude")
    public double mLongitude;

    @SerializedName("latEnd")
    @ColumnInfo(name = "latitude_end")
    public double mLatitudeEnd;

    @SerializedName("longitudeEnd")
    @ColumnInfo(name = "longitude_end")
    public double mLongitudeEnd;

    // Each coordinate and the timestamp must be given up front, and the user and device ids go to
    // BaseData.
    public FootballFieldGpsData(String userId, String deviceId,
                                long epochSecond, double latitude, double longitude, double latitudeEnd, double longitudeEnd) {
        super(userId, deviceId);
        this.mEpochSecond = epochSecond;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mLatitudeEnd = latitudeEnd;
        this.mLongitudeEnd = longitudeEnd;
    }
}
