// Stand-in for the map SDK's class of the same name (the served SDK needs Android native
// libraries that can't load on the JVM): called members only.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

/** Something the map draws over its background. */
public abstract class OverlayOptions {
    abstract void draw(Canvas canvas, Projection projection);
}
