/*
 * Builds the upload body that carries one device's secret and timestamp, serialised as a
 * deviceInfo object keyed by the device address. getCommonHeader returns a header string of the
 * form timestamp=<millis>.
 */
package com.talletia.sports.watch.source.network.data.watch;

import com.talletia.sports.watch.source.network.data.BaseBodyData;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装后用于上传的WatchInfoBody数据
 */
public class WatchInfoBody extends BaseBodyData implements Serializable {
    private static final long serialVersionUID = -8498039955392595680L;

    public WatchInfoBody(String devMac, String secret, long timestamp) {
        // The map holds exactly one entry, keyed by devMac, so the JSON reads
        // deviceInfo:{<devMac>:{secret,timestamp}}.
        mWatchInfoMap.put(devMac, new WatchNetInfo(secret, timestamp));
    }

    @SerializedName(value = "deviceInfo")
    private Map<String, WatchNetInfo> mWatchInfoMap = new HashMap<>();

    /**
     * @param paramMap 参数Map
     * @return 组装后的Header字符串
     */
    @Override
    public String getCommonHeader(Map<String, Object> paramMap) {
        StringBuilder sb = new StringBuilder();
        // A non-null timestamp in paramMap takes priority, so 5000 gives timestamp=5000. The cast
        // throws ClassCastException if the value is not a Long.
        if (paramMap != null && paramMap.containsKey("timestamp")) {
            Long timestamp = (Long) paramMap.get("timestamp");
            if (timestamp != null) {
                sb.append("timestamp=").append(timestamp);
                return sb.toString();
            }
        }

        // With no map, no timestamp key or a null value, the current wall-clock time in
        // milliseconds is used instead.
        long timestamp =
                Instant.now().toEpochMilli();
        sb.append("timestamp=").append(timestamp);
        return sb.toString();
    }
}
