package com.yc.nadalsdk.watchface.bean;

/**
 * Stand-in for the second watch family's SDK dial parameters bean (not to be had): no member is
 * called.
 */
public class WatchFaceParams {
}
