// Stand-in for the map SDK's class of the same name (the served SDK needs Android native
// libraries that can't load on the JVM): called members only.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts the points in cells of RADIUS pixels and paints each cell in the gradient colour of its
 * count against the fullest cell.
 */
public class HeatMap {
    private static final int RADIUS = 12;
    private final List<LatLng> mData;
    private final Gradient mGradient;

    HeatMap(List<LatLng> data, Gradient gradient) {
        mData = data;
        mGradient = gradient;
    }

    void draw(Canvas canvas, Projection projection) {
        Map<Long, Integer> cells = new HashMap<>();
        int max = 0;
        for (LatLng latLng : mData) {
            Point p = projection.toScreenLocation(latLng);
            long key = ((long) Math.floorDiv(p.x, RADIUS) << 32) | (Math.floorDiv(p.y, RADIUS) & 0xffffffffL);
            int count = cells.getOrDefault(key, 0) + 1;
            cells.put(key, count);
            max = Math.max(max, count);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Map.Entry<Long, Integer> cell : cells.entrySet()) {
            int color = mGradient.colorAt(cell.getValue() / (float) max);
            paint.setColor(Color.argb(160, Color.red(color), Color.green(color), Color.blue(color)));
            float x = (cell.getKey() >> 32) * RADIUS + RADIUS / 2f;
            float y = (int) (long) cell.getKey() * RADIUS + RADIUS / 2f;
            canvas.drawCircle(x, y, RADIUS, paint);
        }
    }

    public static class Builder {
        private List<LatLng> mData = new ArrayList<>();
        private Gradient mGradient = new Gradient(new int[] {Color.GREEN, Color.RED}, new float[] {0.2f, 1f});

        public Builder data(List<LatLng> data) {
            mData = new ArrayList<>(data);
            return this;
        }

        public Builder gradient(Gradient gradient) {
            mGradient = gradient;
            return this;
        }

        public HeatMap build() {
            return new HeatMap(mData, mGradient);
        }
    }
}
