// Stand-in for the map SDK's class of the same name (the served SDK needs Android native
// libraries that can't load on the JVM): called members only.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private static final float MAX_FIT_ZOOM = 21f;

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map) {
                return status;
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map) {
                return new MapStatus.Builder(map.getMapStatus()).target(target).zoom(zoom).build();
            }
        };
    }

    /** Centres the bounds and takes the largest zoom at which they fit in the padded view. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map) {
                float zoom = map.getMapStatus().zoom;
                double dx = Math.abs(Projection.worldX(bounds.northeast, 0) - Projection.worldX(bounds.southwest, 0));
                double dy = Math.abs(Projection.worldY(bounds.northeast, 0) - Projection.worldY(bounds.southwest, 0));
                int width = map.contentWidth();
                int height = map.contentHeight();
                if (width > 0 && height > 0) {
                    double scale = Math.min(dx > 0 ? width / dx : Double.MAX_VALUE,
                            dy > 0 ? height / dy : Double.MAX_VALUE);
                    zoom = (float) Math.min(MAX_FIT_ZOOM, Math.log(scale) / Math.log(2));
                }
                return new MapStatus.Builder(map.getMapStatus()).target(bounds.getCenter()).zoom(zoom).build();
            }
        };
    }
}
