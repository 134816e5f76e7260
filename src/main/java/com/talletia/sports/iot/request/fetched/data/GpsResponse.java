/*
 * Maps a fetched GPS reply into nested objects, data then record then deviceInfo, and saves the
 * device info only when every level is present and holds a header and at least one GPS point. The
 * haveGps methods are chained so that each level checks the next before getDeviceInfo is reached.
 */
package com.talletia.sports.iot.request.fetched.data;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.iot.request.data.DeviceGpsBody;
import com.talletia.sports.watch.source.WatchDataRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GpsResponse implements Serializable {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    String message;

    @SerializedName("data")
    GpsResponseData data;

    /**
     * 解析后保存数据到本地。
     */
    public void saveData() {
        // Checking haveGps first is required because GpsResponseData.getDeviceInfo dereferences
        // record without its own null check.
        if (data != null && data.haveGps()) {
            WatchDataRepository.getInstance().saveFetchedGps(data.getDeviceInfo());
        }
    }

    static class GpsResponseData implements Serializable {

        @SerializedName("blobType")
        int blobType;

        @SerializedName("timestamp")
        long timestamp;

        @SerializedName("record")
        GpsResponseRecord record;

        boolean haveGps() {
            return record != null && record.haveGps();
        }

        GpsResponseDeviceInfo getDeviceInfo() {
            return record.getDeviceInfo();
        }
    }

    static class GpsResponseRecord implements Serializable {

        @SerializedName("deviceInfo")
        private GpsResponseDeviceInfo deviceInfo;

        boolean haveGps() {
            return deviceInfo != null && deviceInfo.haveGps();
        }

        GpsResponseDeviceInfo getDeviceInfo() {
            return deviceInfo;
        }
    }

    public static class GpsResponseDeviceInfo implements Serializable {

        @SerializedName("header")
        private DeviceGpsBody.Header header;

        /**
         * Starts as an empty list, so size() can be called when the gps key is missing from the
         * JSON. An empty list makes haveGps return false.
         */
        @SerializedName("gps")
        private List<DeviceGpsBody.GpsItem> gpsItemList = new ArrayList<>();

        boolean haveGps() {
            return header != null && gpsItemList.size() > 0;
        }

        public DeviceGpsBody.Header getHeader() {
            return header;
        }

        public List<DeviceGpsBody.GpsItem> getGpsItemList() {
            return gpsItemList;
        }
    }
}
