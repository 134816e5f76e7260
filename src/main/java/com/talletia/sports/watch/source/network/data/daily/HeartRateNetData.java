/*
 * Two Gson request bodies for daily heart-rate calls. SaveDataBody wraps one HeartRateData under
 * the JSON key heartRateDaily, and GetDataBody sends that same key as its path field. Both return
 * null from getCommonHeader, meaning no common header, and both inherit getBodyJson for conversion
 * to JSON.
 */
package com.talletia.sports.watch.source.network.data.daily;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.watch.source.db.entity.daily.HeartRateData;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.util.Map;

public class HeartRateNetData {
    public static final String KEY_HEART_RATE = "heartRateDaily";

    public static class SaveDataBody<T extends HeartRateData> extends BaseBodyData {
        @SerializedName(KEY_HEART_RATE)
        public T mValue;

        public SaveDataBody(T heartRateData) {
            mValue = heartRateData;
        }

        @Override
        public @Nullable String getCommonHeader (@Nullable Map<String, Object> params) {
            return null;
        }
    }

    public static class GetDataBody extends BaseBodyData {
        @SerializedName("path")
        public String mBody = KEY_HEART_RATE;

        public GetDataBody() {
        }

        @Override
        public @Nullable String getCommonHeader (@Nullable Map<String, Object> params) {
            return null;
        }
    }
}
