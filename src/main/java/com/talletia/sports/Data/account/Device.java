/*
 * Gson model for a paired device, with a type code, a name, an id and an alias; all three strings
 * default to empty rather than null.
 */
package com.talletia.sports.Data.account;

import androidx.annotation.IntDef;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Device {
    public static final int WATCH = 0;

    @DeviceType
    @SerializedName("type")
    public int mType;
    @SerializedName("name")
    public String mName = "";
    @SerializedName("id")
    public String mMacId = "";
    @SerializedName("alias")
    public String mAlias = "";

    /**
     * WATCH (0) is the only listed value, and SOURCE retention means only lint checks mType, not
     * the runtime.
     */
    @IntDef(value = {
            WATCH
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceType {
    }
}
