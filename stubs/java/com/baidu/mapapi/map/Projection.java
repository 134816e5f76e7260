// Stand-in for the map SDK's class of the same name (the served SDK needs Android native
// libraries that can't load on the JVM): called members only.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Web Mercator projection of the map's current status onto the view. */
public final class Projection {
    private final BaiduMap mMap;

    Projection(BaiduMap map) {
        mMap = map;
    }

    static double worldX(LatLng p, float zoom) {
        return (p.longitude + 180) / 360 * 256 * Math.pow(2, zoom);
    }

    static double worldY(LatLng p, float zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
    }

    public Point toScreenLocation(LatLng p) {
        MapStatus status = mMap.getMapStatus();
        LatLng target = status.target != null ? status.target : p;
        double dx = worldX(p, status.zoom) - worldX(target, status.zoom);
        double dy = worldY(p, status.zoom) - worldY(target, status.zoom);
        double angle = Math.toRadians(status.rotate);
        double rx = dx * Math.cos(angle) - dy * Math.sin(angle);
        double ry = dx * Math.sin(angle) + dy * Math.cos(angle);
        return new Point((int) Math.round(mMap.centerX() + rx), (int) Math.round(mMap.centerY() + ry));
    }
}
