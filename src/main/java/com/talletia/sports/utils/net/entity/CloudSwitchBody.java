/*
 * Gson request body that sends three on/off switches as integers under fixed JSON keys.
 */
package com.talletia.sports.utils.net.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CloudSwitchBody implements Serializable {
    @SerializedName("healthSwitch")
    int healthSwitch;
    @SerializedName("sportsSwitch")
    int sportsSwitch;
    @SerializedName("userInfoSwitch")
    int userInfoSwitch;

    /**
     * Each flag becomes 1 when true and 0 when false, so (true, false, true) gives userInfoSwitch
     * 1, healthSwitch 0 and sportsSwitch 1.
     */
    public CloudSwitchBody(boolean userInfo, boolean health, boolean sports) {
        this.userInfoSwitch = userInfo ? 1 : 0;
        this.healthSwitch = health ? 1 : 0;
        this.sportsSwitch = sports ? 1 : 0;
    }
}
