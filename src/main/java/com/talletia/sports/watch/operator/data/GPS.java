/*
 * Holds one track point as longitude and latitude with an int measurement time.
 */
package com.talletia.sports.watch.operator.data;

import com.talletia.sports.watch.source.db.entity.sports.GpsData;

public class GPS {

    public int measureTime;

    public double longitude;
    public double latitude;

    public GPS(int measureTime, double longitude, double latitude) {
        this.measureTime = measureTime;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Only the coordinates are copied, so measureTime stays 0.
     */
    public GPS(GpsData gpsData) {
        latitude = gpsData.mLatitude;
        longitude = gpsData.mLongitude;
    }

}
