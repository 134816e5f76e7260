// Stand-in for the map SDK's class of the same name (the served SDK needs Android native
// libraries that can't load on the JVM): called members only.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** An icon centred on a point. */
public final class MarkerOptions extends OverlayOptions {
    private BitmapDescriptor mIcon;
    private LatLng mPosition;
    private float mRotate;
    private boolean mFlat;

    public MarkerOptions flat(boolean flat) {
        mFlat = flat;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        mRotate = rotate;
        return this;
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        if (mIcon == null || mIcon.mBitmap == null || mPosition == null) {
            return;
        }
        Point p = projection.toScreenLocation(mPosition);
        canvas.save();
        canvas.rotate(mRotate, p.x, p.y);
        canvas.drawBitmap(mIcon.mBitmap, p.x - mIcon.mBitmap.getWidth() / 2f,
                p.y - mIcon.mBitmap.getHeight() / 2f, null);
        canvas.restore();
    }
}
