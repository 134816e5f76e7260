// Stand-in for the map SDK's class of the same name (the served SDK needs Android native
// libraries that can't load on the JVM): called members only.
package com.baidu.mapapi.map;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A track through the points, drawn with the texture when there is one. */
public final class PolylineOptions extends OverlayOptions {
    /**
     * Draws the copied points as one screen path over a fixed blue, with the texture as a
     * repeating shader and dashes three and two widths long when dotted.
     */
    private List<LatLng> mPoints = new ArrayList<>();
    private int mWidth = 5;
    private BitmapDescriptor mTexture;
    private boolean mDotted;

    public PolylineOptions points(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions customTexture(BitmapDescriptor texture) {
        mTexture = texture;
        return this;
    }

    public PolylineOptions dottedLine(boolean dotted) {
        mDotted = dotted;
        return this;
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        if (mPoints.size() < 2) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < mPoints.size(); i++) {
            Point p = projection.toScreenLocation(mPoints.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mWidth);
        paint.setColor(0xFF2E7DF6);
        if (mTexture != null && mTexture.mBitmap != null) {
            paint.setShader(new BitmapShader(mTexture.mBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        if (mDotted) {
            paint.setPathEffect(new DashPathEffect(new float[] {mWidth * 3f, mWidth * 2f}, 0));
        }
        canvas.drawPath(path, paint);
    }
}
