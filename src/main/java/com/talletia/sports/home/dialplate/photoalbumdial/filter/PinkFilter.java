/*
 * Combines a Bitmap with a decoded overlay drawable in a native routine and returns the input
 * object; the strength is the caller's int or 50. Each call decodes its own overlay, so the two
 * apply paths run independently.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class PinkFilter extends AbstractFilter {
    private static final int NAME_RES_ID = R.string.filter_pink;

    @Override
    public Bitmap apply(Bitmap bitmap, int arg) {
        // The overlay is decoded from resources on every call rather than kept between calls.
        Bitmap bitmapOverlay = BitmapFactory.decodeResource(SportsApplication.sAppContext.getResources(), R.drawable.beauty_effect_sucai0);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // If decoding gives null, the native routine is not called and the input is returned as
        // is.
        if (bitmapOverlay == null) {
            return bitmap;
        }
        // The overlay's own width and height are passed, along with -1 as arg1 and the caller's
        // value as arg2.
        nativeApplyFilter(bitmap, width, height, bitmapOverlay,
                bitmapOverlay.getWidth(), bitmapOverlay.getHeight(),
                -1, arg);
        return bitmap;
    }

    protected static native void nativeApplyFilter(Bitmap bitmap, int width,
            int height, Bitmap bitmapOverlay, int widthOL, int heightOL,
            float arg1, float arg2);

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        Bitmap bitmapOverlay = BitmapFactory.decodeResource(SportsApplication.sAppContext.getResources(), R.drawable.beauty_effect_sucai0);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (bitmapOverlay == null) {
            return bitmap;
        }
        // The only change from apply is that arg2 is 50.
        nativeApplyFilter(bitmap, width, height, bitmapOverlay,
                bitmapOverlay.getWidth(), bitmapOverlay.getHeight(),
                -1, 50);
        return bitmap;
    }

    @Override
    public String getName() {
        // This needs a non-null sAppContext.
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }
}
