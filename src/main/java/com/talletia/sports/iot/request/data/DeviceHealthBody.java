/*
 * Wraps any upload body under deviceInfo.health, so its JSON sits at deviceInfo/health. Timestamp
 * and overwrite-rule queries are forwarded to the wrapped body. Its header turns a caller-supplied
 * rule map into the historyOverwriteRule JSON array.
 */
package com.talletia.sports.iot.request.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.iot.request.OverWriteRule;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.time.Instant;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceHealthBody<T extends BaseBodyData> extends BaseBodyData implements Serializable {
    @SerializedName(value = "deviceInfo")
    private HealthData<T> healthData;

    public DeviceHealthBody(T data) {
        this.healthData = new HealthData<T>(data);
    }

    @Override
    @Nullable
    public String getCommonHeader(@Nullable Map<String, Object> historyOverwriteRuleMap) {
        OverWriteRule rule = new OverWriteRule();
        if (historyOverwriteRuleMap != null && historyOverwriteRuleMap.size() > 0) {
            Iterator<Map.Entry<String, Object>> iterator = historyOverwriteRuleMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                // A null value in the map throws NullPointerException here.
                rule.addRuleItem(new OverWriteRule.RuleItem(entry.getKey(),entry.getValue().toString()));
            }
        }
        return "timestamp=" + Instant.now().toEpochMilli() + "&historyType=1&historyOverwriteRule=" + rule.getRuleJsonArray();
    }

    /**
     * Falls back to the base class only when nothing is wrapped.
     */
    @Override
    public long getTimestamp() {
        if (healthData != null && healthData.health != null) {
            return healthData.health.getTimestamp();
        }

        return super.getTimestamp();
    }

    @Nullable
    @Override
    public List<OverWriteRule.RuleItem> getHistoryOverWriteRule() {
        if (healthData != null && healthData.health != null) {
            return healthData.health.getHistoryOverWriteRule();
        }

        return super.getHistoryOverWriteRule();
    }

    static public class HealthData<T> implements Serializable {
        @SerializedName(value = "health")
        T health;

        public HealthData(T t) {
            this.health = t;
        }
    }
}
