/*
 * Wraps the Baidu map SDK to show a football field frame, a heat map and a dotted path on a
 * MapView, and to capture part of the map as a bitmap. Callers run init once, get an AppMap from
 * createMap, and forward activity lifecycle calls to it. To draw a heat map, the caller passes
 * field and heat-map points, sets both load flags and calls tryDraw. Drawing waits for the
 * map-loaded callback. It then picks bounds, rotates and zooms, draws the frame and heat map, and
 * posts a snapshot to getHeartBmpLiveData.
 */
package com.talletia.sports.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Gradient;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.HeatMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

public class MapProvider {

    private static final String TAG = "FootballDetailsActivity";

    /**
     * Sets up the SDK with BD09LL as its coordinate type.
     */
    public static void init(Context context) {
        SDKInitializer.initialize(context);
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    @Nullable
    public static AppMap createMap(Activity activity, int getId) {
        if (activity.findViewById(getId) != null) {
            return new AppMap((com.baidu.mapapi.map.MapView)activity.findViewById(getId));
        }
        return null;
    }

    /**
     * Holds one point, which convert can turn from GPS coordinates into Baidu coordinates.
     */
    public static class AppLatLng {
        LatLng mLatLng;

        public AppLatLng(double latitude, double longitude) {
            mLatLng = new LatLng(latitude, longitude);
        }

        public LatLng getLatLng() {
            return mLatLng;
        }

        /**
         * Replaces the stored point in place and returns this so it can be chained after the
         * constructor. A second call converts the already converted value again.
         */
        public AppLatLng convert() {
            mLatLng = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(mLatLng).convert();
            return this;
        }
    }

    /**
     * Owns one MapView and its BaiduMap, plus the point lists, bounds and flags that tryDraw and
     * the load callback share.
     */
    public static class AppMap {

        private static final float DEFAULT_ZOOM = 19.5f;
        private static final float MIN_ZOOM = 15f;
        private static final float MAX_ZOOM = 20.49f;
        private MapView mMapView;
        private BaiduMap mBaiDuMap;
        private List<LatLng> mFootballFieldData;
        private List<LatLng> mHeatMapData;
        private boolean mLoadFootballFieldGpsDone;
        private boolean mLoadPathGpsDone;
        @Nullable
        private LatLngBounds mFrameBounds;
        private LatLngBounds mHeatMapBounds;
        /**
         * Holds a drawing step that is waiting for the map to load. onMapLoaded or tryDraw runs it
         * once and then clears it.
         */
        private Runnable mRotateAndZoomMapRunnable;
        /**
         * Receives the snapshot bitmap through postValue, so the value can be posted from a
         * callback thread.
         */
        private MutableLiveData<Bitmap> mHeartBmpLiveData = new MutableLiveData<>();
        private boolean mIsMapLoaded;

        public AppMap(MapView mapView) {
            mMapView = mapView;
            mBaiDuMap = mMapView.getMap();
            initCallback();
        }

        private void initCallback() {
            mBaiDuMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // Setting this flag lets later tryDraw calls draw at once instead of waiting.
                    mIsMapLoaded = true;
                    Log.d(TAG, "onMapLoaded");
                    if (mRotateAndZoomMapRunnable != null) {
                        mRotateAndZoomMapRunnable.run();
                        mRotateAndZoomMapRunnable = null;
                    }
                }
            });
        }

        /**
         * Overlooking gestures and the compass are always off. When isSetting is false, the base
         * map tiles and the scale and zoom controls are also hidden, so only the overlays show.
         */
        public void initMap(boolean isSetting) {
            UiSettings settings = mBaiDuMap.getUiSettings();
            settings.setOverlookingGesturesEnabled(false);
            settings.setCompassEnabled(false);
            if (!isSetting) {
                mBaiDuMap.setMapType(BaiduMap.MAP_TYPE_NONE);
                mMapView.showScaleControl(false);
                mMapView.showZoomControls(false);
            }
        }

        public void onResume() {
            if (mMapView != null) {
                mMapView.onResume();
            }
        }

        private void drawFrame(Bitmap footballFieldFrameBmp, LatLngBounds bounds) {
            Log.d(TAG, "drawFrame");
            if (bounds != null) {
                LatLng southwest = bounds.southwest;
                LatLng northeast = bounds.northeast;
                // This corner takes the southwest latitude and the northeast longitude.
                // distanceLeft therefore spans east-west and distanceRight spans north-south, the
                // same test rotateAndZoomMap uses.
                LatLng northwest = new LatLng(southwest.latitude, northeast.longitude);
                double distanceLeft = DistanceUtil.getDistance(southwest, northwest);
                double distanceRight = DistanceUtil.getDistance(northeast, northwest);
                if (distanceLeft > distanceRight) {
                    // Only a bounds area that is wider than it is tall gets a rotated bitmap.
                    footballFieldFrameBmp = Utils.getRotateBitmap(footballFieldFrameBmp, 6);
                }
                BitmapDescriptor frameBitmap = BitmapDescriptorFactory.fromBitmap(footballFieldFrameBmp);
                // The ground overlay stretches the image to fill the bounds exactly.
                GroundOverlayOptions overlay = new GroundOverlayOptions()
                        .positionFromBounds(bounds)
                        .image(frameBitmap)
                        .transparency(1.0f);
                mBaiDuMap.addOverlay(overlay);
            }
        }

        public void drawHeatMap(List<LatLng> heatMap) {
            // Building the heat map and adding it are both done inside the runnable given to
            // TaskScheduler.execute.
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "drawHeatMap");
                    int[] colors = new int[] {Color.rgb(102, 225, 0), Color.rgb(255, 0, 0)};
                    // The gradient uses the first colour from 0.2 of the intensity range up and
                    // reaches the second colour at 1.
                    float[] startPoints = new float[] {0.2f, 1f};
                    Gradient gradient = new Gradient(colors, startPoints);

                    // 创建热力图
                    HeatMap heatmap = new HeatMap.Builder()
                            .data(heatMap)
                            .gradient(gradient)
                            .build();

                    // 添加热力图到百度地图上
                    mBaiDuMap.addHeatMap(heatmap);
                }
            });
        }

        /**
         * Copies the inner LatLng of each point without converting it, so any convert call has to
         * happen before this.
         */
        private List<LatLng> changeToTargetGpsList(List<AppLatLng> gpsList) {
            List<LatLng> latLngList = new ArrayList<>();
            for (AppLatLng latLng : gpsList) {
                latLngList.add(latLng.getLatLng());
            }
            return latLngList;
        }

        public void onPause() {
            if (mMapView != null) {
                mMapView.onPause();
            }
        }

        /**
         * Overlays are cleared before the view is destroyed.
         */
        public void onDestroy() {
            if (mBaiDuMap != null) {
                mBaiDuMap.clear();
            }
            if (mMapView != null) {
                mMapView.onDestroy();
            }
        }

        public void setViewPadding(int left, int top, int right, int bottom) {
            if (mBaiDuMap != null) {
                mBaiDuMap.setViewPadding(left, top, right, bottom);
            }
        }

        /**
         * texture is an asset file name and markerResId is a drawable used for both the start and
         * end markers. An empty gpsList makes get(0) throw IndexOutOfBoundsException.
         */
        public void drawPolyLine(List<AppLatLng> gpsList, int markerResId, String texture) {
            BitmapDescriptor customTexture = BitmapDescriptorFactory.fromAsset(texture);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(markerResId);
            List<LatLng> latLngList = changeToTargetGpsList(gpsList);
            OverlayOptions polylineOptions = new PolylineOptions()
                    .points(latLngList)
                    .width(com.talletia.mifavor.widget.Utils.dpToPx(SportsApplication.sAppContext, 3))
                    .customTexture(customTexture)
                    .dottedLine(true);
            mBaiDuMap.addOverlay(polylineOptions);

            //添加起始marker覆盖物
            OverlayOptions start = new MarkerOptions()
                    .flat(true)
                    .icon(bitmap).position(latLngList.get(0))
                    .rotate(0f);
            mBaiDuMap.addOverlay(start);
            //添加结束marker覆盖物
            OverlayOptions end = new MarkerOptions()
                    .flat(true)
                    .icon(bitmap).position(latLngList.get(latLngList.size() - 1))
                    .rotate(0f);
            mBaiDuMap.addOverlay(end);

            //获取以轨迹中第一个点为中心点的地图状态更新描述。
            MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLngList.get(0), 19f);
            mBaiDuMap.setMapStatus(statusUpdate);
        }

        public void setLoadPathGpsDone(boolean loadPathGpsDone) {
            mLoadPathGpsDone = loadPathGpsDone;
        }

        public void setLoadFootballFieldGpsDone(boolean loadFootballFieldGpsDone) {
            mLoadFootballFieldGpsDone = loadFootballFieldGpsDone;
        }

        /**
         * Also stores the bounding box of the points. getDrawBounds reads it, and it must be set
         * before the pending draw runs.
         */
        public void setFootballFieldData(List<AppLatLng> footballFieldData) {
            mFootballFieldData = changeToTargetGpsList(footballFieldData);
            mFrameBounds = new LatLngBounds.Builder().include(mFootballFieldData).build();
        }

        /**
         * Must be called before the runnable built by tryDraw executes, because that runnable
         * reads mHeatMapData and getDrawBounds reads mHeatMapBounds.
         */
        public void setHeatMapData(List<AppLatLng> heatMapData) {
            mHeatMapData = changeToTargetGpsList(heatMapData);
            mHeatMapBounds = new LatLngBounds.Builder().include(mHeatMapData).build();
        }

        public void tryDraw(Bitmap footballFieldFrameBmp) {
            // Nothing happens until both load flags are true. Each qualifying call replaces any
            // runnable still waiting for onMapLoaded.
            if (mLoadFootballFieldGpsDone && mLoadPathGpsDone) {
                Log.d(TAG, "tryDraw");
                mRotateAndZoomMapRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // With fewer than two heat-map points nothing is drawn and only a warning
                        // is logged.
                        if (mHeatMapData.size() >= 2) {
                            LatLngBounds bounds = getDrawBounds();
                            rotateAndZoomMap(bounds);
                            drawFrame(footballFieldFrameBmp, bounds);
                            drawHeatMap(mHeatMapData);
                            // This runs after rotateAndZoomMap has requested the new map status,
                            // so the projection it reads follows that request.
                            snapShotRect(bounds);
                        } else {
                            Log.w(TAG, "no data");
                        }
                    }
                };
                if (mIsMapLoaded && mRotateAndZoomMapRunnable != null) {
                    mRotateAndZoomMapRunnable.run();
                    mRotateAndZoomMapRunnable = null;
                }
            }
        }

        /**
         * Maps the geographic corners to screen pixels, orders and clamps them into the view, then
         * snapshots that rectangle after the next render. Example: on a 1080x800 view,
         * ne=(900,-40) and sw=(100,600) give left 100, right 900, top 0 (clamped from -40) and
         * bottom 600.
         */
        private void snapShotRect(LatLngBounds bounds) {
            Projection projection = mBaiDuMap.getProjection();
            if (bounds != null && projection != null) {
                Point ne = projection.toScreenLocation(bounds.northeast);
                Point sw = projection.toScreenLocation(bounds.southwest);
                final Rect rect = new Rect();
                // Ordering each axis by hand keeps left<=right and top<=bottom whichever way the
                // rotated map puts the corners on screen.
                if (sw.x < ne.x) {
                    rect.left = sw.x;
                    rect.right = ne.x;
                } else {
                    rect.left = ne.x;
                    rect.right = sw.x;
                }
                if (sw.y < ne.y) {
                    rect.top = sw.y;
                    rect.bottom = ne.y;
                } else {
                    rect.top = ne.y;
                    rect.bottom = sw.y;
                }
                if (rect.right > mMapView.getWidth()) {
                    rect.right = mMapView.getWidth();
                }
                if (rect.bottom > mMapView.getHeight()) {
                    rect.bottom = mMapView.getHeight();
                }
                if (rect.left < 0) {
                    rect.left = 0;
                }
                if (rect.right < 0) {
                    rect.right = 0;
                }
                if (rect.top < 0) {
                    rect.top = 0;
                }
                if (rect.bottom < 0) {
                    rect.bottom = 0;
                }
                // Clamping can still invert the rectangle. For example, left 1200 stays put while
                // right is cut to a width of 1080.
                if (rect.left <= rect.right && rect.top <= rect.bottom) {
                    if (rect.left < mMapView.getWidth() && rect.top < mMapView.getHeight() &&
                            rect.right <= mMapView.getWidth() && rect.bottom <= mMapView.getHeight()) {
                        // The snapshot waits for a finished render so the overlays just added
                        // appear in the captured image.
                        mBaiDuMap.setOnMapRenderCallbadk(new BaiduMap.OnMapRenderCallback() {
                            @Override
                            public void onMapRenderFinished() {
                                mBaiDuMap.snapshotScope(rect, new BaiduMap.SnapshotReadyCallback() {
                                    @Override
                                    public void onSnapshotReady(Bitmap bitmap) {
                                        mHeartBmpLiveData.postValue(bitmap);
                                    }
                                });
                            }
                        });
                    } else {
                        Log.w(TAG, "snapshot bound error");
                    }
                } else {
                    Log.w(TAG, "snapshot should left <= right top <= bottom");
                }
            } else {
                Log.w(TAG, "bounds or projection null");
            }
        }

        /**
         * A bounds area wider than it is tall turns the map 90 degrees. Otherwise the map stays at
         * 0 degrees.
         */
        private void rotateAndZoomMap(LatLngBounds bounds) {
            if (bounds != null) {
                LatLng southwest = bounds.southwest;
                LatLng northeast = bounds.northeast;
                LatLng northwest = new LatLng(southwest.latitude, northeast.longitude);
                double distanceLeft = DistanceUtil.getDistance(southwest, northwest);
                double distanceRight = DistanceUtil.getDistance(northeast, northwest);
                if (distanceLeft > distanceRight) {
                    rotateAndZoomMap(90, bounds);
                } else {
                    rotateAndZoomMap(0, bounds);
                }
            }
        }

        private void rotateAndZoomMap(float mapRotate, LatLngBounds bounds) {
            Log.d(TAG, "rotateAndZoomMap angle " + mapRotate);
            // Fitting the bounds first lets the SDK choose a zoom. That zoom is then read back and
            // capped.
            mBaiDuMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
            MapStatus mapStatus = mBaiDuMap.getMapStatus();
            if (mapStatus != null) {
                float zoom = mapStatus.zoom;
                if (zoom > MAX_ZOOM) {
                    zoom = MAX_ZOOM;
                }
                // A second status update is sent only when the fitted zoom passed MAX_ZOOM or a
                // rotation is needed. For example, zoom 21 with angle 0 is reset to 20.49, while
                // zoom 18 with angle 0 is left alone.
                if (mapStatus.zoom > MAX_ZOOM || Float.compare(0f, mapRotate) != 0) {
                    mapStatus = new MapStatus.Builder(mapStatus).rotate(mapRotate).zoom(zoom).build();
                    mBaiDuMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                }
            }
            mapStatus = mBaiDuMap.getMapStatus();
            if (mapStatus != null) {
                Log.d(TAG, "rotateAndZoomMap room end " + mapStatus);
            }
        }

        /**
         * Chooses the field frame bounds when there are at least two field points, the frame
         * contains the heat-map centre, and either of two tests passes. The first test is that the
         * frame diagonal is within 20 of 125. The second is that the two centres are closer than
         * half the smaller diagonal. Otherwise it chooses the heat-map bounds. Example: with
         * diagonals 160 and 80 and centres 30 apart, |125-160|=35 fails the first test, but 30<40
         * passes the second, so the frame is used.
         */
        private LatLngBounds getDrawBounds() {
            if (mFrameBounds != null && mFootballFieldData != null && mFootballFieldData.size() >= 2) {
                if (mFrameBounds.contains(mHeatMapBounds.getCenter())) {
                    double frameDiameter = DistanceUtil.getDistance(mFrameBounds.northeast, mFrameBounds.southwest);
                    if (Math.abs(125 - frameDiameter) < 20) {
                        return mFrameBounds;
                    }
                    double heatMapDiameter = DistanceUtil.getDistance(mHeatMapBounds.northeast, mHeatMapBounds.southwest);
                    double minDiameter;
                    if (frameDiameter < heatMapDiameter) {
                        minDiameter = frameDiameter;
                    } else {
                        minDiameter = heatMapDiameter;
                    }
                    if (DistanceUtil.getDistance(mFrameBounds.getCenter(), mHeatMapBounds.getCenter()) < minDiameter / 2) {
                        return mFrameBounds;
                    }
                }
                return mHeatMapBounds;
            }
            return mHeatMapBounds;
        }

        public LiveData<Bitmap> getHeartBmpLiveData() {
            return mHeartBmpLiveData;
        }
    }
}
