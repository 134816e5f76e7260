package com.talletia.mifavor.widget;

import android.content.Context;

/** Size helpers of the widget library. */
public final class Utils {
    private Utils() {
    }

    public static int dpToPx(Context context, int dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}
