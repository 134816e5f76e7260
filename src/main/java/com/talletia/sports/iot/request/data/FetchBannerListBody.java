/*
 * Builds the JSON body for a banner list request. The constructor fixes the banner type and the
 * product id, and captures the default time zone ID, language and country at construction, next to
 * a fixed version code and package name. getCommonHeader supplies a timestamp header string
 * computed fresh on each call.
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

public class FetchBannerListBody extends BaseBodyData implements Serializable {

    /**
     * Candidate bannerType values; the constructor accepts any string without checking it against
     * them.
     */
    public static final String BANNER_TYPE_HEALTH = "01";
    public static final String BANNER_TYPE_SPORT = "02";
    public static final String BANNER_TYPE_DIAL_MARKET = "03";

    @SerializedName("bannerType")
    private String bannerType;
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

    public FetchBannerListBody(String bannerType, String productId) {
        this.bannerType = bannerType;
        // Stored after passing through ToastUtils.formatProductId rather than as given.
        this.productId = ToastUtils.formatProductId(productId);
        this.versionCode = String.valueOf(230105);
        this.timezone = TimeZone.getDefault().getID();
        this.language = Locale.getDefault().getLanguage();
        this.packageName = "com.talletia.sports";
        this.country = Locale.getDefault().getCountry();
    }

    /**
     * Ignores body and returns "timestamp=" plus the current epoch milliseconds, e.g.
     * "timestamp=1000" at 1000 ms, so repeated calls give different strings.
     */
    @Override
    public String getCommonHeader(Map<String, Object> body) {
        long timestamp = Instant.now().toEpochMilli();
        return "timestamp=" + timestamp;
    }
}
