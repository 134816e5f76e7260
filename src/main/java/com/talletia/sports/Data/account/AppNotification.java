/*
 * Gson model for app notification settings: a master switch, an off-screen switch, and a list of
 * app entries that starts empty rather than null.
 */
package com.talletia.sports.Data.account;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppNotification {

    @SerializedName("enable")
    public boolean mEnable;
    @SerializedName("offScreen")
    public boolean mOffScreenNotification;
    @SerializedName("appList")
    public List<String> mEnabledAppList = new ArrayList<>();

}
