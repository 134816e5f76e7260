/*
 * Blends the photo in native code with the drawable beauty_effect_sucai3, passing a scale of -1.
 * Each apply path decodes that drawable again. If the result is null, it returns the input as it
 * came; otherwise it returns the same Bitmap object after the native call. defaultApply matches
 * apply except that its intensity is fixed at 50.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class DramaFilter extends AbstractFilter {

    private static final int NAME_RES_ID = R.string.filter_drama;

    /**
     * Static native entry in the library loaded by AbstractFilter; the overlay bitmap and its
     * dimensions follow the target bitmap and its dimensions.
     */
    protected static native void nativeApplyFilter(Bitmap bitmap, int width, int height,
                                                   Bitmap border, int bWidth, int bHeight, float scale, float intensity);

    @Override
    public Bitmap apply(Bitmap bitmap, int value) {
        Bitmap newBitmapFilter = BitmapFactory.decodeResource(SportsApplication.sAppContext
                .getResources(), R.drawable.beauty_effect_sucai3);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (null == newBitmapFilter) {
            return bitmap;
        }

        nativeApplyFilter(bitmap, width, height, newBitmapFilter, newBitmapFilter.getWidth(),
                newBitmapFilter.getHeight(), -1.f, value);
        return bitmap;
    }

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        Bitmap newBitmapFilter = BitmapFactory.decodeResource(SportsApplication.sAppContext
                .getResources(), R.drawable.beauty_effect_sucai3);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (null == newBitmapFilter) {
            return bitmap;
        }

        // Identical to the call in apply, but with intensity 50 instead of the caller's value.
        nativeApplyFilter(bitmap, width, height, newBitmapFilter, newBitmapFilter.getWidth(),
                newBitmapFilter.getHeight(), -1.f, 50);
        return bitmap;
    }


    @Override
    public String getName() {
        return SportsApplication.sAppContext.getResources().getString(
                NAME_RES_ID);
    }
}
