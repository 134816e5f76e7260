// Stand-in for the map SDK's class of the same name (the served SDK needs Android native
// libraries that can't load on the JVM): called members only.
package com.baidu.mapapi.map;

/** A change of the map status, worked out against the map it is applied to. */
public abstract class MapStatusUpdate {
    abstract MapStatus apply(BaiduMap map);
}
