/*
 * Holds one dial-plate category as parsed from JSON by Gson, whose annotations map the keys
 * "cateName" and "cateIcon" onto name and picUrl. id and sort are boxed Integers, so a key absent
 * from the JSON leaves them null rather than zero.
 */
package com.talletia.sports.home.dialplate.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class DialPlateCategory implements Serializable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("cateName")
    private String name;
    @SerializedName("cateIcon")
    private String picUrl;
    @SerializedName("sort")
    private Integer sort;

    public final Integer getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getPicUrl() {
        return picUrl;
    }

    public final Integer getSort() {
        return sort;
    }

    public final void setId(Integer value) {
        id = value;
    }

    public final void setName(String value) {
        name = value;
    }

    public final void setPicUrl(String value) {
        picUrl = value;
    }

    public final void setSort(Integer value) {
        sort = value;
    }

    /**
     * Prints all four fields on one line, showing "null" for any field that is unset.
     */
    @Override
    public String toString() {
        return "DialPlateCategory(id=" + id + ", name=" + name + ", picUrl=" + picUrl + ", sort=" + sort + ")";
    }
}
