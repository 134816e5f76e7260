/*
 * Converts dp to whole pixels by multiplying by the screen density and rounding.
 */
package com.talletia.mifavor.widget;

import android.content.Context;

/** Converts density-independent pixels to pixels. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds rather than truncating: at density 2.625, 3 dp is 7.875 and becomes 8 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }
}
