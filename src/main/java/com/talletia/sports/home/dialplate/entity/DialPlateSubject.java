/*
 * Holds one dial-plate subject parsed from JSON by Gson: its name, description, icon, status,
 * update time and the dial entries under the "list" key. Getters and setters give plain field
 * access with no copying or checks, so callers share the same list instances the object holds.
 */
package com.talletia.sports.home.dialplate.entity;

import com.google.gson.annotations.SerializedName;

import com.talletia.sports.iot.request.fetched.data.CommonDialListResponse;
import com.talletia.sports.widget.banner.BannerData;

import java.io.Serializable;
import java.util.List;

public final class DialPlateSubject implements Serializable {
    @SerializedName("subjectDesc")
    private String desc;
    @SerializedName("id")
    private Integer id;
    /**
     * Has no SerializedName, so Gson matches it by the field name "listBannerData". If that key is
     * absent it stays null, and a caller can fill it through setListBannerData.
     */
    private List<BannerData> listBannerData;
    @SerializedName("list")
    private List<CommonDialListResponse.DialObject> listDialPlate;
    @SerializedName("subjectName")
    private String name;
    /**
     * Boxed, so a missing "status" key yields null rather than zero.
     */
    @SerializedName("status")
    private Integer status;
    @SerializedName("subjectIcon")
    private String subjectImg;
    /**
     * Kept as the raw string from the JSON; nothing here parses it as a time.
     */
    @SerializedName("updateTime")
    private String updateTime;

    public final String getDesc() {
        return this.desc;
    }

    public final Integer getId() {
        return this.id;
    }

    public final List<BannerData> getListBannerData() {
        return this.listBannerData;
    }

    public final List<CommonDialListResponse.DialObject> getListDialPlate() {
        return this.listDialPlate;
    }

    public final String getName() {
        return this.name;
    }

    public final Integer getStatus() {
        return this.status;
    }

    public final String getSubjectImg() {
        return this.subjectImg;
    }

    public final String getUpdateTime() {
        return this.updateTime;
    }

    public final void setDesc(String str) {
        this.desc = str;
    }

    public final void setId(Integer num) {
        this.id = num;
    }

    public final void setListBannerData(List<BannerData> list) {
        this.listBannerData = list;
    }

    public final void setListDialPlate(List<CommonDialListResponse.DialObject> list) {
        this.listDialPlate = list;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setStatus(Integer num) {
        this.status = num;
    }

    public final void setSubjectImg(String str) {
        this.subjectImg = str;
    }

    public final void setUpdateTime(String str) {
        this.updateTime = str;
    }
}
