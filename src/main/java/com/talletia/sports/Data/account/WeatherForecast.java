/*
 * Holds the weather forecast switch and a unit code, which Gson reads from "enable" and "unit".
 */
package com.talletia.sports.Data.account;

import com.google.gson.annotations.SerializedName;

public class WeatherForecast {
    @SerializedName("enable")
    public boolean mEnable;
    @SerializedName("unit")
    public int mUnit;
}
