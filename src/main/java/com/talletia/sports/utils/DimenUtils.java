package com.talletia.sports.utils;

import android.content.res.Resources;

/** Density-independent pixels to pixels, at the screen's density. */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static float dp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
