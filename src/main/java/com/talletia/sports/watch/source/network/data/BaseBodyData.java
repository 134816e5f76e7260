package com.talletia.sports.watch.source.network.data;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.talletia.sports.iot.request.OverWriteRule;

import java.time.Instant;
import java.util.List;
import java.util.Map;

public abstract class BaseBodyData {
    /**
     * Gson never serializes static fields, so this shared instance never ends up in a request
     * body.
     */
    @Expose(serialize = false, deserialize = false)
    private static Gson sGson = new Gson();

    /**
     * Get common header value for network request. Return null if no any common header.
     *
     * @param params The request parameters.
     *
     * @return The common header value.
     *          Return null if no any common header.
     */
    public abstract @Nullable String getCommonHeader(@Nullable Map<String, Object> params);

    /**
     * toJson(this) uses the runtime class, so the fields of the concrete subclass, plus any
     * inherited instance fields, become the body.
     */
    public String getBodyJson() {
        return sGson.toJson(this);
    }

    /**
     * Read fresh on every call, in milliseconds since the epoch.
     */
    public long getTimestamp() {
        return Instant.now().toEpochMilli();
    }

    /**
     * Rules to handle history data when uploading the data.
     *
     * @return The rule list, null if there are no rules.
     */
    public @Nullable List<OverWriteRule.RuleItem> getHistoryOverWriteRule() {
        // By default no history overwrite rules apply.
        return null;
    }
}
