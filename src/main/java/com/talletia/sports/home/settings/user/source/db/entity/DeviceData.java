/*
 * Stores one bound device per row in device_info, keyed by its address. Each row holds the name,
 * alias, type, owning user and secret key. The SerializedName keys give the JSON names Gson uses,
 * which differ from the column names.
 */
package com.talletia.sports.home.settings.user.source.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.watch.Watch;

@Entity(tableName = "device_info")
public class DeviceData {
    /**
     * The address is the primary key, stored in column device_id. A second row with the same
     * address therefore clashes with the first instead of adding a device.
     */
    @SerializedName("device_address")
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "device_id")
    public String deviceAddress = "";

    @SerializedName("name")
    @ColumnInfo(name = "device_name")
    public String deviceName = "";

    @SerializedName("alias")
    @ColumnInfo(name = "device_alias")
    public String deviceAlias = "";

    @SerializedName("type")
    @ColumnInfo(name = "device_type")
    public String deviceType = "";

    @SerializedName("user_id")
    @ColumnInfo(name = "device_user")
    public String deviceUser = "";

    @SerializedName("secret_key")
    @ColumnInfo(name = "secret_key")
    public String mSecretKey = "";

    public DeviceData() {
    }

    /**
     * Copies the alias and address from the watch and derives the name. deviceType and mSecretKey
     * keep their empty defaults.
     */
    public DeviceData(String deviceUser, Watch watch) {
        this.deviceUser = deviceUser;
        this.deviceAlias = watch.mAlias;
        this.deviceAddress = watch.mAddress;
        // This must follow the address assignment, since the name is derived from deviceAddress.
        this.deviceName = watch.getNameString(deviceAddress);
    }

    @NonNull
    @Override
    public String toString() {
        return deviceName + " " + deviceAddress + " " + deviceAlias + " " + deviceType;
    }
}
