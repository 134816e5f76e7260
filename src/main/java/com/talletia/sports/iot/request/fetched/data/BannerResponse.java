/*
 * Gson target for a banner list reply, holding a status code, a message and the list under "data",
 * with plain accessors.
 */
package com.talletia.sports.iot.request.fetched.data;

import com.google.gson.annotations.SerializedName;

import com.talletia.sports.widget.banner.BannerData;

import java.io.Serializable;
import java.util.List;

public final class BannerResponse implements Serializable {
    /**
     * Stays null if the reply has no "data" key, so callers of getBannerList must handle null.
     */
    @SerializedName("data")
    private List<BannerData> bannerList;
    @SerializedName("code")
    private int code;
    /**
     * This reply reads its text from the "message" key, while the dial replies in this package use
     * "msg".
     */
    @SerializedName("message")
    private String message;

    public final List<BannerData> getBannerList() {
        return bannerList;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    public final void setBannerList(List<BannerData> bannerList) {
        this.bannerList = bannerList;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMessage(String message) {
        this.message = message;
    }
}
