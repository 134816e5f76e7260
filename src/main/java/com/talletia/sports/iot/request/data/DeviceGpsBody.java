/*
 * Converts one GPS reply into the upload form: a header with the first point's time, a version of
 * 0 and the point count, followed by each point's latitude, longitude and position in the list.
 * The request header names this track as a blob keyed by its first point time in seconds. The
 * timestamp is that same instant in milliseconds.
 */
package com.talletia.sports.iot.request.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.watch.operator.data.GPS;
import com.talletia.sports.watch.source.device.data.gps.GpsReplyData;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description httpbody 格式发送到IOT的数据,deviceInfo部分
 */
public class DeviceGpsBody extends BaseBodyData implements Serializable {
    @SerializedName(value = "deviceInfo")
    private GpsBody gpsBody;

    /**
     * For a first point time of 1000 seconds, this yields
     * timestamp=1000000&blobType=1&blobKey=1000.
     */
    @Override
    public String getCommonHeader(@Nullable Map<String, Object> historyOverwriteRuleMap) {
        return "timestamp=" + getTimestamp() + "&blobType=1&blobKey=" + gpsBody.header.firstPointTime;
    }

    @Override
    public long getTimestamp() {
       // firstPointTime is in epoch seconds, so it is converted to milliseconds here.
       return Instant.ofEpochSecond(gpsBody.header.firstPointTime).toEpochMilli();
    }

    static public class GpsItem implements Serializable {
        @SerializedName(value = "lat")//纬度
        private double latitude;
        @SerializedName(value = "long")//经度
        private double longitude;

        /**
         * Filled with the point's position in the reply list: 0, 1, 2 and so on.
         */
        @SerializedName(value = "timeOffset")
        private int index;

        public GpsItem(double latitude, double longitude, int index) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.index = index;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public int getIndex() {
            return index;
        }
    }

    static public class Header implements Serializable {
        @SerializedName(value = "firstPointTime")
        private long firstPointTime;
        @SerializedName(value = "version")
        private int version;

        @SerializedName(value = "count")
        private int count;

        public Header(long firstPointTime, int version, int count) {
            this.firstPointTime = firstPointTime;
            this.version = version;
            this.count = count;
        }

        public long getFirstPointTime() {
            return firstPointTime;
        }
    }

    static public class GpsBody implements Serializable {
        @SerializedName(value = "header")
        private Header header;
        @SerializedName(value = "gps")
        private List<GpsItem> gpsItemList = new ArrayList<>();


        /**
         * Treats the reply's date and time fields as UTC; an out-of-range field makes
         * LocalDateTime.of throw DateTimeException.
         */
        public GpsBody(GpsReplyData replyData) {

            long beginTime = LocalDateTime.of(replyData.mYear.getInt(),
                    replyData.mMonth.getInt(),
                    replyData.mDay.getInt(),
                    replyData.mHour.getInt(),
                    replyData.mMinute.getInt(),
                    replyData.mSecond.getInt()).toEpochSecond(ZoneOffset.UTC);

            // count mirrors the list size and is 0 when the list is null, matching the number of
            // items added below.
            this.header = new Header(beginTime, 0, replyData.mGpsList == null ? 0 : replyData.mGpsList.size());

            // A null or empty list yields a header with no gps items.
            if (replyData.mGpsList != null && replyData.mGpsList.size() > 0) {
                for (int index = 0; index < replyData.mGpsList.size(); index++) {
                    GPS oriGps = replyData.mGpsList.get(index);
                    this.gpsItemList.add(new GpsItem(oriGps.latitude, oriGps.longitude, index));
                }
            }
        }
    }

    public DeviceGpsBody(GpsReplyData replyData) {
        gpsBody = new GpsBody(replyData);
    }


}
