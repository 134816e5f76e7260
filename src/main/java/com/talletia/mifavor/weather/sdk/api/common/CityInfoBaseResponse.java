/*
 * Gson base class with the city fields shared by several result entries: district, city name,
 * province, update time and station id. Subclasses add their own fields, and Gson fills the
 * inherited fields from the same JSON object.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import com.google.gson.annotations.SerializedName;

public class CityInfoBaseResponse {
    @SerializedName("districtcn")
    private String districtcn;
    @SerializedName("namecn")
    private String namecn;
    @SerializedName("updateTime")
    private String updateTime;
    @SerializedName("provcn")
    private String provcn;
    /**
     * The JSON key is all lower case "stationid", while the Java field and accessors use a capital
     * I.
     */
    @SerializedName("stationid")
    private String stationId;

    public String getDistrictcn() {
        return districtcn;
    }

    public void setDistrictcn(String districtcn) {
        this.districtcn = districtcn;
    }

    public String getNamecn() {
        return namecn;
    }

    public void setNamecn(String namecn) {
        this.namecn = namecn;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getProvcn() {
        return provcn;
    }

    public void setProvcn(String provcn) {
        this.provcn = provcn;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }
}
