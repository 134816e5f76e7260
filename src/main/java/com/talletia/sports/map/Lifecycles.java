package com.talletia.sports.map;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.talletia.sports.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/** The maps of the record detail (BaseRecordActivity), which forwards them its lifecycle. */
public final class Lifecycles {

    private Lifecycles() {
    }

    /**
     * One map that MapUtils.create put in a container. In path mode it is the live map with the
     * track (drawPolyline); otherwise it draws the track and the field's markers given to it and
     * hands on a snapshot of itself (getBitmapLiveData), which the screen shows in its place.
     */
    public static class LifecycleDelegate {
        private final MapView mMapView;
        private final MapProvider.AppMap mAppMap;
        private final MutableLiveData<Bitmap> mBitmapLiveData = new MutableLiveData<>();
        private List<MapProvider.AppLatLng> mPathPoints = new ArrayList<>();
        private List<MapProvider.AppLatLng> mPoints = new ArrayList<>();
        private boolean mPathVisible;
        private boolean mMarkersVisible;
        private Bitmap mMarkerBitmap;

        LifecycleDelegate(MapView mapView) {
            mMapView = mapView;
            mAppMap = new MapProvider.AppMap(mapView);
        }

        // The map SDK's view has no work to do at create, start, stop or low memory.

        public void onCreate(Bundle savedInstanceState) {
        }

        public void onStart() {
        }

        public void onStop() {
        }

        public void onLowMemory() {
        }

        public void onResume() {
            mAppMap.onResume();
        }

        public void onPause() {
            mAppMap.onPause();
        }

        public void onDestroy() {
            mAppMap.onDestroy();
        }

        /** The path map shows the map's tiles and controls; the snapshot map only what it draws. */
        public void setPathMode(boolean pathMode) {
            mAppMap.initMap(pathMode);
        }

        public void setInteractive(boolean interactive) {
            mMapView.setEnabled(interactive);
        }

        /** The track on the path map: a textured line with the marker at both ends, on its ground colour. */
        public void drawPolyline(List<MapProvider.AppLatLng> points, int groundRes, int markerRes, String texture) {
            mMapView.setBackgroundResource(groundRes);
            mAppMap.drawPolyLine(points, markerRes, texture);
        }

        public void setPathPoints(List<MapProvider.AppLatLng> points) {
            mPathPoints = points;
            redraw();
        }

        public void setPathVisible(boolean visible) {
            mPathVisible = visible;
            redraw();
        }

        public void setPoints(List<MapProvider.AppLatLng> points) {
            mPoints = points;
            redraw();
        }

        public void setMarkersVisible(boolean visible) {
            mMarkersVisible = visible;
            redraw();
        }

        public void setMarkerBitmap(Bitmap bitmap) {
            mMarkerBitmap = bitmap;
            redraw();
        }

        public LiveData<Bitmap> getBitmapLiveData() {
            return mBitmapLiveData;
        }

        /** The snapshot view now stands for the map, which is no longer shown. */
        public void attachMap(ImageView snapshotView) {
            mMapView.setVisibility(snapshotView.getDrawable() != null ? View.INVISIBLE : View.VISIBLE);
        }

        /** A snapshot of what the map draws is there (the share picture can take it). */
        public boolean hasSnapshot() {
            return mBitmapLiveData.getValue() != null;
        }

        private void redraw() {
            BaiduMap map = mMapView.getMap();
            map.clear();
            if (mPathVisible && mPathPoints.size() >= 2) {
                map.addOverlay(new PolylineOptions().points(latLngs(mPathPoints)).width(ToastUtils.dpToPx(3)));
            }
            if (mMarkersVisible && mMarkerBitmap != null) {
                for (LatLng point : latLngs(mPoints)) {
                    map.addOverlay(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mMarkerBitmap))
                            .position(point));
                }
            }
            mMapView.post(() -> map.snapshotScope(null, mBitmapLiveData::setValue));
        }

        private static List<LatLng> latLngs(List<MapProvider.AppLatLng> points) {
            List<LatLng> list = new ArrayList<>();
            for (MapProvider.AppLatLng point : points) {
                list.add(point.getLatLng());
            }
            return list;
        }
    }
}
