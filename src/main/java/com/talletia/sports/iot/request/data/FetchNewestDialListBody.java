/*
 * Builds the request body for a paged fetch of dial entries. The constructor fills the paging and
 * product fields from its arguments, and the other client fields from fixed values and the JVM's
 * default time zone and locale. getCommonHeader supplies a fresh millisecond timestamp string.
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

public class FetchNewestDialListBody extends BaseBodyData implements Serializable {

    @SerializedName("pageNo")
    private int pageNo;// 页数
    @SerializedName("pageSize")
    private int pageSize;// 每页记录数
    @SerializedName("productId")
    private String productId;// 产品名称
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
     * Every field is captured once here, so a later change of the default locale or time zone does
     * not reach an existing body. productId goes through ToastUtils.normalize before it is stored.
     */
    public FetchNewestDialListBody(int pageNo, int pageSize, String productId) {
        // 页数
        this.pageNo = pageNo;
        // 每页记录数
        this.pageSize = pageSize;
        // 产品名称
        this.productId = ToastUtils.normalize(productId);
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
     * The map is ignored, and each call reads the clock again, so two calls on the same body can
     * return different timestamps.
     */
    @Override
    public String getCommonHeader(Map<String, Object> map) {
        return "timestamp=" + Instant.now().toEpochMilli();
    }
}
