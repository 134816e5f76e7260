/*
 * A request body that Gson serializes into the fields productId and watchName; it adds no common
 * header.
 */
package com.talletia.sports.iot.request.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.util.Map;

public class FetchDialBody extends BaseBodyData implements Serializable {

    @SerializedName("productId")
    String productId;

    @SerializedName("watchName")
    String watchName;

    /**
     * Either argument may be null, and Gson leaves a null field out of the JSON by default.
     */
    public FetchDialBody(String productId, String watchName) {
        this.productId = productId;
        this.watchName = watchName;
    }

    @Override
    @Nullable
    public String getCommonHeader(@Nullable Map<String, Object> params) {
        return null;
    }
}
