/*
 * Request body with no fields of its own; getCommonHeader ignores the map and returns "timestamp="
 * plus the current epoch milliseconds, recomputed on each call.
 */
package com.talletia.sports.iot.request.data;

import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.time.Instant;
import java.util.Map;

public class StartTimeFetchBody extends BaseBodyData implements Serializable {
    @Override
    public String getCommonHeader(Map<String, Object> map) {
        return "timestamp=" + Instant.now().toEpochMilli();
    }
}
