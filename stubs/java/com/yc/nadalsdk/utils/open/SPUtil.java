package com.yc.nadalsdk.utils.open;

import com.yc.nadalsdk.watchface.bean.ImageWatchFace;
import com.yc.nadalsdk.watchface.bean.WatchFaceParams;

/**
 * Stand-in for the second watch family's SDK settings store (not to be had): called members only,
 * kept in memory. The watch's dial parameters are null until a watch of that family reports them.
 */
public class SPUtil {
    private static final SPUtil INSTANCE = new SPUtil();
    private ImageWatchFace imageWatchFace;
    private WatchFaceParams watchFaceParams;

    public static SPUtil getInstance() {
        return INSTANCE;
    }

    public WatchFaceParams getWatchFaceParams() {
        return watchFaceParams;
    }

    public void setGetImageWatchFaceSp(ImageWatchFace imageWatchFace) {
        this.imageWatchFace = imageWatchFace;
    }
}
