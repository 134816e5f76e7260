package com.talletia.sports.home.settings.user.source.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

public abstract class BaseData {
    /**
     * With autoGenerate, a row inserted with mId still 0 gets the next id from SQLite.
     */
    @SerializedName("pk_id")
    @ColumnInfo(name = "pk_id")
    @PrimaryKey(autoGenerate = true)
    public int mId;

    @SerializedName("user_id")
    @ColumnInfo(name = "user_id")
    public String mUserId;

    @SerializedName("device_id")
    @ColumnInfo(name = "device_id")
    public String mDeviceId;

    @SerializedName("uploaded")
    @ColumnInfo(name = "uploaded")
    public int uploaded = 0;

    public BaseData(String userId, String deviceId) {
        mUserId = userId;
        mDeviceId = deviceId;
    }
}
