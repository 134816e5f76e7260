/*
 * Room relation result pairing one user row with every device row whose device_user column equals
 * that user's user_id column.
 */
package com.talletia.sports.watch.source.db.relation;

import androidx.room.Embedded;
import androidx.room.Relation;

import com.talletia.sports.home.settings.user.source.db.entity.DeviceData;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;

import java.util.List;

public class UserWithDevices {
    @Embedded
    public UserData mUser;

    @Relation(parentColumn = "user_id", entityColumn = "device_user")
    public List<DeviceData> mDeviceDataList;
}
