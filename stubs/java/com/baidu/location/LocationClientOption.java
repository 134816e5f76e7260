/*
 * Stand-in for the location SDK's LocationClientOption (the vendor SDK is not served): the options
 * that WeatherOperator sets. Only the address flag changes what LocationClient does.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean isNeedAddress;
    boolean openGps;
    boolean locationNotify;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }
}
