/*
 * Builds the serializable GPS track of one sport record. The constructor turns a list of stored
 * GPS points into a header plus one GpsItem per point, in list order, and the Gson annotations
 * give the JSON keys. The header holds the first-point time passed in, a version fixed at 0 and
 * the point count. createBlobKey makes the matching string key from a timestamp.
 */
package com.talletia.sports.iot.content.api.blob;

import com.google.gson.annotations.SerializedName;

import blob.BaseBlobData;

import com.talletia.sports.watch.source.db.entity.sports.GpsData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SportRecordGps extends BaseBlobData implements Serializable {

    private static final long serialVersionUID = -8013359083614205224L;

    @SerializedName("header")
    public Header header;

    @SerializedName("gps")
    public List<GpsItem> gpsItemList = new ArrayList<>();

    /**
     * Neither argument may be null: dataTimestamp is unboxed to long and gpsDataList.size() is
     * called, and both throw NullPointerException on null. An empty list gives count 0 and an
     * empty gps array.
     */
    public SportRecordGps(Long dataTimestamp, List<GpsData> gpsDataList) {
        header = new Header(dataTimestamp, 0, gpsDataList.size());
        for (int index = 0; index < gpsDataList.size(); index++) {
            GpsData gpsData = gpsDataList.get(index);
            // Latitude is passed before longitude to match the GpsItem constructor's parameter
            // order; swapping them would transpose the coordinates without any error.
            gpsItemList.add(new GpsItem(gpsData.mLatitude, gpsData.mLongitude ,
                    gpsData.timeOffset, gpsData.heartrate, gpsData.speed,
                    gpsData.distance, gpsData.steps));
        }
    }

    public static class Header implements Serializable {

        private static final long serialVersionUID = -6378881514107099679L;

        @SerializedName("firstPointTime")
        private long firstPointTime;

        @SerializedName("version")
        private int version;

        @SerializedName("count")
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

    public static class GpsItem implements Serializable {

        private static final long serialVersionUID = -5551091597501683339L;

        @SerializedName("long")
        private double longitude;

        @SerializedName("lat")
        private double latitude;

        /**
         * Holds the point's time offset, serialized under "timeOffset" despite the field name.
         */
        @SerializedName("timeOffset")
        private int index;

        @SerializedName("heartrate")
        private int heartrate;

        @SerializedName("speed")
        private int speed;

        @SerializedName("distance")
        private int distance;

        @SerializedName("steps")
        private int steps;

        public GpsItem(double latitude, double longitude, int index, int heartrate,
                       int speed, int distance, int steps) {
            this.index = index;
            this.latitude = latitude;
            this.longitude = longitude;
            this.heartrate = heartrate;
            this.speed = speed;
            this.distance = distance;
            this.steps = steps;
        }

        public int getDistance() {
            return distance;
        }

        public int getHeartrate() {
            return heartrate;
        }

        public int getIndex() {
            return index;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public int getSpeed() {
            return speed;
        }

        public int getSteps() {
            return steps;
        }
    }

    /**
     * Decimal string of the timestamp, e.g. 1700 gives "1700"; DeviceSportRecordPkgDataBody builds
     * its sport index the same way from the record's epoch second.
     */
    public static String createBlobKey(long timestamp) {
        return String.valueOf(timestamp);
    }
}
