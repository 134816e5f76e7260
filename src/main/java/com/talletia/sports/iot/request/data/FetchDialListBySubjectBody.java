/*
 * Builds the JSON body for one page of dials under a subject id. It carries the same locale, time
 * zone, version code and package fields as the other fetch bodies, all fixed at construction. The
 * header string from getCommonHeader is the only part that changes per call.
 */
package com.talletia.sports.iot.request.data;

import com.google.gson.annotations.SerializedName;

import com.talletia.sports.watch.source.network.data.BaseBodyData;

import com.talletia.sports.utils.ToastUtils;

import java.io.Serializable;
import java.time.Instant;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class FetchDialListBySubjectBody extends BaseBodyData implements Serializable {

    @SerializedName("pageNo")
    private int pageNo;
    @SerializedName("pageSize")
    private int pageSize;
    @SerializedName("id")
    private int id;
    @SerializedName("productId")
    private String productId;
    @SerializedName("versionCode")
    private String versionCode;
    @SerializedName("timezone")
    private String timezone;
    @SerializedName("language")
    private String language;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("country")
    private String country;

    /**
     * Uses the same parameter order as the category variant: id, then pageNo, then pageSize.
     * Swapping the ints still compiles, so callers must keep this order.
     */
    public FetchDialListBySubjectBody(int id, int pageNo, int pageSize, String productId) {
        this.id = id;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.productId = ToastUtils.formatProductId(productId);
        this.versionCode = String.valueOf(230105);
        this.timezone = TimeZone.getDefault().getID();
        this.language = Locale.getDefault().getLanguage();
        this.packageName = "com.talletia.sports";
        this.country = Locale.getDefault().getCountry();
    }

    /**
     * Ignores body and returns "timestamp=" with the current epoch milliseconds.
     */
    @Override
    public String getCommonHeader(Map<String, Object> body) {
        long timestamp = Instant.now().toEpochMilli();
        return "timestamp=" + timestamp;
    }
}
