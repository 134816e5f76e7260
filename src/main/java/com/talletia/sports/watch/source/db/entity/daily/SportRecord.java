/*
 * Room entity for one finished workout from a watch, stored in sport_record and mirrored in JSON
 * under the same keys. parse copies a SportsRecordData into the fields and returns the same
 * object, so a record can be built and filled in one expression. getTypeString turns the numeric
 * sport type into a localized label through GTDeviceConstants.SPORT_TYPE and the application
 * context.
 */
package com.talletia.sports.watch.source.db.entity.daily;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.tellavio.GTDeviceConstants;
import com.talletia.sports.home.settings.user.source.db.entity.BaseData;
import com.talletia.sports.watch.operator.data.SportsRecordData;

import java.time.ZoneOffset;

@Entity(tableName = "sport_record")
public class SportRecord extends BaseData {

    /**
     * Set by parse from the workout's date-time read as UTC, so it is a second count independent
     * of the phone's zone.
     */
    @ColumnInfo(name = "time")
    @SerializedName(value = "time")
    public long mEpochSecond;
    @ColumnInfo(name = "avg_speed")
    @SerializedName(value = "avg_speed")
    public int mAvgSpeed;
    @ColumnInfo(name = "type")
    @SerializedName(value = "type")
    public int mType;
    @ColumnInfo(name = "step")
    @SerializedName(value = "step")
    public int mStep;
    @ColumnInfo(name = "duration")
    @SerializedName(value = "duration")
    public int mDuration;
    @ColumnInfo(name = "cal")
    @SerializedName(value = "cal")
    public int mCalories;
    @ColumnInfo(name = "avg_hr")
    @SerializedName(value = "avg_hr")
    public int mAvgHeartRate;
    @ColumnInfo(name = "max_hr")
    @SerializedName(value = "max_hr")
    public int mMaxHeartRate;
    @ColumnInfo(name = "distance")
    @SerializedName(value = "distance")
    public int mDistance;
    /**
     * Minutes spent in each heart-rate zone, copied unchanged from SportsRecordData by parse.
     */
    @ColumnInfo(name = "warm_up_mnt")
    @SerializedName(value = "warm_up_mnt")
    public int mWarmUpMnt;
    @ColumnInfo(name = "anaero_mnt")
    @SerializedName(value = "anaero_mnt")
    public int mAnaerobicMnt;
    @ColumnInfo(name = "aero_mnt")
    @SerializedName(value = "aero_mnt")
    public int mAerobicMnt;
    @ColumnInfo(name = "fat_burn_mnt")
    @SerializedName(value = "fat_burn_mnt")
    public int mFatBurningMnt;
    @ColumnInfo(name = "extreme_mnt")
    @SerializedName(value = "extreme_mnt")
    public int mExtremeMnt;
    @ColumnInfo(name = "avg_step_frequency")
    @SerializedName(value = "avg_step_frequency")
    public int mAvgStepFrequency;
    @ColumnInfo(name = "avg_stride_length")
    @SerializedName(value = "avg_stride_length")
    public int mAvgStrideLength;
    /**
     * parse never assigns this field. A record built by the constructor and filled by parse keeps
     * 0 here unless a caller sets it.
     */
    @ColumnInfo(name = "min_hr")
    @SerializedName(value = "min_hr")
    public int mMinHeartRate;
    @ColumnInfo(name = "min_speed")
    @SerializedName(value = "min_speed")
    public int mMinSpeed;
    @ColumnInfo(name = "max_speed")
    @SerializedName(value = "max_speed")
    public int mMaxSpeed;

    public SportRecord(String userId, String deviceId) {
        super(userId, deviceId);
    }

    /**
     * Overwrites every field it copies and returns this, so a call like new SportRecord(userId,
     * deviceId).parse(data) yields a ready-to-insert row. Calling it again on the same object
     * fully replaces the copied values.
     */
    public SportRecord parse(SportsRecordData data) {
        // epoch second is always in utc time
        mEpochSecond = data.getDateTime().toEpochSecond(ZoneOffset.UTC);
        mAvgSpeed = data.getAvgSpeed();
        mType = data.getSportType();
        mStep = data.getStep();
        mDuration = data.getDuration();
        mCalories = data.getCalories();
        mAvgHeartRate = data.getAvgHeartRate();
        mMaxHeartRate = data.getMaxHeartRate();
        mDistance = data.getDistance();
        mWarmUpMnt = data.getWarmUpMin();
        mAnaerobicMnt = data.getAnaerobicMin();
        mAerobicMnt = data.getAerobicMin();
        mFatBurningMnt = data.getFatBurningMin();
        mExtremeMnt = data.getExtremeMin();
        mAvgStepFrequency = data.getAvgStepFrequency();
        mAvgStrideLength = data.getAvgStrideLength();
        mMinSpeed = data.getMinSpeed();
        mMaxSpeed = data.getMaxSpeed();

        return this;
    }

    /**
     * Resolves this record's own mType through the static lookup below.
     */
    public String getTypeString() {
        return getTypeString(mType);
    }

    /**
     * Looks up a string resource id for the type. If the type is unknown, the map gives null and
     * the result is an empty string rather than an exception. For a known type,
     * SportsApplication.sAppContext must already be set, or the getString call fails.
     */
    public static String getTypeString(int type) {
        String typeString = "";
        Integer typeNameId = GTDeviceConstants.SPORT_TYPE.get(type);
        if (typeNameId != null) {
            typeString = SportsApplication.sAppContext.getString(typeNameId);
        }
        return typeString;
    }
}
