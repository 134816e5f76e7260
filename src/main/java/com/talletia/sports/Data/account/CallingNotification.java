/*
 * Holds the calling notification switch, which Gson reads from the JSON key "enable".
 */
package com.talletia.sports.Data.account;

import com.google.gson.annotations.SerializedName;

public class CallingNotification {
    @SerializedName("enable")
    public boolean mEnable;
}
