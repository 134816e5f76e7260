/*
 * Room entity keeping, per user and device, a timestamped list of pace values for the speed_data
 * table. It extends BaseData directly, so it has no idx_date column. updatePaceData refills the
 * list from a device reply. HealthDataConverter.LongListConverter stores the list in one column.
 */
package com.talletia.sports.watch.source.db.entity.daily;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.home.settings.user.source.db.entity.BaseData;
import com.talletia.sports.watch.source.data.Speed;
import com.talletia.sports.watch.source.db.converter.HealthDataConverter;
import com.talletia.sports.watch.source.device.data.SpeedReplyData;

import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "speed_data")
public class SpeedDbData extends BaseData {
    @ColumnInfo(name = "time")
    @SerializedName(value = "time")
    public long mEpochSecond;

    @ColumnInfo(name = "pace_list")
    @SerializedName(value = "paceList")
    @TypeConverters(HealthDataConverter.LongListConverter.class)
    public List<Long> mPaceList = new ArrayList<>();

    public SpeedDbData(String userId, String deviceId, long epochSecond) {
        super(userId, deviceId);
        mEpochSecond = epochSecond;
    }

    /**
     * Replaces rather than merges. Each call clears the list first, so a reply with an empty
     * mSpeedList leaves mPaceList empty. Each Speed value is boxed as a Long, which the list
     * converter requires.
     */
    public void updatePaceData(SpeedReplyData speedReplyData) {
        mPaceList.clear();
        for (Speed speedData : speedReplyData.mSpeedList) {
            mPaceList.add(Long.valueOf(speedData.getSpeedValue()));
        }
    }
}
