// Stand-in for the map SDK's class of the same name: called members only.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts a point into the map's coordinates. The stand-in map draws in GPS (WGS84) coordinates
 * itself, so a GPS point comes back unchanged.
 */
public class CoordinateConverter {
    public enum CoordType {
        GPS, COMMON
    }

    private CoordType mFrom = CoordType.GPS;
    private LatLng mCoord;

    public CoordinateConverter from(CoordType from) {
        mFrom = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        mCoord = coord;
        return this;
    }

    public LatLng convert() {
        return mCoord == null ? null : new LatLng(mCoord.latitude, mCoord.longitude);
    }
}
