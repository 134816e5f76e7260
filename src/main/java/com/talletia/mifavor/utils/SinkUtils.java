/*
 * Measures title and text sizes in pixels. The title width comes from a dimension resource chosen
 * by screen orientation. Text height and width are measured with one shared static Paint, whose
 * text size is reset on every call.
 */
package com.talletia.mifavor.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.Log;

import androidx.annotation.NonNull;

import com.talletia.extres.R;

public class SinkUtils {

    private static final String TAG = "SinkUtils";
    private static final boolean DEBUG = false;

    /**
     * Shared by both text-measuring methods, which each set the text size before measuring, so no
     * earlier size carries over between calls.
     */
    private static final Paint PAINT_FOR_CALCULATE = new Paint();

    public static int calculateTitleViewWidth(Context context) {
        if (context == null) {
            Log.w(TAG, "calculateTitleViewWidth, context is null !!!");
            return 0;
        }

        Resources res = context.getResources();

        int width;
        // Any orientation other than landscape, including undefined, takes the portrait width.
        if (!isLandscape(res)) {
            width = res.getDimensionPixelSize(R.dimen.mfvc_appbar_primary_title_width);
        } else {
            width = res.getDimensionPixelSize(R.dimen.mfvc_appbar_primary_title_width_landscape);
        }

        return width;
    }

    public static int calculateTextHeight(float textSize) {
        PAINT_FOR_CALCULATE.setTextSize(textSize);
        Paint.FontMetrics fm = PAINT_FOR_CALCULATE.getFontMetrics();
        // bottom minus top spans the font's full vertical extent; ceil rounds up, so 20.3 px
        // becomes 21.
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    public static int calculateDesiredTextWidth(@NonNull String text, float textSize) {
        PAINT_FOR_CALCULATE.setTextSize(textSize);
        // The cast truncates, so a measured 57.8 px returns 57.
        return (int) PAINT_FOR_CALCULATE.measureText(text);
    }

    private static boolean isLandscape(@NonNull Resources res) {
        Configuration config = res.getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
