/*
 * Stand-in for the location SDK's BDLocation (the vendor SDK is not served): one fix, with its
 * type code (61 satellite, 161 network) and, when asked for, its address.
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeCriteriaException = 62;

    int locType;
    double latitude;
    double longitude;
    String country;
    String province;
    String city;
    String district;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
