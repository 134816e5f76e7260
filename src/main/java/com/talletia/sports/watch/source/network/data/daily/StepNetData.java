/*
 * Two Gson request bodies for daily step calls. SaveDataBody wraps one StepData under the JSON key
 * stepDaily, and GetDatasBody sends that key as its path field. Neither adds a common header,
 * because getCommonHeader returns null, and both inherit getBodyJson for JSON conversion.
 */
package com.talletia.sports.watch.source.network.data.daily;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.watch.source.db.entity.daily.StepData;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.util.Map;

public class StepNetData {
    public static final String KEY_VALUE = "stepDaily";

    public static class SaveDataBody<T extends StepData> extends BaseBodyData {
        @SerializedName(KEY_VALUE)
        public T mValue;

        public SaveDataBody(T data) {
            mValue = data;
        }

        @Override
        public String getCommonHeader (@Nullable Map<String, Object> params) {
            return null;
        }
    }

    public static class GetDatasBody extends BaseBodyData {
        @SerializedName("path")
        public String mBody = KEY_VALUE;

        public GetDatasBody() {
        }

        @Override
        public String getCommonHeader(@Nullable Map<String, Object> params) {
            return null;
        }
    }
}
