/*
 * A request body that Gson serializes into the fields accessToken and appId; it adds no common
 * header.
 */
package com.talletia.sports.iot.request.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.util.Map;

public class FetchZteAccountDataBody extends BaseBodyData implements Serializable {

    @SerializedName("accessToken")
    String accessToken;

    @SerializedName("appId")
    String appId;

    /**
     * Both values are stored exactly as given, and a null value is left out of the JSON by Gson's
     * defaults.
     */
    public FetchZteAccountDataBody(String accessToken, String appId) {
        this.accessToken = accessToken;
        this.appId = appId;
    }

    @Override
    @Nullable
    public String getCommonHeader(@Nullable Map<String, Object> params) {
        return null;
    }
}
