// Stand-in for the map SDK's class of the same name (the served SDK needs Android native
// libraries that can't load on the JVM): called members only.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of one MapView: its status, its overlays and heat maps, drawn by the view over a plain
 * background (no base map tiles).
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<OverlayOptions> mOverlays = new ArrayList<>();
    private final List<HeatMap> mHeatMaps = new ArrayList<>();
    private MapStatus mStatus = new MapStatus(new LatLng(0, 0), 12f, 0f);
    private int mMapType = MAP_TYPE_NORMAL;
    private final Rect mPadding = new Rect();
    private OnMapLoadedCallback mLoadedCallback;
    private OnMapRenderCallback mRenderCallback;
    private boolean mLoaded;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapRenderCallback {
        void onMapRenderFinished();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    BaiduMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
        mView.invalidate();
    }

    public int getMapType() {
        return mMapType;
    }

    public void addOverlay(OverlayOptions options) {
        mOverlays.add(options);
        mView.postInvalidate();
    }

    public void addHeatMap(HeatMap heatMap) {
        synchronized (mHeatMaps) {
            mHeatMaps.add(heatMap);
        }
        mView.postInvalidate();
    }

    public void clear() {
        mOverlays.clear();
        synchronized (mHeatMaps) {
            mHeatMaps.clear();
        }
        mView.postInvalidate();
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
        mPadding.set(left, top, right, bottom);
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update.apply(this);
        mView.invalidate();
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    /** Called back once the view has a size; at once if it has one already. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
        if (mLoaded && callback != null) {
            callback.onMapLoaded();
        }
    }

    /** Called back once what was added so far is drawn (snapshots draw the map themselves). */
    public void setOnMapRenderCallbadk(OnMapRenderCallback callback) {
        mRenderCallback = callback;
        mView.post(this::onDrawn);
    }

    /** Draws the map into a bitmap and hands on the part inside rect. */
    public void snapshotScope(Rect rect, SnapshotReadyCallback callback) {
        int width = Math.max(1, mView.getWidth());
        int height = Math.max(1, mView.getHeight());
        Bitmap whole = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        Rect scope = rect == null ? new Rect(0, 0, width, height) : rect;
        callback.onSnapshotReady(Bitmap.createBitmap(whole, scope.left, scope.top,
                Math.max(1, Math.min(scope.width(), width - scope.left)),
                Math.max(1, Math.min(scope.height(), height - scope.top))));
    }

    int contentWidth() {
        return mView.getWidth() - mPadding.left - mPadding.right;
    }

    int contentHeight() {
        return mView.getHeight() - mPadding.top - mPadding.bottom;
    }

    float centerX() {
        return mPadding.left + contentWidth() / 2f;
    }

    float centerY() {
        return mPadding.top + contentHeight() / 2f;
    }

    void onSized() {
        if (!mLoaded) {
            mLoaded = true;
            if (mLoadedCallback != null) {
                mLoadedCallback.onMapLoaded();
            }
        }
    }

    void draw(Canvas canvas) {
        canvas.drawColor(mMapType == MAP_TYPE_NONE ? Color.TRANSPARENT : 0xFFE8EEF2);
        Projection projection = getProjection();
        for (OverlayOptions overlay : new ArrayList<>(mOverlays)) {
            overlay.draw(canvas, projection);
        }
        synchronized (mHeatMaps) {
            for (HeatMap heatMap : mHeatMaps) {
                heatMap.draw(canvas, projection);
            }
        }
    }

    void onDrawn() {
        OnMapRenderCallback callback = mRenderCallback;
        mRenderCallback = null;
        if (callback != null) {
            callback.onMapRenderFinished();
        }
    }
}
