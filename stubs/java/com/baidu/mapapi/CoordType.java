// Stand-in for the map SDK's class of the same name (the served SDK needs Android native
// libraries that can't load on the JVM): called members only.
package com.baidu.mapapi;

/** Coordinate systems the map can take its points in. */
public enum CoordType {
    BD09LL, GCJ02
}
