package com.talletia.sports.utils.net.entity;

import a4.c_2;

import java.io.Serializable;

public class CloudSwitchBody implements Serializable {
    @c_2("healthSwitch")
    int healthSwitch;
    @c_2("sportsSwitch")
    int sportsSwitch;
    @c_2("userInfoSwitch")
    int userInfoSwitch;

    /**
     * Parameter order (userInfo, health, sports) differs from field order; each flag is sent as 1
     * or 0.
     */
    public CloudSwitchBody(boolean userInfo, boolean health, boolean sports) {
        this.userInfoSwitch = userInfo ? 1 : 0;
        this.healthSwitch = health ? 1 : 0;
        this.sportsSwitch = sports ? 1 : 0;
    }
}
