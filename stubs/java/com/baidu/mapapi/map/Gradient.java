// Stand-in for the map SDK's class of the same name (the served SDK needs Android native
// libraries that can't load on the JVM): called members only.
package com.baidu.mapapi.map;

/** Heat map colours: colors[i] from intensity startPoints[i] on. */
public class Gradient {
    final int[] mColors;
    final float[] mStartPoints;

    public Gradient(int[] colors, float[] startPoints) {
        mColors = colors;
        mStartPoints = startPoints;
    }

    int colorAt(float intensity) {
        int color = mColors[0];
        for (int i = 0; i < mStartPoints.length; i++) {
            if (intensity >= mStartPoints[i]) {
                color = mColors[i];
            }
        }
        return color;
    }
}
