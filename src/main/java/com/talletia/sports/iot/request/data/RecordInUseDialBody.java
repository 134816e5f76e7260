/*
 * Builds the request body that reports one dial template id for a product. It adds the same fixed
 * version code and package name, and the same default time zone and locale values, as the
 * newest-dial request, and getCommonHeader gives a timestamp string.
 */
package com.talletia.sports.iot.request.data;

import com.google.gson.annotations.SerializedName;

import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.time.Instant;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class RecordInUseDialBody extends BaseBodyData implements Serializable {
    @SerializedName("id")
    private String id;// 模板ID
    @SerializedName("productId")
    private String productId;// 产品ID
    @SerializedName("versionCode")
    private String versionCode;// APP版本号
    @SerializedName("timezone")
    private String timezone;// 客户本地时区
    @SerializedName("language")
    private String language;// app语言
    @SerializedName("packageName")
    private String packageName;// app包名
    @SerializedName("country")
    private String country;// app开发区域

    /**
     * Unlike FetchNewestDialListBody, productId is stored as passed, without normalizing. Locale
     * and time zone are read once, at construction.
     */
    public RecordInUseDialBody(String id, String productId) {
        // 模板ID
        this.id = id;
        // 产品ID
        this.productId = productId;
        // APP版本号
        this.versionCode = String.valueOf(230105);
        // 客户本地时区
        this.timezone = TimeZone.getDefault().getID();
        // app语言
        this.language = Locale.getDefault().getLanguage();
        // app包名
        this.packageName = "com.talletia.sports";
        // app开发区域
        this.country = Locale.getDefault().getCountry();
    }

    /**
     * Ignores the map and returns "timestamp=" followed by the current epoch milliseconds.
     */
    @Override
    public String getCommonHeader(Map<String, Object> map) {
        return "timestamp=" + Instant.now().toEpochMilli();
    }
}
