package com.talletia.sports.utils.net.entity;

import com.google.gson.annotations.SerializedName;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.alarmsetting.utils.Utils;

import java.io.Serializable;

public class TimezoneData implements Serializable {
    @SerializedName("name_en")
    String cityEn;
    @SerializedName("name_ch")
    String cityCh;
    @SerializedName("GMT")
    float tzValue;
    @SerializedName("nameKey")
    String tzNameKey;
    /**
     * Unlike the other fields, checked carries no @SerializedName key; it starts false and changes only
     * through setChecked.
     */
    boolean checked;

    /**
     * The first argument becomes cityCh; tzNameKey stays null after this constructor.
     */
    public TimezoneData(String city, String cityEn, float tzValue) {
        this.cityCh = city;
        this.cityEn = cityEn;
        this.tzValue = tzValue;
    }

    /**
     * When the app language is simplified Chinese, returns cityCh with ASCII parentheses made
     * full-width, otherwise cityEn with full-width ones made ASCII. A null chosen name throws
     * NullPointerException.
     */
    public String getCity() {
        if (Utils.isZhCnLanguage(SportsApplication.sAppContext)) {
            return cityCh.replace("(", "（").replace(")", "）");
        }
        return cityEn.replace("（", "(").replace("）", ")");
    }

    public String getCityCh() {
        return cityCh;
    }

    public String getCityEn() {
        return cityEn;
    }

    public String getTzNameKey() {
        return tzNameKey;
    }

    public float getTzValue() {
        return tzValue;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCityCh(String cityCh) {
        this.cityCh = cityCh;
    }

    public void setCityEn(String cityEn) {
        this.cityEn = cityEn;
    }

    public void setTzNameKey(String tzNameKey) {
        this.tzNameKey = tzNameKey;
    }

    public void setTzValue(float tzValue) {
        this.tzValue = tzValue;
    }
}
