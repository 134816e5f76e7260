// Stand-in for the map SDK's class of the same name (the served SDK needs Android native
// libraries that can't load on the JVM): called members only.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLngBounds;

/** An image stretched over a box of the map; transparency 1 is fully opaque. */
public final class GroundOverlayOptions extends OverlayOptions {
    private LatLngBounds mBounds;
    private BitmapDescriptor mImage;
    private float mTransparency = 1f;

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        mBounds = bounds;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        mImage = image;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        mTransparency = transparency;
        return this;
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        if (mBounds == null || mImage == null || mImage.mBitmap == null) {
            return;
        }
        Point ne = projection.toScreenLocation(mBounds.northeast);
        Point sw = projection.toScreenLocation(mBounds.southwest);
        RectF rect = new RectF(Math.min(ne.x, sw.x), Math.min(ne.y, sw.y), Math.max(ne.x, sw.x),
                Math.max(ne.y, sw.y));
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha((int) (255 * mTransparency));
        canvas.drawBitmap(mImage.mBitmap, null, rect, paint);
    }
}
