package com.talletia.sports.watch.source.db.entity.sports;

import com.google.gson.annotations.SerializedName;

/**
 * What the details of a sport record (its laps, its swim) share: the record's type and its user.
 */
public class BaseDbData {
    @SerializedName("type")
    public String mType;

    @SerializedName("user_id")
    public String mUserId;

    public BaseDbData(String type, String userId) {
        mType = type;
        mUserId = userId;
    }
}
