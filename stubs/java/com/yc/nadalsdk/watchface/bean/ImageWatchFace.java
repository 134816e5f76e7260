package com.yc.nadalsdk.watchface.bean;

/**
 * Stand-in for the second watch family's SDK photo-dial bean (not to be had): called members
 * only. The position of the time on the photo dial.
 */
public class ImageWatchFace {
    private int positionIndex;

    public int getPositionIndex() {
        return positionIndex;
    }
}
