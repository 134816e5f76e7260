/*
 * Packs several upload bodies into one batch under "data". Each body is wrapped in a Record that
 * carries the body's own timestamp and overwrite rules beside the body itself.
 */
package com.talletia.sports.iot.request.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.iot.request.OverWriteRule;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description 批量数据上传，body部分格式
 */
public class BatchDataBody extends BaseBodyData implements Serializable {

    public static class Record implements Serializable {
        @SerializedName(value = "timestamp")
        private long timestamp;

        @SerializedName("historyOverwriteRule")
        @Nullable
        List<OverWriteRule.RuleItem> historyOverwriteRule;

        @SerializedName("record")
        private BaseBodyData record;

        /**
         * Reads the body's timestamp and rules once, at construction; a null body throws
         * NullPointerException here.
         */
        public Record(BaseBodyData data) {
            this.record = data;
            this.timestamp = data.getTimestamp();
            this.historyOverwriteRule = data.getHistoryOverWriteRule();
        }
    }

    @SerializedName("data")
    private List<Record> data = new ArrayList<>();

    public BatchDataBody(List<BaseBodyData> baseBodyDataList) {
        // A null or empty list leaves data empty rather than failing.
        if (baseBodyDataList == null || baseBodyDataList.size() <= 0) {
            return;
        }

        for (BaseBodyData datum : baseBodyDataList) {
            data.add(new Record(datum));
        }

    }

    /**
     * Stamps the batch with the current time in epoch milliseconds.
     */
    @Nullable
    @Override
    public String getCommonHeader(@Nullable Map<String, Object> historyOverwriteRuleMap) {
        return "timestamp=" + Instant.now().toEpochMilli();
    }

    /**
     * Null, because rules travel on each Record rather than on the batch.
     */
    @Nullable
    @Override
    public List<OverWriteRule.RuleItem> getHistoryOverWriteRule() {
        return null;
    }
}
