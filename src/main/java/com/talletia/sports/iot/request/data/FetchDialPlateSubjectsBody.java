package com.talletia.sports.iot.request.data;

import a4.c_2;

import com.talletia.sports.watch.source.network.data.BaseBodyData;

import util.ToastUtils;

import java.io.Serializable;
import java.time.Instant;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class FetchDialPlateSubjectsBody extends BaseBodyData implements Serializable {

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
     * productId is formatted by ToastUtils.formatProductId. Timezone, language and country are
     * frozen at construction from device defaults.
     */
    public FetchDialPlateSubjectsBody(String productId) {
        this.productId = ToastUtils.formatProductId(productId);
        this.versionCode = String.valueOf(230105);
        this.timezone = TimeZone.getDefault().getID();
        this.language = Locale.getDefault().getLanguage();
        this.packageName = "com.talletia.sports";
        this.country = Locale.getDefault().getCountry();
    }

    /**
     * Epoch milliseconds at call time, such as "timestamp=1700000000000". The body argument is
     * ignored.
     */
    @Override
    public String getCommonHeader(Map<String, Object> body) {
        long timestamp = Instant.now().toEpochMilli();
        return "timestamp=" + timestamp;
    }
}
