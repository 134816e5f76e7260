package com.talletia.sports.iot.request.data;

import a4.c_2;

import com.talletia.sports.watch.source.network.data.BaseBodyData;

import util.ToastUtils;

import java.io.Serializable;
import java.time.Instant;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class FetchDialListByCategoryBody extends BaseBodyData implements Serializable {

    @c_2("pageNo")
    private int pageNo;
    @c_2("pageSize")
    private int pageSize;
    @c_2("id")
    private int id;
    @c_2("productId")
    private String productId;
    @c_2("versionCode")
    private String versionCode;
    @c_2("timezone")
    private String timezone;
    @c_2("language")
    private String language;
    @c_2("packageName")
    private String packageName;
    @c_2("country")
    private String country;

    /**
     * The three leading ints share one type, so swapped arguments still compile. They are sent
     * unchanged, with no range check, so zero or negative values go out as given.
     */
    public FetchDialListByCategoryBody(int id, int pageNo, int pageSize, String productId) {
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
     * Epoch milliseconds at call time, such as "timestamp=1700000000000". The body map is not
     * read.
     */
    @Override
    public String getCommonHeader(Map<String, Object> body) {
        long timestamp = Instant.now().toEpochMilli();
        return "timestamp=" + timestamp;
    }
}
